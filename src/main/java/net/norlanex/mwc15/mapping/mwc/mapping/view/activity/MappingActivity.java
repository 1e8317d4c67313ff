/*
 * Shows the venue map screen. onCreate resets the map fragment's static settings, adds an all-POIs
 * map fragment one second later, and takes its default camera and an optional route from intent
 * extras. A local broadcast, sent when waiting times finish loading, rebuilds the map layers: the
 * loaded POIs are grouped by type, each type gets its own data provider, and a request for
 * exhibitor names is issued. onEventMainThread turns exhibitor map data into a static stand layer.
 * Beacon positioning is started and stopped with resume and pause only while a shared preference
 * enables it.
 */
package net.norlanex.mwc15.mapping.mwc.mapping.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InputStreamUtils;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.SimpleMapLayerDataProvider;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.SimpleMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.PoiWithWaitingTimeBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.SimpleObjectMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.PoiLocation;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.PoiType;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoDownloadPDBIntentService;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoEventListener;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoServiceConnection;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.services.LoadWaitingTimesIntentService;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.FilenameAwareFileInputStream;
import net.norlanex.mwc15.mapping.mwc.mapping.view.fragment.AllPoisMapFragment;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadMapExhibitorDataEvent;
import net.norlanex.mwc15.services.exhibitors.objects.MapExhibitorData;
import net.norlanex.mwc15.utils.customviews.CustomImageButton;

public class MappingActivity extends MenuManagerEvent implements NaoEventListener  {

	private static final String TAG = MappingActivity.class.getSimpleName();
	/**
	 * Stand markers built from exhibitor data events. The static provider returns this same list.
	 * While it is non-empty, the receiver ignores further waiting-time broadcasts, so layers are
	 * rebuilt only until stands exist.
	 */
	private List<AdvancedMapMarker> staticMarkers = new ArrayList<AdvancedMapMarker>();

	/**
	 * Intent extra keys. A custom camera position is used only when latitude, longitude and
	 * altitude are all present and differ from their read defaults.
	 */
	public static final String PARAM_LATITUDE = "latitude";
	public static final String PARAM_LONGITUDE = "longitude";
	public static final String PARAM_ALTITUDE = "altitude";
	public static final String PARAM_HALL_ID = "hallId";
	public static final String PARAM_HALL_NAME = "hallName";
	public static final String PARAM_POIS_TO_SHOW = "pois_to_show";
	public static final String PARAM_BACK = "back";
	
	private CustomImageButton backMenu;
	private CustomImageButton toggleMenu;
	private FragmentManager fragmentManager;
	/**
	 * Begun in onCreate but committed only inside the delayed runnable, once the fragment replace
	 * has been staged.
	 */
	private FragmentTransaction transaction;
	
	private NaoUtil naoUtil = new NaoUtil();

	/**
	 * Created in onCreate and used by onBackPressed and by the click and back handling, so those
	 * assume onCreate has run.
	 */
	private AdvancedMapFragment map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.mapping_title));
		
		setMenu(R.layout.mwc_mapping_activity_main);

		GoogleAnalitycsHelper.sendTracker("Mapping - Main Screen",
				AnalitycsApplication.getInstance(this));

		// Must be paired with the unregister in onDestroy. The action string must match the one
		// compared in onReceive.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				messageReceiver,
				new IntentFilter(
						"es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_FINISHED"));

		AdvancedMapFragment.setShowStandsBubbles(true);
		AdvancedMapFragment.setShowPOIsByDefault(true);
		// The providers are static, so clearing them drops layers left by an earlier instance. The
		// receiver and onEventMainThread add them back.
		AdvancedMapFragment.clearDataProviders();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		map = new AllPoisMapFragment();
		Handler h = new Handler();
		// The fragment is attached 1000 ms after onCreate. commitAllowingStateLoss lets the commit
		// proceed even if the activity state was saved during that delay.
		h.postDelayed( new Runnable() {
			public void run() {
		        try{
					transaction.replace(R.id.advanced_map_frameLayout, map, "mapTag");
					transaction.commitAllowingStateLoss();
		        }catch(Exception e){
		        	
		        }

			}
		}, 1000 );

		// These setters run on the fragment instance right away, before the delayed transaction
		// attaches it.
		map.setRetainInstance(false);
		map.setBubbleAdapter(new PoiWithWaitingTimeBubbleAdapter(this));
		startService(new Intent(this,NaoDownloadPDBIntentService.class));

		toggleMenu = (CustomImageButton)findViewById(R.id.toggleMenu);
		toggleMenu.setClickable(true);
		toggleMenu.setOnClickListener(this);

		backMenu = (CustomImageButton)findViewById(R.id.back);
		backMenu.setClickable(true);
		backMenu.setOnClickListener(this);

		// Default camera position
		Location location = new Location("defaultCamera");
		// All three extras must differ from their defaults. Latitude 41.3 with longitude 2.1 but
		// no altitude returns the -313.0 default, so the default venue location is used instead.
		if (getIntent() != null && getIntent().getDoubleExtra(PARAM_LONGITUDE, (double) 0) != (double)0 &&
				(getIntent().getDoubleExtra(PARAM_LATITUDE, (double)0) != (double)0) && 
				(getIntent().getDoubleExtra(PARAM_ALTITUDE, (double)-313.0) != (double)-313.0)) {
			location.setLatitude(getIntent().getDoubleExtra(PARAM_LATITUDE, (double) 0));
			location.setLongitude(getIntent().getDoubleExtra(PARAM_LONGITUDE, (double) 0));
			// The default 0 here is never returned, because the guard above already proved the
			// altitude extra is present.
			location.setAltitude(getIntent().getDoubleExtra(PARAM_ALTITUDE, (double)0));
			// A target position means the screen was opened from elsewhere, so the back button
			// replaces the menu toggle.
			backMenu.setVisibility(View.VISIBLE);
			toggleMenu.setVisibility(View.GONE);
		} else {
			// Default venue location
			location.setLatitude(41.35481);
			location.setLongitude(2.127206);
			location.setAltitude(57);
			backMenu.setVisibility(View.GONE);	
			toggleMenu.setVisibility(View.VISIBLE);	
			// PARAM_BACK shows the back button even when no position was passed.
			if (getIntent() != null && getIntent().getBooleanExtra(PARAM_BACK,false)) {
				backMenu.setVisibility(View.VISIBLE);	
				toggleMenu.setVisibility(View.GONE);	
			}
		}

		map.setDefaultCameraLocation(location);
		map.setDefaultCameraHeading(92d);

		// When param_is_poi is true, the route runs from the camera location to the given id.
		// Otherwise the session flag is set first and the route uses the hall id and name.
		if (getIntent() != null && getIntent().getStringExtra(PARAM_HALL_ID) != null ) {
			if(getIntent().getBooleanExtra("param_is_poi", false)){
				map.startRoute(location, getIntent().getStringExtra(PARAM_HALL_ID));
				
			}else{
				map.setSession(getIntent().getBooleanExtra("isSession", false));
				map.startRoute(getIntent().getStringExtra(PARAM_HALL_ID), getIntent().getStringExtra(PARAM_HALL_NAME));
			}
		}


		// The preference is read again on every resume and pause, so beacons follow its current
		// value.
		if (checkBeaconsEnabled()) {
			naoUtil.initNao(this,this);
		}
	}

	@Override
	public void onClick(View v) {
		// While the back button is shown, a tap on it or on its container acts as back and restores
		// the menu toggle first. Otherwise the menu toggle or the container opens the menu.
		if (v.getId() == R.id.toogleMenu_container || v.getId() == R.id.toggleMenu || v.getId() == R.id.back) {
			if (backMenu.getVisibility() == View.VISIBLE) {
				backMenu.setVisibility(View.GONE);	
				toggleMenu.setVisibility(View.VISIBLE);
				// onBackPressed may be consumed by the map itself rather than finishing the
				// activity.
				onBackPressed();
			}
			else toogleMenu();
		} else
			super.onClick(v);
	}

	@Override
	protected void onResume() { 
		super.onResume();
		// Started on every resume; its completion broadcast is what drives messageReceiver.
		startService(new Intent(this, LoadWaitingTimesIntentService.class));
		if (checkBeaconsEnabled()) {
			NaoUtil.showTelmenoDialog(this);
			naoUtil.startNao(this);
			NaoServiceConnection.enteringForeground();
		}
	}
	
	/**
	 * Returns false when the preference has never been written.
	 */
	private boolean checkBeaconsEnabled() {
		SharedPreferences appPrefs = getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE);
		return appPrefs.getBoolean("beacons_enabled", false);
	}
	
	@Override
	protected void onPause() {
		// Stopping before super.onPause mirrors starting after super.onResume.
		if (checkBeaconsEnabled()) {
			NaoServiceConnection.enteringBackground();
			naoUtil.stopNao(this);
		}
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// performBackPressed returns true when the map handled the back itself. Only when it did
		// not is the fragment removed and the activity finished.
		if (!map.performBackPressed()) {
			getSupportFragmentManager().beginTransaction().remove(map).commit();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				messageReceiver);
		super.onDestroy();
	}

	@Override
	protected String getKPIScreenAction() {
		// Both KPI hooks return null.
		return null;
	}

	@Override
	protected String getKPIScreenLabel() {
		return null;
	}

	/**
	 * Rebuilds the POI layers when waiting times have finished loading. It runs only while
	 * staticMarkers is still empty.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only handled while no static stand markers have been loaded yet
			if (intent
					.getAction()
					.equals("es.gardevan.mwc.registration.service.LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_FINISHED")
					&& staticMarkers.size() <= 0) {

				// request the data for the dummy stand provider
				try{
					GetExhibitorsHomeFactory.getInstance().setContext(MappingActivity.this);
					GetExhibitorsHomeFactory.getInstance().getMapExhibitorNames(null);
				}catch (Exception e){
					// A failure here is logged and the POI layers are still rebuilt.
					Log.e(TAG,"Static POIs",e);
				}

				// Clear current
				AdvancedMapFragment.clearDataProviders();
				// When this is null, no type providers are created.
				List<Poi> pois = LoadWaitingTimesIntentService.getLastPois();
				// Distribute POIs by type:
				HashMap<PoiType, List<Poi>> poisByType = new HashMap<PoiType, List<Poi>>();
				// For example, POIs of types A, B and A give two lists: A with two POIs and B with
				// one.
				if (pois != null) {
					for (Poi p : pois) {
						PoiType type = p.getPointOfInterest().getType();
						if (!poisByType.containsKey(type)) {
							poisByType.put(type, new ArrayList<Poi>());
						}
						poisByType.get(type).add(p);
					}
				}

				// For each type of POIs create a a SimpleMapLayerDataProvider
				Set<Map.Entry<PoiType, List<Poi>>> entrySet = poisByType
						.entrySet();
				for (Map.Entry<PoiType, List<Poi>> entry : entrySet) {
					// One provider per POI type, using the type's code as the layer id and its
					// description as the name. The anonymous class captures entry, so each
					// provider serves only its own list.
					SimpleMapLayerDataProvider dp = new SimpleMapLayerDataProvider(
							entry.getKey().getCode(), entry.getKey()
									.getDescription(), true) {
						@Override
						public InputStream getIcon(Context context) {
							return InputStreamUtils.getFromAsset(context,
									R.drawable.mwc_common_map_marker);
						}

						@Override
						public List<AdvancedMapMarker> getAll() {
							// A fresh marker list is built on every call. A category icon path
							// selects a cached icon file. If that file fails to open, the marker
							// has no icon. With no path, a bundled drawable is chosen by
							// getPoiImage. Coordinates pass through String into Float.
							List<AdvancedMapMarker> markers = new ArrayList<AdvancedMapMarker>();
							for (Poi p : entry.getValue()) {
								PoiLocation location = p
										.getPointOfInterest().getLocation();
								SimpleObjectMarker som;
								Integer iconName = null;
								String iconFullPath = p.getPointOfInterest().getCategory().getIcon();
								if(iconFullPath != null) {
									// getName drops any directories, so a path like a/b/x.png is
									// looked up as icons/x.png directly under the external cache
									// directory.
									String iconFileName = new File(getExternalCacheDir() + "icons/" + iconFullPath).getName();
									File fileFileName = new File(getExternalCacheDir() + "icons/" + iconFileName);
									try {
										FilenameAwareFileInputStream fis = new FilenameAwareFileInputStream( fileFileName );
										som = new SimpleObjectMarker(this,String.valueOf(p.getPointOfInterest().getId()),p.getPointOfInterest().getName(),p.getPointOfInterest().getForeignId(),null,Float.valueOf(""+location.getLatitude()),Float.valueOf(""+location.getLongitude()),Float.valueOf(""+location.getAltitude()),null,fis,p);
									} catch (Exception e) {
										// Icon file not available: marker without icon
										som = new SimpleObjectMarker(this,String.valueOf(p.getPointOfInterest().getId()),p.getPointOfInterest().getName(),p.getPointOfInterest().getForeignId(),null,Float.valueOf(""+location.getLatitude()),Float.valueOf(""+location.getLongitude()),Float.valueOf(""+location.getAltitude()),null,null,p);
									}
								} else {
									 iconName = getPoiImage(p.getPointOfInterest().getCategory().getCode(), p.getPointOfInterest().getType().getCode());
									 som = new SimpleObjectMarker(this,String.valueOf(p.getPointOfInterest().getId()),p.getPointOfInterest().getName(),p.getPointOfInterest().getForeignId(),null,Float.valueOf(""+location.getLatitude()),Float.valueOf(""+location.getLongitude()),Float.valueOf(""+location.getAltitude()),iconName,null,p);
								}

								markers.add(som);
							}
							return markers;
						}

						@Override
						public InputStream getDrawerIcon(Context context) {
							// Uses the type's cached icon file when the type has an icon path, and
							// otherwise the raw resource from getTypeIcon. Returns null when there
							// is no mapping or when opening fails.
							InputStream stream = null;
							try {
								Integer iconName = null;

								String iconFullPath = entry.getKey().getIcon();
								if(iconFullPath != null) {
									File fileFullPath = new File(getExternalCacheDir() + "icons/" + iconFullPath);

									String iconFileName = fileFullPath.getName();
									File fileFileName = new File(getExternalCacheDir() + "icons/" + iconFileName);

									stream = new FilenameAwareFileInputStream( fileFileName );

								} else {
									iconName = getTypeIcon(entry.getKey().getCode());
									stream = iconName == null ?
											null :
											getResources()
												.openRawResource(iconName);
								}
							} catch (Exception e) {
								stream = null;
							}
							return stream;
						}
					};
					// After each provider is registered, an updateLayer broadcast carrying its
					// layer id tells listeners to refresh that layer.
					AdvancedMapFragment.addDataProvider(dp);
					Intent i = new Intent("updateLayer");
					i.putExtra("extraLayerId", dp.getIdLayer());
					LocalBroadcastManager.getInstance(
							MappingActivity.this).sendBroadcast(i);
				}
			}
		}
	};

	/*******
	 * Association of POI-image
	 ***************/
	private Integer getPoiImage(String category, String type) {

		// Checked in order, so a category starting with REST, or the type FOOD, wins over every
		// later case. Unknown categories fall through to the general icon, so the result is never
		// null. A null category or type throws NullPointerException.
		Integer iconName = null;
		if (category.startsWith("REST") || type.equals("FOOD"))
			iconName = R.drawable.category_restaurant_2;
		else if (category.equals("TAXI"))
			iconName = R.drawable.category_taxi_2;
		else if (category.equals("BUS"))
			iconName = R.drawable.category_shuttle_2;
		else if (category.equals("TRAIN"))
			iconName = R.drawable.category_traintmetro_2;
		else if (category.equals("VIP"))
			iconName = R.drawable.category_vip_2;
		else if (category.equals("INFOTR"))
			iconName = R.drawable.category_infotransport_2;
		else if (category.equals("TOILET"))
			iconName = R.drawable.category_toilets_2;
		else if (category.equals("MENTOILET"))
			iconName = R.drawable.category_men_2;
		else if (category.equals("WOMTOILET"))
			iconName = R.drawable.category_women_2;
		else if (category.equals("INFOFS"))
			iconName = R.drawable.category_information_2;
		else if (category.equals("FIRSTAID"))
			iconName = R.drawable.category_firstaid_2;
		else if (category.equals("CLOACKROOM"))
			iconName = R.drawable.category_cloackroom_2;
		else if (category.equals("LOSTFOUND"))
			iconName = R.drawable.category_lostfound_2;
		else if (category.equals("POLICEST"))
			iconName = R.drawable.category_police_2;
		else if (category.equals("EXHIBITORDSK"))
			iconName = R.drawable.category_exhibitorservices_2;
		else if (category.equals("REGISTRATION"))
			iconName = R.drawable.category_onsite_2;
		else if (category.equals("ACCESSEXIT"))
			iconName = R.drawable.category_mainentrances_2;
		else if (category.equals("FSTTRACK"))
			iconName = R.drawable.category_fasttrack_2;
		else if (category.equals("NFCBADGEHP"))
			iconName = R.drawable.category_nfcdesk_2;
		else if (category.equals("REGINFPNT"))
			iconName = R.drawable.category_registrationtinfo_2;
		else if (category.equals("MINISTERIAL"))
			iconName = R.drawable.category_ministerial_2;
		else if (category.equals("CONFERENCE"))
			iconName = R.drawable.category_conference_2;
		else if (category.equals("THEATERDST"))
			iconName = R.drawable.category_theatre_2;
		else if (category.equals("NFCPOINT"))
			iconName = R.drawable.category_nfcpoint_2;
		else if (category.equals("NFCOUTLET"))
			iconName = R.drawable.category_nfcoutlet_2;
		else if (category.equals("NTWLOUNGE"))
			iconName = R.drawable.category_networking_2;
		else if (category.equals("NTWGARDEN"))
			iconName = R.drawable.category_meeting_2;
		else if (category.equals("PARKINGLOT"))
			iconName = R.drawable.category_parkinglot_2;
		else
			iconName = R.drawable.category_general_2;

		return iconName;
	}

	/*******
	 * Association of TYPE-image
	 ***************/
	private Integer getTypeIcon(String type) {
		// Unlisted types return null, which makes getDrawerIcon return a null stream.
		Integer iconName = null;

		if (type.equals("TRANSPORT")) {
			iconName = R.drawable.type_transport_1;
		} else if (type.equals("FOOD")) {
			iconName = R.drawable.type_food_1;
		} else if (type.equals("FACILITIES")) {
			iconName = R.drawable.type_facilities_1;
		} else if (type.equals("EXHIBITORS")) {
			iconName = R.drawable.type_exhibitorservices_1;
		} else if (type.equals("ACCESSREG")) {
			iconName = R.drawable.type_registration_1;
		} else if (type.equals("CONFERENCE")) {
			iconName = R.drawable.type_conference_1;
		} else if (type.equals("NFCPOINTS")) {
			iconName = R.drawable.type_nfcpoints_1;
		} else if (type.equals("NETWORKAREA")) {
			iconName = R.drawable.type_networking_1;
		}

		return iconName;
	}

	public void onEventMainThread(UIThreadMapExhibitorDataEvent uiThreadMapExhibitorDataEvent){
		// getAll returns the live staticMarkers list, so markers appended later are served without
		// replacing the provider. Both icon methods return null.
		SimpleMapLayerDataProvider staticData = new SimpleMapLayerDataProvider("static",  "Static", false, true) {
			@Override
			public InputStream getIcon(Context context) {
				return null;
			}
			@Override
			public List<AdvancedMapMarker> getAll() {
				return MappingActivity.this.staticMarkers;
			}
			@Override
			public InputStream getDrawerIcon(Context context) {
				return null;
			}
		};

		// Each event appends to the shared list. That also permanently stops the receiver from
		// rebuilding layers.
		for (MapExhibitorData mapExhibitorData : uiThreadMapExhibitorDataEvent.getMapExhibitorData()) {
			SimpleMarker simpleMarker = new SimpleMarker(staticData, mapExhibitorData.getStandId(), mapExhibitorData.getName(), mapExhibitorData.getExternalId());
			staticMarkers.add(simpleMarker);
		}
		// Add our dummy stand provider
		AdvancedMapFragment.addDataProvider(staticData);
	}
}
