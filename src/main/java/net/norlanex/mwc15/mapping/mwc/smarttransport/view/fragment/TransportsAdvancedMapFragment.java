/*
 * Shows transports as markers on the advanced map. onCreate installs a single data provider for
 * the "smarttransport" layer. The first getAll call starts LoadMapTransportsIntentService and
 * returns no markers; later calls build markers from the loaded list. The receiver stores that
 * list and broadcasts "updateLayer" for the layer so the map asks again. On failure it shows a
 * toast and clears the launch flag, so the next getAll retries. Tapping a bubble opens the
 * transport detail through SmartTransportActivity.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Utils.InputStreamUtils;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.SimpleMapLayerDataProvider;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.AdvancedMapBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.PoiWithWaitingTimeBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.SimpleObjectMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.FilenameAwareFileInputStream;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.smarttransport.service.LoadMapTransportsIntentService;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;

public class TransportsAdvancedMapFragment extends AdvancedMapFragment implements IBackAwareFragment
{
	/**
	 * Stays null until a successful broadcast; getAll returns an empty list while it is null.
	 */
	List<Poi> transports;
	/**
	 * Set when the service is started and cleared on failure. onResume restarts the load when it
	 * is set but no list has arrived.
	 */
	boolean transportsLoadLaunched = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SimpleMapLayerDataProvider transportDP = new SimpleMapLayerDataProvider("smarttransport", "Smart Transport", false)
		{
			@Override
			public InputStream getIcon(Context ctx)
			{
				return InputStreamUtils.getFromAsset(ctx, R.drawable.mwc_common_map_marker);
			}

			@Override
			public List<AdvancedMapMarker> getAll()
			{
				// The first call starts loading the transports; later calls build markers from the loaded list
				List<AdvancedMapMarker> markers = new ArrayList<AdvancedMapMarker>();
				if (!transportsLoadLaunched)
				{
					Intent intent = new Intent(getActivity(), LoadMapTransportsIntentService.class);
					getActivity().startService(intent);
					transportsLoadLaunched = true;
				}
				else
				{
					if (transports != null)
					{
						SimpleObjectMarker som;
						for (Poi transport : transports)
						{
							// Only the last path segment of the category icon is kept:
							// "a/b/bus.png" becomes "bus.png", looked up under the external cache
							// dir followed by "icons/".
							String iconFullPath = transport.getPointOfInterest().getCategory().getIcon();
							String iconFileName = new File(getActivity().getExternalCacheDir() + "icons/" + iconFullPath).getName();
							File fileFileName = new File(getActivity().getExternalCacheDir() + "icons/" + iconFileName);
							String id = String.valueOf(transport.getPointOfInterest().getId());
							String name = transport.getPointOfInterest().getName();
							// Coordinates are narrowed from the location's values to float for the
							// marker.
							float latitude = (float) transport.getPointOfInterest().getLocation().getLatitude();
							float longitude = (float) transport.getPointOfInterest().getLocation().getLongitude();
							float altitude = (float) transport.getPointOfInterest().getLocation().getAltitude();

							try
							{
								// If the icon file cannot be opened, for example because it is not
								// cached yet, the marker is built without an icon stream.
								FilenameAwareFileInputStream fis = new FilenameAwareFileInputStream(fileFileName);
								som = new SimpleObjectMarker(this, id, name, null, null,
										latitude, longitude, altitude, null, fis, transport);
							}
							catch (Exception e)
							{
								som = new SimpleObjectMarker(this, id, name, null, null,
										latitude, longitude, altitude, null, null, transport);
							}

							markers.add(som);
						}
					}
				}
				return markers;
			}

			@Override
			public InputStream getDrawerIcon(Context ctx)
			{
				return null;
			}
		};

		//HERE we set our list of DataProviders for the map
		clearDataProviders();
		addDataProvider(transportDP);

		// The cast requires the host activity to be SmartTransportActivity; a different host would
		// throw ClassCastException on tap.
		AdvancedMapBubbleAdapter bubbleAdapter = new PoiWithWaitingTimeBubbleAdapter(getActivity())
		{
			@Override
			protected void openPoi(Poi poi)
			{
				((SmartTransportActivity) getActivity()).openTransportDetail(poi.getPointOfInterest().getId(), false);
			}
		};

		setBubbleAdapter(bubbleAdapter);

		// Both setters are static, so they change the behaviour of every AdvancedMapFragment, not
		// just this instance.
		AdvancedMapFragment.setShowStandsBubbles(false);

		AdvancedMapFragment.setShowPOIsByDefault(true);

		// Fixed starting position and heading for the map camera.
		Location defaultCameraLocation = new Location("defaultCamera");
		defaultCameraLocation.setLatitude(41.35481);
		defaultCameraLocation.setLongitude(2.127206);
		defaultCameraLocation.setAltitude(57d);
		setDefaultCameraLocation(defaultCameraLocation);
		setDefaultCameraHeading(92d);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		GoogleAnalitycsHelper.sendTracker(
				"Transport - Around Me",
				AnalitycsApplication.getInstance(getActivity()));

		// Registered on each resume and unregistered in onPause, so broadcasts sent while paused
		// are missed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(transportListReceiver,
				new IntentFilter("es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED"));

		// A result sent while paused was not received, so the load is started again.
		if (transportsLoadLaunched && transports == null)
		{
			getActivity().startService(new Intent(getActivity(), LoadMapTransportsIntentService.class));
		}
	}

	@Override
	public void onPause()
	{

		try
		{
			// Exceptions from unregistering are swallowed so super.onPause always runs.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(transportListReceiver);
		}
		catch (Exception e)
		{
		}

		super.onPause();
	}

	private BroadcastReceiver transportListReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			Bundle bundle = intent.getExtras();
			int result = bundle.getInt("es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.PARAM_RESULT");

			if (result == LoadMapTransportsIntentService.RESULT_OK)
			{
				// The service must send a serializable List of Poi; the cast is unchecked.
				transports = (List<Poi>) bundle.getSerializable("es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.PARAM_TRANSPORTS");
				Intent i = new Intent("updateLayer");
				// The layer id must equal the one given to the data provider in onCreate, or no
				// layer is refreshed.
				i.putExtra("extraLayerId", "smarttransport");

				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);

			}
			else
			{
				Toast.makeText(getActivity(), R.string.mwc_smarttransport_error_retrieving_transports_message,
						Toast.LENGTH_LONG).show();
				// Clearing the flag makes the next getAll start the service again instead of
				// returning an empty list forever.
				transportsLoadLaunched = false;
			}
		}
	};

	@Override
	public boolean onBackPressed()
	{
		// Back handling is delegated to performBackPressed.
		return performBackPressed();
	}
}
