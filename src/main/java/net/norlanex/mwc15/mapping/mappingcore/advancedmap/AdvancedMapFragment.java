/*
 * Runs an indoor map screen on top of VisioGlobeMapFragment and keeps shared static registries of
 * layer data providers, drawer shortcut providers and per-layer marker caches. Local broadcasts
 * drive most of the work. The map-loaded message adds markers for visible layers, builds floor
 * buttons and replays any route that was requested before the surface existed. Layer-change
 * messages add or remove markers, and beacon location updates move the user marker, the route
 * start and a locked camera. Engine work is queued on mSurfaceView, while view changes stay on the
 * UI thread. Compass sensor readings feed the camera heading only in the locked-and-compass mode
 * and only while the last known user location lies inside the map boundary polygon.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.visioglobe.libVisioMove.VgICamera;
import com.visioglobe.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgLayerRefPtr;
import com.visioglobe.libVisioMove.VgLayerVector;
import com.visioglobe.libVisioMove.VgPointDescriptorRefPtr;
import com.visioglobe.libVisioMove.VgPointRefPtr;
import com.visioglobe.libVisioMove.VgPosition;
import com.visioglobe.libVisioMove.VgPositionToolbox;
import com.visioglobe.libVisioMove.VgSRSConstRefPtr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyRouteCreator;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyBasicApplicationController;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.AdvancedMapBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter.CustomBubbleAdapter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Shortcut;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoEventListener;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoServiceConnection;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.BLEUtil;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.CompassLowPassFilter;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.FilenameAwareFileInputStream;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.FiraHallsShortcutsProvider;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.PointInPolygonUtil;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.VisioGlobeMarkerUtil;

public class AdvancedMapFragment extends VisioGlobeMapFragment implements SensorEventListener, NaoEventListener {

    /**
     * Public tag string for callers; nothing in this class reads it.
     */
    public static final String MAP_TAG = "mapTag";

    /**
     * Static marker cache keyed by layer id, filled by addLayerMarkers when asked to cache and
     * read by getAllMarkers(true). It outlives any single fragment, so entries from an earlier
     * screen stay until a layer-markers-changed broadcast replaces them.
     */
    public static Map<String, List<AdvancedMapMarker>> layersCache = new HashMap<String, List<AdvancedMapMarker>>();

    /**
     * Process-wide list of layer providers shared by every instance. clearDataProviders replaces
     * this reference, so callers that keep the list returned by getDataProviders may hold a list
     * that is no longer used.
     */
    private static List<IMapLayerDataProvider> dataProviders = Collections.synchronizedList(new ArrayList<IMapLayerDataProvider>());

    /**
     * Holds at most one provider while it is filled only through addDrawerShorcutProvider, because
     * that method refuses to add once the list is non-empty.
     */
    private static List<IMapDrawerShortcutsProvider> shorcutsProviders = Collections.synchronizedList(new ArrayList<IMapDrawerShortcutsProvider>());

    /**
     * Built lazily by getMapBoundaries and then reused for every boundary check.
     */
    private static Location[] mapBoundaries = null;

    public static List<IMapLayerDataProvider> getDataProviders() { return dataProviders; }

    public static List<IMapDrawerShortcutsProvider> getDrawerShorcutsProviders() { return shorcutsProviders; }

    /**
     * Returns a four-corner polygon built once and shared afterwards. The corners are stored in
     * order so that PointInPolygonUtil.contains can walk them as consecutive edges. Callers get
     * the array itself, so any change they make affects every later boundary check.
     */
    public static Location[] getMapBoundaries() {

        if (mapBoundaries == null){

            mapBoundaries = new Location[4];

            mapBoundaries[0] = new Location("Map Boundaries");
            mapBoundaries[0].setLatitude(41.36230);
            mapBoundaries[0].setLongitude(2.12060);

            mapBoundaries[1] = new Location("Map Boundaries");
            mapBoundaries[1].setLatitude(41.36530);
            mapBoundaries[1].setLongitude(2.14060);

            mapBoundaries[2] = new Location("Map Boundaries");
            mapBoundaries[2].setLatitude(41.35550);
            mapBoundaries[2].setLongitude(2.14510);

            mapBoundaries[3] = new Location("Map Boundaries");
            mapBoundaries[3].setLatitude(41.34920);
            mapBoundaries[3].setLongitude(2.12600);

        }

        return mapBoundaries;
    }

    /**
     * Filters the shared provider list down to those reporting isStatic(), in registration order,
     * and returns a new list each call.
     */
    public static List<IMapLayerDataProvider> getStaticLayers() {

        List<IMapLayerDataProvider> staticDPs = new ArrayList<IMapLayerDataProvider>();

        List<IMapLayerDataProvider> dps = getDataProviders();

        for (IMapLayerDataProvider dp: dps){

            if (dp.isStatic()) staticDPs.add(dp);

        }

        return staticDPs;

    }

    /**
     * With fromCache true and a non-empty cache, flattens every cached layer list into one new
     * list. Any exception while walking the cache, or an empty cache, makes it fall back to asking
     * every provider directly. Cache order follows the HashMap key order, not registration order.
     */
    public static List<AdvancedMapMarker> getAllMarkers(boolean fromCache){

        List<AdvancedMapMarker> list;

        // An empty cache is treated the same as no cache, so before the first map load this always
        // goes to the providers.
        if (fromCache && !layersCache.isEmpty()){

            try {

                list = new ArrayList<AdvancedMapMarker>();

                Set<String> keySet = layersCache.keySet();

                for (String key: keySet){

                    for (AdvancedMapMarker marker: layersCache.get(key)) {

                        list.add(marker);

                    }

                }

            } catch (Exception e) {

                // Falls back to provider data so callers still get a full list if a cached layer
                // list is null or the walk fails.
                list = getAllMarkersFromNoCache();

            }

        } else {

            list = getAllMarkersFromNoCache();

        }

        return list;

    }

    /**
     * Concatenates getAll() of every registered provider, static or not, ignoring visibility and
     * whether coordinates are present.
     */
    public static List<AdvancedMapMarker> getAllMarkersFromNoCache(){

        List<AdvancedMapMarker> markers = new ArrayList<AdvancedMapMarker>();

        List<IMapLayerDataProvider> dps = getDataProviders();

        for (IMapLayerDataProvider dp: dps){

            markers.addAll(dp.getAll());

        }

        return markers;

    }

    /**
     * Keeps only static providers, preserving their order, and swaps the shared reference to a new
     * Vector holding them. Dynamic providers are dropped without removing their markers from the
     * map.
     */
    public static void clearDataProviders(){

        Vector<IMapLayerDataProvider> staticDP = new Vector<IMapLayerDataProvider>();

        for (IMapLayerDataProvider layer: dataProviders){

            if (layer.isStatic()) {

                staticDP.add(layer);

            }

        }

        dataProviders = staticDP;
    }

    public static void addDataProvider(IMapLayerDataProvider dp){

        // When POIs are hidden by default, the provider is set to 4 before it is registered. The
        // layer-changed broadcast handler treats 4 as hidden and 0 as shown.
        if (!isShowPOIsByDefault()) dp.setVisibility(4);

        dataProviders.add(dp);

    }

    private static void clearDrawerShorcutProviders(){

        shorcutsProviders.clear();
    }

    /**
     * Adds only into an empty list, so a second provider is ignored until
     * clearDrawerShorcutProviders runs, as onCreate does before adding one.
     */
    private static void addDrawerShorcutProvider(IMapDrawerShortcutsProvider sp){

        if (shorcutsProviders.isEmpty()) shorcutsProviders.add(sp);

    }

    /**
     * Looks up a marker title by id in static providers only, reading their live data rather than
     * the cache. Falls back to returning the id itself, so the result is never null when id is
     * non-null.
     */
    public static String getActualExhibitorTitle(String id){

        List<IMapLayerDataProvider> staticDPs = getStaticLayers();

        for (IMapLayerDataProvider staticDP: staticDPs){

            List<AdvancedMapMarker> markers = staticDP.getAll();

            for (AdvancedMapMarker marker: markers){

                if (id.equals(marker.getId())) {

                    return marker.getTitle();

                }

            }

        }

        return id;
    }

    /**
     * Searches all markers (cache first) for a matching id and returns its title. When nothing
     * matches, the id is returned unchanged, for example "abc" comes back as "abc".
     */
    public static String getActualMarkerTitle(String id){

        List<AdvancedMapMarker> list = getAllMarkers(true);

        for (AdvancedMapMarker marker: list){

            if (id.equals(marker.getId())) {

                return marker.getTitle();

            }

        }

        return id;
    }

    /**
     * Same lookup as getActualMarkerTitle but returns the external id, and returns null when no
     * marker has this id.
     */
    public static String getActualMarkerExternalId(String id){

        List<AdvancedMapMarker> list = getAllMarkers(true);

        for (AdvancedMapMarker marker: list){

            if (id.equals(marker.getId())) {

                return marker.getExternalId();

            }

        }

        return null;
    }

    /**
     * Static-providers-only variant of the external id lookup, returning null when no static
     * marker matches.
     */
    public static String getActualExhibitorExternalId(String id){

        List<IMapLayerDataProvider> staticDPs = getStaticLayers();

        for (IMapLayerDataProvider staticDP: staticDPs){

            List<AdvancedMapMarker> markers = staticDP.getAll();

            for (AdvancedMapMarker marker: markers){

                if (id.equals(marker.getId())) {

                    return marker.getExternalId();

                }

            }

        }

        return null;
    }

    /**
     * Returns the snippet of the first marker with this id from the cached or provider list, or
     * null if none matches.
     */
    public static String getActualMarkerSnippet(String id){

        List<AdvancedMapMarker> list = getAllMarkers(true);

        for (AdvancedMapMarker marker: list){

            if (id.equals(marker.getId())) {

                return marker.getSnippet();

            }

        }

        return null;
    }

    /**
     * Read by addDataProvider when a provider is registered, so changing it later does not affect
     * providers already added.
     */
    private static boolean showPOIsByDefault = true;
    public static boolean isShowPOIsByDefault() {
        return showPOIsByDefault;
    }
    public static void setShowPOIsByDefault(boolean showPOIsByDefault) {
        AdvancedMapFragment.showPOIsByDefault = showPOIsByDefault;
    }

    /**
     * Only stored and read through these accessors here; no code in this class acts on it.
     */
    private static boolean showStandsBubbles = false;
    public static boolean isShowStandsBubbles() { return showStandsBubbles; }
    public static void setShowStandsBubbles(boolean s) { showStandsBubbles = s; }

    /**
     * Instance list that this class never fills or reads; the static provider list is what drives
     * markers and the drawer.
     */
    public List<IMapLayerDataProvider> layers = new ArrayList<IMapLayerDataProvider>();

    /**
     * Set when the map-loaded handler replays a preset route. While true, performBackPressed does
     * not clear the route and lets the back press through.
     */
    boolean startedByRoute = false;

    /**
     * Adds map markers for every visible provider whose id matches idLayer. Markers missing
     * latitude, longitude or altitude are skipped. A failure in one provider is printed and the
     * loop moves on to the next. With addToCache, the cache entry for idLayer is replaced by
     * exactly the markers sent to addMarker, and an empty list is stored if none qualified.
     */
    private void addLayerMarkers(String idLayer, boolean addToCache){

        List<AdvancedMapMarker> cache = new ArrayList<AdvancedMapMarker>();

        for (IMapLayerDataProvider dp: getDataProviders()){

            if (dp.getIdLayer().equals(idLayer) && dp.getVisibility()) {

                try {

                    for (AdvancedMapMarker marker : dp.getAll()) {

                        // All three coordinates are required because the map key built in
                        // addMarker uses latitude, longitude and altitude.
                        if (marker.getLatitude() != null && marker.getLongitude() != null && marker.getAltitude() != null) {

                            addMarker(getActivity(), marker);

                            if (addToCache) cache.add(marker);

                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        }

        if (addToCache) layersCache.put(idLayer, cache);

    }

    /**
     * Empty hook called when a route destination name is resolved; subclasses can override it.
     */
    public void sendAnalyticsStartRoute(String venueName){}

    private Handler handler = new Handler();

    /**
     * Hides the bubble if it currently shows this marker, then removes the map point. The removal
     * sits in finally so that a failure in the bubble check still removes the marker.
     */
    private void removeMarker(AdvancedMapMarker marker){

        try {

            // Each operand is null-checked first so that equals is only called on a non-null id.
            if (bubbleAdapter != null && bubbleAdapter.getLastPlaceID() != null && marker.getId() != null && bubbleAdapter.getLastPlaceID().equals(marker.getId())) {

                bubbleAdapter.hide();

            }

        } finally {

            // The float coordinates widen to the same doubles that getLocationHashKey(Float,
            // Float, Float) produced in addMarker, so the key built from this Location matches the
            // stored key.
            Location locationToRemoveMarker = new Location("markerRemove");
            locationToRemoveMarker.setLatitude(marker.getLatitude().floatValue());
            locationToRemoveMarker.setLongitude(marker.getLongitude().floatValue());
            locationToRemoveMarker.setAltitude(marker.getAltitude().floatValue());
            removeMarker(locationToRemoveMarker);

        }

    }

    /**
     * Returns true when the back press was consumed. An open left drawer is closed first.
     * Otherwise, if this screen did not start from a preset route and both route end and start are
     * set, the route is cleared. Any press resets the camera to free mode. When nothing is
     * consumed, the static instance is cleared because the screen is about to go away.
     */
    public boolean performBackPressed(){

        boolean captured = false;

        setLockedPerspective(CAMERA_FREE);

        VgMyRouteCreator mRouteCreator = mBasicAppController;

        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {

            drawerLayout.closeDrawers();

            captured = true;

        } else if (!startedByRoute && mRouteCreator != null && mRouteCreator.isRoutePointSet(VgMyRouteCreator.RoutePoint.eEnd)) {

            if (mRouteCreator.isRoutePointSet(VgMyRouteCreator.RoutePoint.eStart)) {

                mRouteCreator.resetRoutePoint(VgMyRouteCreator.RoutePoint.eEnd);

                mRouteCreator.clear();

                if (mSurfaceView != null) {

                    // The display clearing is queued on the map surface, like the other engine
                    // calls in this class, instead of running on the calling thread.
                    mSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mBasicAppController != null) {

                                mBasicAppController.clearRouteDisplay();
                                mBasicAppController.clearInstructionDisplays();

                            }
                        }
                    });

                }

                captured = true;

            }

        }

        if (!captured){

            instance = null;

        }

        return captured;

    }

    /**
     * Session flag checked in startRoute; when set, routing to a non-hall place does not open the
     * popup.
     */
    private boolean isSession;

    /**
     * Optional initial camera target, applied once the map-loaded broadcast arrives.
     */
    private Location defaultCameraLocation = null;

	private Double defaultCameraHeading = null;

    /**
     * Static reference to the hosting activity, set in onCreate and cleared in onDestroy or on an
     * unconsumed back press.
     */
    public static Context instance = null;

    /**
     * Static so the same adapter serves every instance and is reused after recreation; onCreate
     * and the map-loaded handler create a CustomBubbleAdapter only when it is null.
     */
    private static AdvancedMapBubbleAdapter bubbleAdapter = null;

    public Location getDefaultCameraLocation() { return defaultCameraLocation; }

    public void setDefaultCameraLocation(Location defaultCameraLocation) { this.defaultCameraLocation = defaultCameraLocation;}

	public Double getDefaultCameraHeading() { return defaultCameraHeading; }

	public void setDefaultCameraHeading(Double defaultCameraHeading) { this.defaultCameraHeading = defaultCameraHeading; }

    public static AdvancedMapBubbleAdapter getBubbleAdapter() { return bubbleAdapter; }

    public void setBubbleAdapter(AdvancedMapBubbleAdapter bubbleAdapter) {

        AdvancedMapFragment.bubbleAdapter = bubbleAdapter;

    }

    public boolean isSession() {

        return isSession;
    }
    public void setSession(boolean isSession) {
        this.isSession = isSession;
    }

    /**
     * Reads the pois_to_show extra, registers broadcast receivers, grabs the sensors, and resets
     * the static marker maps. The extra is kept only when non-empty; performDrawerUpdate later
     * uses it to show the matching layer and hide all others.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		instance = getActivity();

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {

            if (!getActivity().getIntent().getExtras().getString("pois_to_show", "").equals("")) {

                showType = getActivity().getIntent().getExtras().getString("pois_to_show");

            }

        }

        //BROADCAST LISTENER
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_MOVE_CAMERA));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_UPDATE_ROUTE));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_LAYER_MARKERS_CHANGED));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("messageMapLoaded"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("broadcastLayerChanged"));

        // Location updates come through a global receiver and only when the beacon preference is
        // on. onDestroy reads the preference again to decide whether to unregister.
        if (checkBeaconsEnabled()) {

            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("naoLocationUpdated"));

        }

        // Get an instance of the SensorManager
        sensorService = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Get Sensor reference
        accelerometer = sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorService.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The bubble adapter is created here if no earlier instance left one, because addMarker
        // hands it to each marker listener.
        if (getBubbleAdapter() == null) setBubbleAdapter(new CustomBubbleAdapter(getActivity()));

        // Both static maps are recreated so a new fragment starts with no tracked points or cached
        // icon descriptors. addMarker requires markerDescriptors to be non-null, so onCreate must
        // run before it.
        markers = new ConcurrentHashMap<String, VgPointRefPtr>();

        markerDescriptors = new ConcurrentHashMap<String, VgIconMarkerDescriptorRefPtr>();

        // Clearing first lets the following add succeed, since addDrawerShorcutProvider only adds
        // to an empty list.
        clearDrawerShorcutProviders();

        addDrawerShorcutProvider(new FiraHallsShortcutsProvider());

    }

    @Override
    public void onDestroyView() {

        Log.i("FLOW", "AdvancedMapFragment.onDestroyView()");

        super.onDestroyView();

    }

    /**
     * Clears the static instance, then unregisters the global receiver (beacons on) and the local
     * one before the superclass tears down.
     */
    @Override
    public void onDestroy() {

        Log.i("FLOW", "AdvancedMapFragment.onDestroy()");

        instance = null;

        if (checkBeaconsEnabled()) {

            getActivity().unregisterReceiver(broadcastReceiver);

        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

        super.onDestroy();

    }

    /**
     * Destination name shown on the navigation screen; static so it survives fragment recreation.
     */
    private static String routeVenueName = null;

    public static String getRouteVenueName() {

        return routeVenueName;
    }

    public static void setRouteVenueName(String lastRouteVenueName) {

        routeVenueName = lastRouteVenueName;
    }

    /**
     * Last location from a beacon broadcast or performMoveUserLocation. It is stored even when
     * outside the map boundary.
     */
    private static Location knownUserLocation = null;

    boolean lockButtonEnabled = true;

    public boolean isLockButtonEnabled() {
        return lockButtonEnabled;
    }

    public Double getRouteDistance() {
        return VgMyBasicApplicationController.getRouteDistance();
    }

    /**
     * Stores the flag and, once the view exists, shows the lock button or removes it from layout.
     * onCreateView applies the stored flag if this runs before the view is built.
     */
    public void setLockButtonEnabled(boolean value) {

        lockButtonEnabled = value;

        if (lockButton != null) {

            if (lockButtonEnabled) {

                lockButton.setVisibility(ImageView.VISIBLE);

            } else {

                lockButton.setVisibility(ImageView.GONE);

            }

        }

    }

    /**
     * Checked by the location-updated handler before moving the user marker; the camera lock
     * ignores it.
     */
    boolean myLocationEnabled = true;

    public void setMyLocationEnabled(boolean value) {

        myLocationEnabled = value;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Holds CAMERA_FREE, CAMERA_LOCKED or CAMERA_LOCKED_AND_COMPASS.
     */
    int lockedPerspective = CAMERA_FREE;

    ImageView lockButton = null;
    View developmentActionButton = null;
    View touchableView = null;

    private View view = null;
    private ImageView mwcElevatorOneButton = null;
    private ImageView mwcElevatorZeroButton = null;
    private ImageView mwcElevatorSubButton = null;
    private Drawable mwcElevatorOneDrawable = null;
    private Drawable mwcElevatorZeroDrawable = null;
    private Drawable mwcElevatorSubDrawable = null;
    private Drawable mwcElevatorOneActiveDrawable = null;
    private Drawable mwcElevatorZeroActiveDrawable = null;
    private Drawable mwcElevatorSubActiveDrawable = null;
    private LinearLayout elevatoricons = null;
    private View advancedmapMapLoading = null;

    /**
     * Builds the view from the superclass layout, shows the loading overlay until the map-loaded
     * broadcast hides it, preloads the normal and active elevator icons, and wires the elevator,
     * lock, touch, drawer and drawer-button listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(inflater, container, savedInstanceState);

        advancedmapMapLoading = view.findViewById(R.id.advancedmap_map_loading);
        advancedmapMapLoading.setVisibility(View.VISIBLE);

        // Loaded once here so performCameraChangeFloor can swap icons without touching resources
        // again.
        mwcElevatorOneDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_one);
        mwcElevatorZeroDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_zero);
        mwcElevatorSubDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_sub);
        mwcElevatorOneActiveDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_one_active);
        mwcElevatorZeroActiveDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_zero_active);
        mwcElevatorSubActiveDrawable = getResources().getDrawable(R.drawable.mwc_feedback_elevator_sub_active);

        elevatoricons = (LinearLayout) view.findViewById(R.id.mwc_elevator_layout);

        mwcElevatorOneButton = (ImageView) view.findViewById(R.id.mwc_elevator_one_button);
        // Each elevator button frees the camera and asks for a floor change with a fixed altitude.
        // performCameraChangeFloor matches these exact altitudes, 62.0, 57.0 and 52.0, to
        // highlight the right button.
        mwcElevatorOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLockedPerspective(0);

                Location l = new Location("floor");
                l.setAltitude(62.0);
                performCameraChangeFloor(l);

            }
        });

        mwcElevatorZeroButton = (ImageView) view.findViewById(R.id.mwc_elevator_zero_button);
        mwcElevatorZeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLockedPerspective(0);

                Location l = new Location("floor");
                l.setAltitude(57.0);
                performCameraChangeFloor(l);

            }
        });

        mwcElevatorSubButton = (ImageView) view.findViewById(R.id.mwc_elevator_sub_button);
        mwcElevatorSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLockedPerspective(0);

                Location l = new Location("floor");
                l.setAltitude(52.0);
                performCameraChangeFloor(l);

            }
        });

        // Tapping steps through the lock modes via changeLockedPerspective.
        lockButton = (ImageView) view.findViewById(R.id.advanced_map_lock);
        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeLockedPerspective();

            }

        });

        if (isLockButtonEnabled()){

            lockButton.setVisibility(View.VISIBLE);

        } else {

            lockButton.setVisibility(View.GONE);

        }

        // Any touch-down on the map overlay drops the camera lock so the user can pan freely.
        touchableView = view.findViewById(R.id.advanced_map_touchableView);

        touchableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    setLockedPerspective(CAMERA_FREE);

                }

                // Returning false leaves the touch unconsumed by this listener so it still reaches
                // the map.
                return false;
            }

        });

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {}

            @Override
            public void onDrawerClosed(View drawerView) {

                // Closing the drawer calls patchFrozenMap, which toggles the manipulator one
                // second later.
                patchFrozenMap();

            }

            @Override
            public void onDrawerStateChanged(int newState) {}

        });

        view.findViewById(R.id.advanced_map_drawer_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.LEFT);

            }

        });

        return view;

    }

    /**
     * Registers both sensors at UI rate when present and makes the surface visible. With beacons
     * enabled, it also refreshes the navigation text and drawer, schedules the frozen-map
     * workaround and starts the positioning service with this fragment as listener.
     */
    @Override
    public void onResume() {

        super.onResume();

        // add listeners
        if (accelerometer != null) sensorService.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

        if (magnetometer != null) sensorService.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

        Log.i("BLE", "Has BLE? " + BLEUtil.isBleAvailable(getActivity()));

        Log.i("ROUTE", "Distance? " + getRouteDistance());

        mSurfaceView.setVisibility(View.VISIBLE);

        if (checkBeaconsEnabled()) {

            NaoServiceConnection.enteringForeground();

            performUpdateNavigationScreen();

            performDrawerUpdate(false);

            patchFrozenMap();

            NaoUtil naoUtil = new NaoUtil();

            naoUtil.initNao(getActivity(), this);

            naoUtil.startNao(getActivity());

            NaoServiceConnection.enteringForeground();

        }

    }

    /**
     * Reads a boolean from private preferences each call and defaults to false, so beacon features
     * stay off until the flag is saved.
     */
    private boolean checkBeaconsEnabled(){

        SharedPreferences sp = getActivity().getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE);

        return sp.getBoolean("beacons_enabled", false);

    }

    @Override
    public void onPause() {

        Log.i("FLOW", "AdvancedMapFragment.onPause()");

        // Unregisters this listener from every sensor, stopping compass updates while paused.
        sensorService.unregisterListener(this);

        if (checkBeaconsEnabled()) {

            NaoServiceConnection.enteringBackground();

        }

        super.onPause();

    }

    public static final String BROADCAST_MOVE_CAMERA = "moveCamera";

    public static final String BROADCAST_MOVE_CAMERA_EXTRA_LATITUDE = "extraLatitude";

    public static final String BROADCAST_MOVE_CAMERA_EXTRA_LONGITUDE = "extraLongitude";

    public static final String BROADCAST_UPDATE_ROUTE = "updateRoute";

    public static final String BROADCAST_UPDATE_ROUTE_EXTRA_NAME = "extraRouteName";

    public static final String BROADCAST_UPDATE_ROUTE_EXTRA_DISTANCE = "extraRouteDistance";

    public static final String BROADCAST_LAYER_MARKERS_CHANGED = "updateLayer";

    public static final String BROADCAST_UPDATE_LAYER_EXTRA_LAYER_ID = "extraLayerId";

    /**
     * Handles every local action and the global location action. A map-loaded message first hides
     * the loading overlay and refreshes the drawer even without a surface, ignoring failures. All
     * other work runs only while mSurfaceView is non-null.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if (intent.getAction().equals("messageMapLoaded")) {

                    advancedmapMapLoading.clearAnimation();

                    advancedmapMapLoading.setVisibility(View.GONE);

                    performDrawerUpdate(false);

                }

            } catch (Exception e) {}

            // The later map-loaded branch repeats the overlay hiding and drawer refresh, then does
            // the work that needs the engine.
            if (mSurfaceView != null) {

                if (intent.getAction().equals(BROADCAST_MOVE_CAMERA)) {

                    Double latitude = intent.getExtras().getDouble(BROADCAST_MOVE_CAMERA_EXTRA_LATITUDE);

                    Double longitude = intent.getExtras().getDouble(BROADCAST_MOVE_CAMERA_EXTRA_LONGITUDE);

                    if (latitude != null && longitude != null) {

                        Location location = new Location("camera");
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);

                        moveCameraToLocation(location, true);

                    }

                } else if (intent.getAction().equals("naoLocationUpdated")) {

                    Log.i("BROADCAST", "NaoUtil.BROADCAST_LOCATION_UPDATED received");

                    // The location is stored as last known before the boundary test, so the lock
                    // button can act on an outside location and then report that it is off the
                    // map.
                    Location location = intent.getExtras().getParcelable("extraLocation");

                    setKnownUserLocation(location);

                    if (PointInPolygonUtil.contains(location, getMapBoundaries())) {

                        Log.i("BOUNDARIES", "Location IS in Area: " + location.getLatitude() + ", " + location.getLongitude());

                        try {

                            if (isMyLocationEnabled()) performMoveUserLocation(knownUserLocation);

                            // In either locked mode, the camera follows each in-area update
                            // without animation.
                            if (getLockedPerspective() == CAMERA_LOCKED || getLockedPerspective() == CAMERA_LOCKED_AND_COMPASS) {

                                moveCameraToLocation(knownUserLocation, false);

                            }

                            performUpdateNavigationScreen();

                        } catch (Exception e) {

                            Log.e("ERROR", "onNaoLocationChanged(Location)", e);

                        }

                    } else {

                        Log.i("BOUNDARIES", "Location ISN'T in Area: " + location.getLatitude() + ", " + location.getLongitude());

                    }

                } else if (intent.getAction().equals(BROADCAST_UPDATE_ROUTE)) {

                    // Resolves the id to a marker title and then to a static exhibitor title. An
                    // unmatched id is used as the name, so for an id "x" with no marker, "x" is
                    // stored as the venue name.
                    String extraName = intent.getStringExtra(BROADCAST_UPDATE_ROUTE_EXTRA_NAME);

                    if (extraName != null) {

                        String name = getActualMarkerTitle(extraName);

                        if (name == null) name = getActualExhibitorTitle(extraName);

                        if (name == null) {

                            sendAnalyticsStartRoute(extraName);

                            setRouteVenueName(extraName);

                        } else {

                            sendAnalyticsStartRoute(name);

                            setRouteVenueName(name);

                        }

                    }

                    // The navigation text is refreshed even when no name extra is present, so the
                    // distance still updates.
                    performUpdateNavigationScreen();

                } else if (intent.getAction().equals("messageMapLoaded")) {

                    performDrawerUpdate(false);

                    Log.i("LOADING", "going to pause loading - start");

                    advancedmapMapLoading.clearAnimation();

                    advancedmapMapLoading.setVisibility(View.GONE);

                    Log.i("LOADING", "going to pause loading - done");

                    // The order matters. The heading is applied first, then the bubble adapter is
                    // attached on the surface queue, rendering resumes, visible layers get markers
                    // and cache entries, the default camera is applied, floor buttons are built,
                    // and any preset route is replayed.
                    if (getDefaultCameraHeading() != null) {

                        moveCameraHeading(getDefaultCameraHeading().doubleValue());

                    }

                    if (mSurfaceView != null) {

                        // The anchored display comes from the engine controller, so the bubble is
                        // bound inside a queued runnable, and only when the controller exists.
                        mSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {

                                if (mBasicAppController != null) {

                                    if (bubbleAdapter == null) setBubbleAdapter(new CustomBubbleAdapter(getActivity()));

                                    bubbleAdapter.setVgMyBubbleView((VgMyBubbleView) mBasicAppController.getAnchoredDisplay());

                                    Log.i("MARKER", "anchoredDisplay set OK");
                                } else {

                                    Log.i("MARKER", "anchoredDisplay set KO");

                                }

                            }
                        });

                        mSurfaceView.resumeRendering();

                    }

                    // Only visible providers are added here, each with caching, which fills
                    // layersCache for getAllMarkers.
                    if (getDataProviders() != null && !getDataProviders().isEmpty()) {

                        for (IMapLayerDataProvider dp : getDataProviders()) {

                            if (dp.getVisibility()) {

                                addLayerMarkers(dp.getIdLayer(), true);

                            }

                        }

                    }

                    if (getDefaultCameraLocation() != null) {

                        moveCameraToLocation(getDefaultCameraLocation(), false);

                    }

                    if (mSurfaceView != null) {

                        // Rebuilds the floor layout from the engine layer list, walking from the
                        // last layer down to index 1. The layer at index 0 gets no button. For
                        // example, with three layers, buttons are made for indexes 2 and 1.
                        final LinearLayout floorsLayout = (LinearLayout) view.findViewById(R.id.advanced_map_floorsLayout);

                        final VgLayerVector layers = mSurfaceView.getApplication().editEngine().editLayerManager().editLayers();

                        Log.i("LAYERS", layers.size() + " layers");

                        if (layers.size() > 0) {

                            floorsLayout.setVisibility(View.VISIBLE);

                            floorsLayout.removeAllViews();

                            //SHOW FROM TOP TO DOWN
                            for (int index = (int) layers.size() - 1; index > 0; index--) {

                                final VgLayerRefPtr layer = layers.get(index);

                                Log.i("LAYERS", layer.getName());

                                Button button = new Button(getActivity());

                                button.setText(layer.getName());

                                button.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Jumps to that layer and frees the camera so a locked
                                        // mode does not pull the view back.
                                        mBasicAppController.gotoLayer(layer.getName(), true);

                                        setLockedPerspective(CAMERA_FREE);

                                    }

                                });

                                floorsLayout.addView(button);

                            }

                            //patch for hide views always
                            floorsLayout.setVisibility(View.GONE);

                        } else {

                            floorsLayout.setVisibility(View.GONE);

                        }

                    }

                    // A preset Location wins over a preset place id. Either one marks the screen
                    // as started by a route, so back presses leave that route alone.
                    if (presetRouteLocation != null) {

                        startedByRoute = true;
                        Log.i("POSITION", "broadcastReceiver presetRouteLocation: " + getVgPosition(presetRouteLocation).getMYOrLatitude());
                        startRoute(presetRouteLocation, getRouteVenueName());
                        moveCameraToLocation(presetRouteLocation, false);

                    } else if (presetRouteVisioGlobeVenueID != null) {

                        startedByRoute = true;
                        Log.i("POSITION", "broadcastReceiver presetRouteVisioGlobeVenueID: " + presetRouteVisioGlobeVenueID);
                        startRoute(presetRouteVisioGlobeVenueID, getRouteVenueName());
                        moveCameraToVenue(presetRouteVisioGlobeVenueID, false);

                    }

                    // Both presets are cleared after use so a later map-loaded message does not
                    // start the route again.
                    presetRouteLocation = null;

                    presetRouteVisioGlobeVenueID = null;

                } else if (intent.getAction().equals("broadcastLayerChanged")) {

                    performDrawerUpdate(false);

                    // A visibility change carries 0 to show a layer and 4 to hide it; any other
                    // value is only logged.
                    if (intent.getStringExtra("fieldName").equals("visibility")) {

                        String idLayer = intent.getStringExtra("extraLayerId");

                        int newValue = intent.getIntExtra("newValue", 0);

                        Log.i("BROADCAST", "BROADCAST_LAYER_VALUES_CHANGED - " + newValue);

                        // Markers are added without caching here, so the cache keeps its earlier
                        // entry for this layer.
                        if (newValue == 0) {

                            addLayerMarkers(idLayer, false);

                        } else if (newValue == 4) {

                            // Only non-static providers with this id lose their markers, so hiding
                            // a static layer leaves its markers on the map.
                            for (IMapLayerDataProvider dp : getDataProviders()) {

                                if (dp.getIdLayer().equals(idLayer) && !dp.isStatic()) {

                                    for (AdvancedMapMarker marker : dp.getAll()) {

                                        Log.i("FLOW", "removeMarker()");

                                        removeMarker(marker);

                                    }

                                }

                            }

                        } else {

                            Log.e("ERROR", "BROADCAST_LAYER_VALUES_CHANGED without new value");

                        }

                    }

                } else if (intent.getAction().equals(BROADCAST_LAYER_MARKERS_CHANGED)) {

                    performDrawerUpdate(false);

                    // A layer-markers-changed message removes the cached markers from the map,
                    // empties and drops the cache entry, and re-adds from current provider data
                    // with caching. Markers of a layer never cached are not removed first.
                    String idLayer = intent.getStringExtra(BROADCAST_UPDATE_LAYER_EXTRA_LAYER_ID);

                    if (idLayer != null) {

                        List<AdvancedMapMarker> markers = layersCache.get(idLayer);

                        if (markers != null) {

                            for (AdvancedMapMarker marker : markers) {

                                removeMarker(marker);

                            }

                            markers.clear();

                        }

                        layersCache.remove(idLayer);

                        addLayerMarkers(idLayer, true);

                    }

                }

            }

        }

    };

    // *****************************************
    // **** ROUTE AND NAVIGATION SCREEN UPDATE *
    // *****************************************

    private Location presetRouteLocation = null;

    /**
     * Route destinations requested before the map is ready; the map-loaded handler replays
     * whichever is set and then clears both.
     */
    private String presetRouteVisioGlobeVenueID = null;

    /**
     * Stores the location as last known and, on the surface queue, updates the user position and
     * sets the route start to it before recomputing. An active route therefore restarts from the
     * user on every location update.
     */
    public void performMoveUserLocation(final Location location){

        setKnownUserLocation(location);

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                try {

                    if (mBasicAppController != null){

                        mBasicAppController.updateWithPosition(getNavigation(), getVgPosition(location));

                        VgMyRouteCreator mRouteCreator = mBasicAppController;

                        mRouteCreator.setRoutePoint(VgMyRouteCreator.RoutePoint.eStart, getVgPosition(location));

                        mRouteCreator.computeRoute(false);

                    }

                } catch (Exception e){

                    Log.e("ERROR", "performMoveUserLocation(Location)", e);

                }

            }
        });

    }

    /**
     * Records the venue name, queues setting the route end and recomputing when the surface
     * exists, and always keeps the location as a preset. The map-loaded handler therefore replays
     * this route once the map is loaded.
     */
    public void startRoute(final Location location, String venueName){

        setRouteVenueName(venueName);

        if (mSurfaceView != null) {

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mBasicAppController != null) {

                        // Set destination end point
                        Log.i("POSITION", "startRoute latitude: " + getVgPosition(location).getMYOrLatitude());

                        VgMyRouteCreator mRouteCreator = mBasicAppController;

                        mRouteCreator.setRoutePoint(VgMyRouteCreator.RoutePoint.eEnd, getVgPosition(location));

                        mRouteCreator.computeRoute(false);

                    }
                }
            });

        }

        presetRouteLocation = location;

    }

    /**
     * Routes to a named place. Without a surface, the id is only stored as a preset for the
     * map-loaded handler. With a surface, the place position is looked up on the engine queue and
     * converted before being set as the route end. Any lookup failure is logged.
     */
    public void startRoute(final String visioGlobeVenueID, String venueName){

        setRouteVenueName(venueName);

        if (mSurfaceView != null) {

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mBasicAppController != null) {

                        // Set destination end point
                        try {

                            VgMyRouteCreator mRouteCreator = mBasicAppController;

                            VgPosition position = mBasicAppController.getPositionOfPlace(visioGlobeVenueID);

                            if (position != null) {

                                Log.i("ROUTE", position.getMYOrLatitude() + "," + position.getMXOrLongitude());

                                VgPositionToolbox lPosToolbox = mSurfaceView.getApplication().editEngine().getPositionToolbox();   // To convert between coordinate systems
                                VgPosition markerPositionLocal = new VgPosition(position);
                                VgPosition markerPositionLatLon = new VgPosition(markerPositionLocal);
                                lPosToolbox.convert(markerPositionLatLon, VgSRSConstRefPtr.getNull());       // Convert the position to Globale coordinates

                                Log.i("ROUTE", markerPositionLatLon.getMYOrLatitude() + "," + markerPositionLatLon.getMXOrLongitude());

                                mRouteCreator.setRoutePoint(VgMyRouteCreator.RoutePoint.eEnd, markerPositionLatLon);

                                mRouteCreator.computeRoute(false);

                                // Ids containing "hallm8" hide the lock and elevator controls and
                                // reduce the drawer to shortcuts. This runs on the UI thread
                                // because the code here is executing from the surface queue.
                                if(visioGlobeVenueID.contains("hallm8")) {

                                    //set map presentation for navigation
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (lockButton != null) {
                                                lockButton.setVisibility(View.INVISIBLE);
                                                elevatoricons.setVisibility(View.INVISIBLE);
                                                performDrawerUpdate(true);
                                            }

                                        }
                                    });

                                }else if (!isSession) {
                                    // The popup is skipped while isSession is true.
                                    openPopUpPoi(visioGlobeVenueID, markerPositionLatLon);
                                }

                            }

                        } catch (Exception e) {

                            Log.e("ERROR", "There aren't a VgPosition for that VisioGlobeID", e);

                        }

                    }
                }
            });

        } else {

            presetRouteVisioGlobeVenueID = visioGlobeVenueID;

        }

    }

    /**
     * Anchors the bubble at the place position and shows it. It must run where engine calls are
     * allowed, as the caller inside startRoute does.
     */
    public void openPopUpPoi(String visioGlobeVenueID, VgPosition markerPositionLatLon){

        // Altitude is forced to zero on the caller's own object, so the position passed in is
        // changed too.
        markerPositionLatLon.setMZOrAltitude(0.0);

        mBasicAppController.setAnchorPosition(visioGlobeVenueID, markerPositionLatLon);

        mBasicAppController.showAnchoredDisplay();

    }

    // ***********************
    // **** MARKER MANAGER ***
    // ***********************

    private static float distance = 0;

    /**
     * Static map from a "lat,lon,alt" key to the engine point placed for it. removeMarker and
     * removeAllMarkers use it to find points to detach.
     */
    private static Map<String, VgPointRefPtr> markers = new ConcurrentHashMap<String, VgPointRefPtr>();

    /**
     * Icon descriptors reused by file name so that markers sharing an icon file share one
     * descriptor. It must be created (onCreate) before addMarker runs.
     */
    private static Map<String, VgIconMarkerDescriptorRefPtr> markerDescriptors = null;

    /**
     * Reused scratch Location for every addMarker call; each queued runnable overwrites it before
     * reading it back.
     */
    private Location locationForNewMarker = new Location("marker");

    /**
     * Queues creation of one map point, if the surface exists. The icon comes from the marker, and
     * only file-name-aware streams are cached. Other streams build a new descriptor each time, and
     * a marker without an icon uses its layer's icon. With no icon at all, nothing is added. The
     * point is drawn at altitude 3.3 on marker.getFloor(), but it is keyed with the marker's own
     * altitude.
     */
    public void addMarker(final Activity activity, final AdvancedMapMarker marker) {

        if (mSurfaceView != null) {

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    VgIconMarkerDescriptorRefPtr markerDescriptor = null;

                    if (marker.getIcon(activity) != null) {

                        if (marker.getIcon(activity) instanceof FilenameAwareFileInputStream) {

                            FilenameAwareFileInputStream fis = (FilenameAwareFileInputStream) marker.getIcon(activity);

                            // The cache is keyed only by file name, so two different streams
                            // reporting the same name share the first descriptor built.
                            if (markerDescriptors.containsKey(fis.getFileName())){

                                markerDescriptor = markerDescriptors.get(fis.getFileName());

                            } else {

                                markerDescriptor = VisioGlobeMarkerUtil.getMyAvatarMarker(getActivity(), mSurfaceView, marker.getIcon(activity));

                                markerDescriptors.put(fis.getFileName(), markerDescriptor);

                            }

                        } else {

                            InputStream stream = (marker.getIcon(activity) != null) ? marker.getIcon(activity) : marker.getLayer().getIcon(activity);

                            markerDescriptor = VisioGlobeMarkerUtil.getMyAvatarMarker(getActivity(), mSurfaceView, stream);

                        }

                    } else if (marker.getLayer().getIcon(activity) != null) {

                        markerDescriptor = VisioGlobeMarkerUtil.getMyAvatarMarker(getActivity(), mSurfaceView, marker.getLayer().getIcon(activity));

                    }

                    if (markerDescriptor != null) {

                        // The altitude is fixed for drawing, while the marker's real altitude only
                        // goes into the map key.
                        locationForNewMarker.setLatitude(marker.getLatitude());
                        locationForNewMarker.setLongitude(marker.getLongitude());
                        locationForNewMarker.setAltitude(3.3f);

                        VgPosition position = getVgPosition(locationForNewMarker);

                        VgPointDescriptorRefPtr pointDescriptor = VisioGlobeMarkerUtil.createMyAvatarDescriptor(markerDescriptor, position);

                        VgPointRefPtr addedMarker = VisioGlobeMarkerUtil.createAndAddMarkerToMap(mSurfaceView, pointDescriptor, marker.getFloor());

                        if (addedMarker != null) {

                            // Same key scheme as getLocationHashKey(Location), so removal by
                            // location finds this entry. A second marker at the same coordinates
                            // overwrites the first entry in the map.
                            markers.put(getLocationHashKey(marker.getLatitude(), marker.getLongitude(), marker.getAltitude()), addedMarker);

                            VisioGlobeMarkerUtil.addListenerToMarker(activity, addedMarker, getBubbleAdapter(), position);

                        }

                    }

                }
            });

        }

    }

    /**
     * On the surface queue, finds the entry whose key equals this location's key, detaches its
     * point by setting a null layer, and drops the entry. A location without a matching entry
     * changes nothing.
     */
    public void removeMarker(final Location location){

        if (mSurfaceView != null) {

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    Set<Map.Entry<String, VgPointRefPtr>> entrySet = markers.entrySet();

                    Iterator<Map.Entry<String, VgPointRefPtr>> i = entrySet.iterator();

                    String markerToRemove = null;

                    while (i.hasNext()) {

                        Map.Entry<String, VgPointRefPtr> e = i.next();

                        if (e.getKey().equals(getLocationHashKey(location))) {

                            try {

                                markerToRemove = e.getKey();

                                VgPointRefPtr vprp = e.getValue();

                                // A point that is null or no longer valid is skipped, but its
                                // entry is still removed from the map below.
                                if (vprp != null && vprp.isValid()) vprp.setLayer(VgLayerRefPtr.getNull());

                            } catch (Exception ex) {}

                        }

                    }

                    if (markerToRemove != null && markers != null) {

                        VgPointRefPtr ptr = markers.get(markerToRemove);

                        markers.remove(markerToRemove);

                    }

                }
            });

        }

    }

    /**
     * Returns a cached or provider marker whose id equals the location key at once. Otherwise it
     * returns the marker closest by Location.distanceTo, skipping markers without coordinates.
     * With no candidates it returns null. Each distance is written to the static field.
     */
    public static AdvancedMapMarker getNearestMarker(Location location) {

        List<AdvancedMapMarker> markers = getAllMarkers(true);

        float minDistance = Float.MAX_VALUE;

        AdvancedMapMarker nearestMarker = null;

        String locationHashKey = getLocationHashKey(location);

        for (AdvancedMapMarker marker : markers) {

            if (locationHashKey.equals(marker.getId())) return marker;

            if (marker.getLatitude() != null && marker.getLongitude() != null) {

                Location l = new Location("aux");

                l.setLatitude(marker.getLatitude());

                l.setLongitude(marker.getLongitude());

                distance = location.distanceTo(l);

                if (minDistance > distance) {

                    minDistance = distance;

                    nearestMarker = marker;

                }

            }

        }

        return nearestMarker;
    }

    /**
     * Detaches every tracked point from its layer and empties the key map on the surface queue. It
     * needs a non-null surface and leaves the marker cache untouched.
     */
    public void removeAllMarkers(){

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (VgPointRefPtr vprp : markers.values()) {
                    if (vprp != null && vprp.isValid()) vprp.setLayer(VgLayerRefPtr.getNull());
                }
                markers.clear();
            }
        });

    }

    // *********************************
    // **** LOCATION AND CAMERA MANAGER *
    // *********************************

    private static final int CAMERA_FREE = 0;

    /**
     * Camera modes: 0 leaves the camera free, 1 follows the user location, and 2 also turns the
     * heading with the compass.
     */
    private static final int CAMERA_LOCKED = 1;

    private static final int CAMERA_LOCKED_AND_COMPASS = 2;

    /**
     * Static setter so every instance shares the same last known location.
     */
    private static void setKnownUserLocation(Location location){ knownUserLocation = location;}

    /**
     * Switches mode and resets the compass filter seed so the next reading starts fresh instead of
     * being smoothed toward an old heading. Entering a locked mode jumps to the last known
     * location when one exists, and the lock icon is updated to match the mode.
     */
    public void setLockedPerspective(int value) {

        lockedPerspective = value;

        isFirstCompassChange = true;

        if (lockedPerspective == CAMERA_LOCKED || lockedPerspective == CAMERA_LOCKED_AND_COMPASS) {

            Location location = getLastKnownUserLocation();

            if (location != null) {

                moveCameraToLocation(location, false);

            }

        }

        if (lockButton != null) {

            if (value == CAMERA_FREE){

                lockButton.setImageResource(R.drawable.advancedmap_feedback_gps);

            } else if (value == CAMERA_LOCKED){

                lockButton.setImageResource(R.drawable.advancedmap_feedback_gps_active);

            } else if (value == CAMERA_LOCKED_AND_COMPASS){

                lockButton.setImageResource(R.drawable.advancedmap_feedback_compass);

            }

        }

    }

    /**
     * Leaves the global view if needed, then cycles the lock. Without a known location, or with
     * one outside the boundary, it forces free mode and shows a toast. Otherwise free goes to
     * locked, locked goes to compass, and compass goes back to locked; only a map touch or other
     * caller returns it to free.
     */
    public void changeLockedPerspective() {

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (mLayerAndCameraHandler != null && mLayerAndCameraHandler.isGlobalView()) mLayerAndCameraHandler.switchToDetailedView(true);

            }
        });

        if(getLastKnownUserLocation() == null) {

            setLockedPerspective(CAMERA_FREE);

            if (checkBeaconsEnabled()) {

                // The waiting message depends on whether beacons are enabled.
                Toast.makeText(getActivity(), getActivity().getString(R.string.info_waiting_location_message), Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), getActivity().getString(R.string.info_waiting_location_no_bt), Toast.LENGTH_SHORT).show();

            }

        } else if (!PointInPolygonUtil.contains(getLastKnownUserLocation(), getMapBoundaries())) {

            setLockedPerspective(CAMERA_FREE);

            Toast.makeText(getActivity(), getActivity().getString(R.string.info_not_located_in_map), Toast.LENGTH_LONG).show();

        } else {

            if (getLockedPerspective() == CAMERA_FREE) {

                setLockedPerspective(CAMERA_LOCKED);

            } else if (getLockedPerspective() == CAMERA_LOCKED) {

                setLockedPerspective(CAMERA_LOCKED_AND_COMPASS);

            } else if (getLockedPerspective() == CAMERA_LOCKED_AND_COMPASS) {

                setLockedPerspective(CAMERA_LOCKED);

            }

        }

    }

    public int getLockedPerspective() {
        return lockedPerspective;
    }

    public static Location getLastKnownUserLocation(){

        return knownUserLocation;
    }

    /**
     * Any non-zero altitude also triggers a floor change. The move is queued on the surface.
     * Animated moves look at the position on the focused layer, while others set the camera
     * position directly. A null location or missing surface does nothing.
     */
    public void moveCameraToLocation(final Location location, final boolean animated) {

        if (location != null) {

            if (location.getAltitude() != 0.0) performCameraChangeFloor(location);

            if (mSurfaceView != null) {

                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        VgPosition position = getVgPosition(location);

                        Log.i("POSITION", "moveCameraToLocation latitude: " + position.getMYOrLatitude() + "   animated? " + animated);

                        if (animated && mLayerAndCameraHandler != null) {

                            mLayerAndCameraHandler.gotoLookAtPosition(position, mLayerAndCameraHandler.getFocusedLayerName(), true);

                        } else {

                            VgICamera lCamera = mSurfaceView.getApplication().editEngine().editCamera();

                            lCamera.setPosition(position);

                        }

                    }
                });

            }

        }

    }

	/**
	 * Queues a direct heading change on the engine camera; it needs a non-null surface.
	 */
	public void moveCameraHeading(final double headingInDegrees){

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                VgICamera lCamera = mSurfaceView.getApplication().editEngine().editCamera();

				lCamera.setHeading(headingInDegrees);

            }

        });

	}

    /**
     * Queues a lookup of the place position, switches floor when its altitude is non-zero, and
     * then animates or sets the camera as moveCameraToLocation does. An unknown place leaves the
     * camera unchanged.
     */
    public void moveCameraToVenue(final String visioGlobeVenueID, final boolean animated) {

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (visioGlobeVenueID != null) {

                    VgPosition position = mBasicAppController.getPositionOfPlace(visioGlobeVenueID);

                    if (position != null) {

                        // Runs already inside the surface queue, so the VgPosition overload of
                        // performCameraChangeFloor posts its icon change to the UI thread.
                        if (position.getMZOrAltitude() != 0.0) performCameraChangeFloor(position);

                        Log.i("POSITION", "moveCameraToVenue latitude: " + position.getMYOrLatitude() + "   animated? " + animated);

                        if (animated && mLayerAndCameraHandler != null) {

                            if (mLayerAndCameraHandler != null){

                                mLayerAndCameraHandler.gotoLookAtPosition(position, mLayerAndCameraHandler.getFocusedLayerName(), true);

                            }

                        } else {

                            VgICamera lCamera = mSurfaceView.getApplication().editEngine().editCamera();

                            lCamera.setPosition(position);

                        }

                    }

                }

            }

        });

    }

    /**
     * Schedules, one second later on the calling thread's looper, a switch to the 3D manipulator
     * and back to 2D. The switch only happens if the surface still exists, leaves 2D selected, and
     * logs and ignores any failure.
     */
    private void patchFrozenMap() {

        if (mSurfaceView != null) {

            Handler h = new Handler();

            // Toggle the manipulator to wake up a frozen map
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (mSurfaceView != null) {

                            mSurfaceView.getApplication().editManipulatorManager().selectManipulator("3D");

                            mSurfaceView.getApplication().editManipulatorManager().selectManipulator("2D");

                        }

                    } catch (Exception e) {

                        Log.d("ERROR", "patchFrozenMap", e);

                    }

                }
            }, 1000L);

        }

    }

    // *******************************
    // **** COMPASS LISTENER MANAGER **
    // *******************************

    private SensorManager sensorService;

    private Sensor accelerometer;

    private Sensor magnetometer;

    /**
     * Static buffers reused by every compass computation: the orientation output, the latest
     * sensor readings, and the rotation and inclination matrices.
     */
    private static float[] orientation = new float[3];

    private static float[] mGravity, mGeomagnetic;

    /**
     * Latest filtered heading in degrees within 0 to 360, read by headingChange when it runs on
     * the surface queue.
     */
    private static Float degrees = null;

    private static float[] RA = new float[9];

    private static float[] IA = new float[9];

    /**
     * True until the first compass reading after a lock change. That reading seeds the low-pass
     * filter instead of being filtered.
     */
    private static boolean isFirstCompassChange = true;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Works only in compass mode with a known location inside the boundary. It keeps the latest
     * accelerometer and magnetometer values, and once both exist it computes the azimuth. For
     * example, an azimuth of -1.5708 radians becomes -90 degrees, is filtered, and is then shifted
     * to 270 before the heading is queued.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (getLockedPerspective() == CAMERA_LOCKED_AND_COMPASS && getLastKnownUserLocation() != null && PointInPolygonUtil.contains(getLastKnownUserLocation(), getMapBoundaries())) {

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                mGravity = event.values;

            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                mGeomagnetic = event.values;

            }

            if (mGravity != null && mGeomagnetic != null) {

                // Returns false for readings where no rotation can be derived, in which case the
                // heading is left as it was.
                boolean success = SensorManager.getRotationMatrix(RA, IA, mGravity, mGeomagnetic);

                if (success) {

                    SensorManager.getOrientation(RA, orientation);

                    degrees = (float) Math.toDegrees(orientation[0]);

                    // The first reading after a lock change sets the filter's previous value, so
                    // smoothing starts from the actual heading.
                    if (!isFirstCompassChange) {

                        degrees = CompassLowPassFilter.filter(degrees);

                    } else {

                        CompassLowPassFilter.oldCompass = degrees;

                        isFirstCompassChange = false;

                    }

                    // Azimuth degrees fall in -180 to 180, so adding 360 to negatives maps them
                    // into 0 to 360.
                    if (degrees < 0) degrees = degrees + 360F;

                    mSurfaceView.queueEvent(headingChange);

                }

            }

        }

    }

    /**
     * One shared runnable, queued per sensor reading, that reads the static degrees when it runs,
     * so it applies the newest heading.
     */
    Runnable headingChange = new Runnable() {
        @Override
        public void run() {

            mSurfaceView.getApplication().editEngine().editCamera().setHeading(degrees);

        }

    };

    /**
     * Localised unit label, loaded once and then kept.
     */
    private static String navigationMeters = null;

    private static Double routeDistance = null;

    /**
     * Writes the route distance and venue name into the navigation views when a route distance
     * exists. For example, 123.7 is shown as "123" followed by a space and the unit label. A
     * non-empty name is shown, an empty one hides the name view, and a null one leaves the view as
     * it was.
     */
    public void performUpdateNavigationScreen(){

        // This local variable hides the static routeDistance field, which this method never sets.
        Double routeDistance = getRouteDistance();

        if (routeDistance != null) {

            try {

                TextView textViewNavigationVenueName = (TextView) view.findViewById(R.id.advanced_map_textViewNavigationVenueName);

                TextView textViewNavigationDistanceValue = (TextView) view.findViewById(R.id.advanced_map_textViewNavigationDistanceValue);

                if (navigationMeters == null) navigationMeters = getString(R.string.around_me_navigation_meters);

                if (textViewNavigationVenueName != null && textViewNavigationDistanceValue != null) {

                    textViewNavigationDistanceValue.setText(routeDistance.intValue() + " ".concat(navigationMeters));

                    if (getRouteVenueName() != null && !getRouteVenueName().equals("")) {

                        textViewNavigationVenueName.setText(getRouteVenueName());

                        textViewNavigationVenueName.setVisibility(View.VISIBLE);

                    } else if (getRouteVenueName() != null) {

                        textViewNavigationVenueName.setVisibility(View.GONE);

                    }

                }

            } catch (Exception e){

                Log.e("ERROR", "performUpdateNavigationScreen()", e);

            }

        }

    }

    // *************************
    // **** HELPERS and UTILS **
    // *************************

    public static VgPosition getVgPosition(Location location) {

        // Copies longitude to X, latitude to Y and altitude to Z, matching the axis names of
        // VgPosition.
        VgPosition position = new VgPosition();

        position.setMXOrLongitude(location.getLongitude());

        position.setMYOrLatitude(location.getLatitude());

        position.setMZOrAltitude(location.getAltitude());

        return position;
    }

    /**
     * Same mapping as the Location overload but from raw values, given in latitude, longitude,
     * altitude order.
     */
    public static VgPosition getVgPosition(double latitude, double longitude, double altitude) {

        VgPosition position = new VgPosition();

        position.setMXOrLongitude(longitude);

        position.setMYOrLatitude(latitude);

        position.setMZOrAltitude(altitude);

        return position;
    }

    /**
     * Reverse of getVgPosition: Y becomes latitude, X longitude and Z altitude.
     */
    public static Location getLocation(VgPosition position) {

        Location location = new Location("vgposition");

        location.setLatitude(position.getMYOrLatitude());

        location.setLongitude(position.getMXOrLongitude());

        location.setAltitude(position.getMZOrAltitude());

        return location;
    }

    /**
     * Key is latitude, longitude and altitude joined by commas in double form; for example 41.5,
     * 2.25, 3.0 gives "41.5,2.25,3.0".
     */
    public static String getLocationHashKey(Location location){

        return location.getLatitude() + "," + location.getLongitude() + "," + location.getAltitude();

    }

    /**
     * Widens each float to double before joining, so it builds the same string as the Location
     * overload for the same float values. Null arguments are not handled.
     */
    public static String getLocationHashKey(Float latitude, Float longitude, Float altitude){

        return latitude.doubleValue() + "," + longitude.doubleValue() + "," + altitude.doubleValue();

    }

    /**
     * Queues a switch to the layer holding this position when it differs from the focused one. It
     * then highlights one elevator icon on the calling thread, so it must be called from the UI
     * thread. Only altitudes exactly 57.0, 62.0 or 52.0 change the icons.
     */
    public void performCameraChangeFloor(final Location location){

        if (location != null) {

            if (mSurfaceView != null) {
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        if (mBasicAppController != null) {

                            try {

                                String thisFloor = mBasicAppController.getFocusedLayerName();

                                String nextFloor = mBasicAppController.getLayerNameForPosition(getVgPosition(location));

                                // An unknown layer (null) keeps the current floor.
                                if (nextFloor != null && !thisFloor.equals(nextFloor)) {

                                    mBasicAppController.gotoLayer(nextFloor, true);

                                }

                            } catch (Exception e) {

                                Log.e("ERROR", "performCameraChangeFloor()", e);

                            }

                        }

                    }
                });

            }

            if (location.getAltitude() == 57.0) {

                mwcElevatorOneButton.setImageDrawable(mwcElevatorOneDrawable);
                mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroActiveDrawable);
                mwcElevatorSubButton.setImageDrawable(mwcElevatorSubDrawable);

            } else if (location.getAltitude() == 62.0) {

                mwcElevatorOneButton.setImageDrawable(mwcElevatorOneActiveDrawable);
                mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroDrawable);
                mwcElevatorSubButton.setImageDrawable(mwcElevatorSubDrawable);

            } else if (location.getAltitude() == 52.0) {

                mwcElevatorOneButton.setImageDrawable(mwcElevatorOneDrawable);
                mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroDrawable);
                mwcElevatorSubButton.setImageDrawable(mwcElevatorSubActiveDrawable);

            }

        }

    }

    /**
     * Same floor logic for an engine position. Icon updates are posted to the UI thread because
     * the caller in moveCameraToVenue runs on the surface queue.
     */
    public void performCameraChangeFloor(final VgPosition vgPosition){

        if (vgPosition != null) {

            if (mSurfaceView != null) {
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        if (mBasicAppController != null) {

                            try {

                                String thisFloor = mBasicAppController.getFocusedLayerName();

                                String nextFloor = mBasicAppController.getLayerNameForPosition(vgPosition);

                                if (nextFloor != null && !thisFloor.equals(nextFloor)) {

                                    mBasicAppController.gotoLayer(nextFloor, true);

                                }

                            } catch (Exception e) {

                                Log.e("ERROR", "performCameraChangeFloor()", e);

                            }

                        }

                    }
                });

            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (vgPosition.getMZOrAltitude() == 57.0) {

                        mwcElevatorOneButton.setImageDrawable(mwcElevatorOneDrawable);
                        mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroActiveDrawable);
                        mwcElevatorSubButton.setImageDrawable(mwcElevatorSubDrawable);

                    } else if (vgPosition.getMZOrAltitude() == 62.0) {

                        mwcElevatorOneButton.setImageDrawable(mwcElevatorOneActiveDrawable);
                        mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroDrawable);
                        mwcElevatorSubButton.setImageDrawable(mwcElevatorSubDrawable);

                    } else if (vgPosition.getMZOrAltitude() == 52.0) {

                        mwcElevatorOneButton.setImageDrawable(mwcElevatorOneDrawable);
                        mwcElevatorZeroButton.setImageDrawable(mwcElevatorZeroDrawable);
                        mwcElevatorSubButton.setImageDrawable(mwcElevatorSubActiveDrawable);

                    }

                }
            });

        }

    }

    /**
     * True only when a location is known and lies inside the boundary polygon.
     */
    public static boolean isUserInsideMap(){

        return getLastKnownUserLocation() != null && PointInPolygonUtil.contains(getLastKnownUserLocation(), getMapBoundaries());

    }

    /**
     * Returns true when BLE is available. Otherwise it returns false and shows an explanatory
     * dialog, either every time when asked or only the first time, tracked by a flag in default
     * preferences.
     */
    public static boolean performBLECheck(Context context, boolean showDialogEverytime){

        boolean ret = false;

        if (!BLEUtil.isBleAvailable(context)) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (showDialogEverytime == true || !prefs.getBoolean(PREF_BLE_DIALOG_LAUNCHED, false)) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(R.string.error_bluetooth_description);
                builder.setTitle("");
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();

                // Saved right after showing, so without showDialogEverytime the dialog appears at
                // most once per install.
                prefs.edit().putBoolean(PREF_BLE_DIALOG_LAUNCHED, true).commit();

            }

        } else {

            ret = true;

        }

        return ret;
    }

    public static final String PREF_BLE_DIALOG_LAUNCHED = "prefBleDialogLaunched";

    // **********************************
    // *** ADVANCED MAP DRAWER MANAGER **
    // **********************************

    private DrawerLayout drawerLayout;

    /**
     * Null until the first drawer build, which doubles as the signal to load drawer resources
     * once.
     */
    private LinearLayout drawerLinearLayout = null;

    private Drawable check = null;
    private Drawable checkno = null;

    Typeface drawerFont;

    /**
     * Layout values loaded from resources on the first performDrawerUpdate; -1 only marks them as
     * not yet loaded.
     */
    private int textColor = -1;
    private int paddingSmall = -1;
    private int paddingMedium = -1;
    private int textSize = -1;
    private int drawerLineHeight = -1;
    private int dividerHeight = -1;
    private int paddingTopBottom = -1;
    private float advanced_map_drawer_shadow_dy = -1;
    private float advanced_map_drawer_shadow_radius = -1;
    private int advanced_map_drawer_shadow_color = -1;

    /**
     * Flips a provider between shown (0) and hidden (4) and rebuilds the drawer.
     */
    protected void onClickDrawerDataProvider(IMapLayerDataProvider dp){

        if (dp.getVisibility()) {

            dp.setVisibility(4);

        } else {

            dp.setVisibility(0);

        }

        performDrawerUpdate(false);

    }

    /**
     * Frees the camera, animates to the shortcut position (its non-zero altitude also switches
     * floor), and closes the drawer.
     */
    protected void onClickDrawerShortcut(Shortcut s){

        setLockedPerspective(CAMERA_FREE);

        Location location = new Location("aux");
        location.setLatitude(s.latitude);
        location.setLongitude(s.longitude);
        location.setAltitude(s.altitude);

        moveCameraToLocation(location, true);

        drawerLayout.closeDrawers();
    }

    /**
     * Layer id from the launching intent. When set, each drawer rebuild shows that layer and hides
     * every other one shown in the drawer, which also undoes manual toggles of other layers.
     */
    private String showType = null;

    /**
     * Tracks whether any row exists yet, so separators go only between shortcut rows and the rows
     * above them.
     */
    boolean somethingAdded = false;

    /**
     * Rebuilds the drawer from scratch. Unless showOnlyHalls is set, it adds category rows for
     * drawer providers sorted by title, then a bottom spacer, and then adds every shortcut. Row
     * failures are logged and skipped so one bad provider or shortcut does not empty the drawer.
     */
    private void performDrawerUpdate(boolean showOnlyHalls) {

        Log.i("DRAWER", "performDrawerUpdate() start: " + (showOnlyHalls ? "true" : "false"));

        if (drawerLinearLayout == null) {

            check = getResources().getDrawable(R.drawable.advancedmap_drawer_check);

            checkno = getResources().getDrawable(R.drawable.advancedmap_drawer_nocheck);

            textColor = getResources().getColor(R.color.drawer_text);

            paddingSmall = getResources().getDimensionPixelSize(R.dimen.paddingSmall);

            paddingMedium = getResources().getDimensionPixelSize(R.dimen.paddingMedium);

            textSize = getResources().getDimensionPixelSize(R.dimen.textSizeMapDrawer);

            drawerLineHeight = getResources().getDimensionPixelSize(R.dimen.mwc_advancedmapping_drawer_height);

            paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.mwc_advancedmapping_extra_space_top_bottom);

            dividerHeight = getResources().getDimensionPixelSize(R.dimen.advanced_map_divider_height);

            drawerFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/supermolot_light.otf");

            advanced_map_drawer_shadow_dy = getResources().getDimensionPixelSize(R.dimen.advanced_map_drawer_shadow_dy);

            advanced_map_drawer_shadow_radius = getResources().getDimensionPixelSize(R.dimen.advanced_map_drawer_shadow_radius);

            advanced_map_drawer_shadow_color = getResources().getColor(R.color.drawer_shadow_color);

        }

        // The container is looked up again on every call and cleared, so repeated calls never
        // duplicate rows.
        drawerLinearLayout = (LinearLayout) view.findViewById(R.id.advanced_map_drawerLinearLayout);

        drawerLinearLayout.removeAllViews();

        somethingAdded = false;

        if (!showOnlyHalls) {

            try {

                boolean isFirst = true;

                List<IMapLayerDataProvider> tmp = new ArrayList<IMapLayerDataProvider>();

                for (final IMapLayerDataProvider dp: getDataProviders()) {

                    if (dp.isShowAtDrawer()) {

                        boolean wasAdded = false;

                        if (showType != null) {

                            if (dp.getIdLayer().equals(showType)) {

                                dp.setVisibility(0);

                            } else {

                                dp.setVisibility(4);

                            }

                        }

                        // Insertion sort by upper-cased title; equal titles keep registration
                        // order because only a strictly smaller title is inserted earlier. For
                        // example, "b", "A", "c" end up as A, b, c.
                        for (int pos = 0; pos < tmp.size(); pos++) {

                            if (dp.getTitle().toUpperCase().compareTo(tmp.get(pos).getTitle().toUpperCase()) < 0) {

                                wasAdded = true;

                                tmp.add(pos, dp);

                                break;

                            }

                        }

                        if (!wasAdded) tmp.add(dp);

                    }

                }

                for (final IMapLayerDataProvider dp: tmp) {

                    if (dp.isShowAtDrawer()) {

                        try {

                            ImageView iv = new ImageView(getActivity());
                            // The icon is a square three medium paddings wide; a stream that fails
                            // to decode leaves the icon blank but keeps the row.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paddingMedium * 3, paddingMedium * 3);
                            params.gravity = Gravity.CENTER;
                            params.leftMargin = paddingMedium;
                            iv.setLayoutParams(params);

                            try {

                                Bitmap bmp = BitmapFactory.decodeStream(dp.getDrawerIcon(getActivity()));

                                iv.setImageBitmap(bmp);

                            } catch (Exception e) {

                                Log.d("ERROR", "The Bitmap isn't available", e);

                            }

                            TextView tv = new TextView(getActivity());
                            tv.setText(dp.getTitle().toUpperCase());
                            tv.setTextColor(textColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            tv.setTypeface(drawerFont);
                            tv.setPadding(paddingMedium, paddingMedium, paddingMedium, paddingMedium);
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.advancedmap_feedback_drawer_selected_category));

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    onClickDrawerDataProvider(dp);

                                }
                            });

                            // The trailing check or empty check shows the provider's current
                            // visibility.
                            if (dp.getVisibility()) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
                            } else {
                                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, checkno, null);
                            }

                            tv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            tv.setShadowLayer(advanced_map_drawer_shadow_radius, 0.0F, advanced_map_drawer_shadow_dy, advanced_map_drawer_shadow_color);

                            LinearLayout ll = new LinearLayout(getActivity());

                            // Only the first category row gets the top spacing.
                            if (isFirst) {

                                isFirst = false;

                                LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                paramsFirst.topMargin = paddingTopBottom;

                                ll.setLayoutParams(paramsFirst);

                            }

                            ll.setOrientation(LinearLayout.HORIZONTAL);

                            ll.addView(iv);

                            ll.addView(tv);

                            drawerLinearLayout.addView(ll);

                            somethingAdded = true;

                        } catch (Exception e) {

                            Log.d("ERROR", "Adding a line to the Drawer", e);

                        }

                    }

                }

            } catch (Exception e) {

                Log.d("ERROR", "dataProviders", e);

            }


            // Spacer row giving space under the category list; it is added even when no category
            // row was.
            LinearLayout ll = new LinearLayout(getActivity());

            LinearLayout.LayoutParams paramsFirst = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            paramsFirst.bottomMargin = paddingTopBottom;

            ll.setLayoutParams(paramsFirst);

            drawerLinearLayout.addView(ll);

        }

        Log.i("DRAWER", "performDrawerUpdate() shortcuts: " + shorcutsProviders.size());

        try {

            for (IMapDrawerShortcutsProvider sp: shorcutsProviders) {

                for (final Shortcut s: sp.getAll()) {

                    try {

                        // A divider precedes a shortcut only when some row is already present. The
                        // first shortcut in a halls-only drawer therefore has none.
                        if (somethingAdded) {

                            View v = new View(getActivity()); // SEPARATOR

                            v.setBackgroundResource(R.drawable.advancedmap_drawer_divider);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                            params.height = dividerHeight;
                            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                            params.setMargins(0, 0, 0, 0);
                            v.setLayoutParams(params);

                            v.setAlpha(0.6F);

                            drawerLinearLayout.addView(v);

                        } else {

                            somethingAdded = true;

                        }

                        TextView tv = new TextView(getActivity());
                        tv.setText(s.title);
                        tv.setTextColor(textColor);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setHeight(drawerLineHeight);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        tv.setPadding(paddingMedium*2, paddingMedium, paddingMedium, paddingMedium);

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A shortcut at altitude exactly 67.0 hides the lock and elevator
                                // controls and shows only shortcuts. Any other shortcut restores
                                // them and the full drawer when the lock was hidden.
                                if (s.altitude == 67.0){

                                    lockButton.setVisibility(View.INVISIBLE);
                                    elevatoricons.setVisibility(View.INVISIBLE);
                                    performDrawerUpdate(true);

                                } else {

                                    if (lockButton.getVisibility() != View.VISIBLE) {

                                        lockButton.setVisibility(View.VISIBLE);

                                        elevatoricons.setVisibility(View.VISIBLE);

                                        performDrawerUpdate(false);

                                    }

                                }

                                // Runs after the drawer rebuild and then moves the camera and
                                // closes the drawer.
                                onClickDrawerShortcut(s);

                            }

                        });

                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.advancedmap_feedback_drawer_selected_hall));

                        tv.setTypeface(drawerFont, Typeface.BOLD);

                        tv.setShadowLayer(advanced_map_drawer_shadow_radius, 0.0F, advanced_map_drawer_shadow_dy, advanced_map_drawer_shadow_color);

                        drawerLinearLayout.addView(tv);

                    } catch (Exception e) {

                        Log.d("ERROR", "Adding a line to the Drawer", e);

                    }

                }

            }

        } catch (Exception e) {

            Log.d("ERROR", "shorcutsProviders", e);

        }

    }

}
