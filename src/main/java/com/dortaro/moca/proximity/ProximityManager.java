/*
 * Coordinates the proximity features. It loads proximity data through a ProximityClient and hands
 * each new data set to the beacon driver, the geofence manager and a rebuilt CampaignManager. It
 * relays driver and data events to the app's listener and to the event and profile trackers.
 * Building an instance starts a background fetch, and every result goes through updateCurrentData,
 * which swaps the shared _data under the instance lock only when it differs. start() creates the
 * NAO driver lazily and feeds it any data already loaded; geofence callbacks and onRunCampaign
 * re-run the current campaigns.
 */
package com.dortaro.moca.proximity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCACallback;
import com.dortaro.moca.MOCAConfig;
import com.dortaro.moca.MOCAException;
import com.dortaro.moca.MOCAPlace;
import com.dortaro.moca.MOCAProximity;
import com.dortaro.moca.MOCAProximityService;
import com.dortaro.moca.MOCARegionState;
import com.dortaro.moca.MOCAZone;
import com.dortaro.moca.core.AlarmScheduler;
import com.dortaro.moca.drivers.nao.NaoDriver;
import com.dortaro.moca.location.GeoManager;
import com.dortaro.moca.proximity.handler.ActionCentral;
import com.dortaro.moca.proximity.helpers.Resolver;
import com.dortaro.moca.trackers.EventTracker;
import com.dortaro.moca.trackers.ProfileTracker;
import com.dortaro.moca.utils.MLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProximityManager implements MOCAProximityService {

    /**
     * Lowest Android API level accepted by isProximityAvailable; for example, a device on API 18
     * gets false.
     */
    public static final int MIN_API_VERSION = 19;
    // Global SDK context
    private MOCA.LibContext _context;
    // UX Central
    private ActionCentral _actionCentral;

    // Event tracker
    private EventTracker _eventTracker;
    // Profile tracker
    private ProfileTracker _profileTracker;

    // Internal Listener
    private InternalEventListener _internalListener;

    // Proximity data
    private ProximityData _data;

    // Driver
    private ProximityDriver _driver;

    // Event Listener
    private MOCAProximityService.EventListener _eventListener;

    // Proximity data client
    private ProximityClient _proximityClient;

    /**
     * Defaults to true. While it is false, start() returns at once, and setEnabled(false) also
     * stops a running driver.
     */
    private boolean _enabled = true;
    /**
     * Stays null until the first accepted data set and is replaced on every later change, so each
     * caller of execute() checks for null.
     */
    private CampaignManager _campaignManager;
    /**
     * Create ProximityManager service instance.
     */
    public static ProximityManager getInstance(MOCA.LibContext libContext) {
        // Each call builds a new instance rather than returning a shared one, and each
        // construction starts its own data fetch.
        return new ProximityManager(libContext);
    }

    private ProximityManager(MOCA.LibContext libContext) {
        _context = libContext;
        _actionCentral = new ActionCentral(libContext);
        _eventTracker = libContext.getTracker();
        _profileTracker = libContext.getProfileTracker();
        _internalListener = new InternalEventListener();
        // Runs last because the fetch callbacks use _internalListener and _actionCentral, which
        // must already be assigned.
        initData();
    }

    /**
     * Gives true only when the API level is at least MIN_API_VERSION and the package manager
     * reports Bluetooth LE. Otherwise it logs which check failed and gives false.
     */
    public static boolean isProximityAvailable(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < MIN_API_VERSION) {
            MLog.w("Proximity is not supported prior to API " + MIN_API_VERSION + ". Method invocation will be ignored");
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            MLog.w("Bluetooth Low Energy stack is not available");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Start proximity service
     */
    public void start() {
        if (!_enabled) {
            return;
        }
        if (!MOCA.initialized()) {
            return;
        }
        // Schedule hourly sync broadcast
        AlarmScheduler.scheduleBroadcastEvery(_context.getApplication(), "com.dortaro.moca.ACTION_SYNC", MOCAConfig.DEFAULT_DATA_FETCH_INTERVAL_MS);

        // The driver is created once; further start() calls leave it in place, though the sync
        // alarm above is scheduled again on every call.
        if(_driver == null) {
            // Check if Nao is enabled
            String naoEnabledStr = _context.getConfig().getCustomProperty("moca.CUSTOM_NAOMICRO_ENABLED");
            // A missing property counts as enabled. Only a value that Boolean.parseBoolean does
            // not read as true disables the driver: "false" or "no" disables it, while "TRUE"
            // keeps it.
            if (naoEnabledStr != null && !Boolean.parseBoolean(naoEnabledStr))  {
                // Naomicro is not enabled. Disabled driver and stay idle.
                MLog.d("NAO driver not enabled");
            } else {
                MLog.d("NAO driver enabled");
                String appKey = _context.getConfig().getCustomProperty("moca.CUSTOM_NAOMICRO_APP_KEY");
                // A missing key throws out of start() after the sync alarm has already been
                // scheduled, and before any driver is assigned.
                if (appKey == null) {
                    throw new RuntimeException("Invalid or missing NaoMicro SDK key. Please review moca.CUSTOM_NAOMICRO_APP_KEY parameter in AndroidManifest.xml configuration");
                }
                _driver = new NaoDriver(_context.getApplication(), appKey);
                _driver.setEventsListener(_internalListener);
                _driver.start();
                // Hand the data already loaded to the new driver.
                synchronized (this) {
                    // Data may have arrived before the driver existed, and updateCurrentData only
                    // pushes to a driver that is already set. This handoff covers that order, and
                    // it takes the same lock so it reads the latest _data.
                    if (_data != null) {
                        _driver.update(_data);
                    }
                }
            }
        }
    }

    /**
     * Stop proximity service
     */
    public void stop() {
        // Clearing the reference makes the next start() build a fresh NaoDriver. The repeating
        // sync alarm is not cancelled here.
        if (_driver != null) {
            _driver.stop();
            _driver = null;
        }
    }

    /**
     * Runs without a callback and is skipped before SDK initialization. Both failure branches fall
     * back to the client's cached data and differ only in log level and message.
     */
    public void  fetchAsync() {
        if (!MOCA.initialized()) {
            MLog.w("Ignoring fetch campaign because MOCA SDK is not initialized");
            return;
        }
        _proximityClient.updateAndReturnLatestData(new MOCACallback<ProximityData>() {
            @Override
            public void success(ProximityData result) {
                updateCurrentData(result);
            }

            @Override
            public void failure(MOCAException exception) {
                if (exception.getErrorCode() == MOCAException.ErrorCode.NoInternetConnection) {
                    MLog.w("No internet. Using proximity data from local cache [KEEP]");
                    updateCurrentData(_proximityClient.getLocalData());
                } else {
                    MLog.e("Failed fetching proximity data from cloud. Using local data [KEEP]", exception);
                    updateCurrentData(_proximityClient.getLocalData());
                }
            }
        });
    }
    /**
     * Fetch campaign information on demand.
     */
    public void fetchAsync(final MOCACallback<ProximityData> callback) {
        // Unlike the no-argument variant, this one does not check SDK initialization, and the
        // callback may be null. Current data is updated before the caller is told of the result.
        // In the failure path, errors from the cache fallback or from the caller's callback are
        // logged instead of thrown.
        _proximityClient.updateAndReturnLatestData(new MOCACallback<ProximityData>() {
            @Override
            public void success(ProximityData result) {
                updateCurrentData(result);
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void failure(MOCAException exception) {
                // Use Latest data
                try {
                    if (exception.getErrorCode() == MOCAException.ErrorCode.NoInternetConnection) {
                        MLog.w("No internet. Using proximity data from local cache");
                        updateCurrentData(_proximityClient.getLocalData());
                    } else {
                        MLog.e("Failed fetching proximity data from cloud. Using local data [KEEP]", exception);
                        updateCurrentData(_proximityClient.getLocalData());
                    }
                    if (callback != null) {
                        callback.failure(exception);
                    }
                } catch (Exception e) {
                    MLog.e("Handle fetchAsync failure error", e);
                }
            }
        });
    }

    public MOCAProximityService getService() {
        return this;
    }

    public ActionCentral getActionCentral() {
        return _actionCentral;
    }

    @Override
    public void setEventListener(EventListener listener) {
        _eventListener = listener;
    }

    @Override
    public EventListener getEventListener() {
        return _eventListener;
    }

    @Override
    public void setActionListener(ActionListener listener) {
        _actionCentral.setCustomListener(listener);
    }

    @Override
    public ActionListener getActionListener() {
        return _actionCentral.getCustomListener();
    }

    @Override
    public void setActionFilter(ActionFilter actionFilter) {
        _actionCentral.setActionFilter(actionFilter);
    }

    @Override
    public ActionFilter getActionFilter() {
        return _actionCentral.getActionFilter();
    }

    @Override
    public boolean getEnabled() {
        return _enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Only disabling acts on the driver; enabling again does not restart it, so start() must
        // be called afterwards.
        if (!enabled && _driver != null) {
            stop();
        }
        _enabled = enabled;
    }

    @Override
    public List<MOCABeacon> getBeacons() {
        // Gives a new list so callers cannot change the lists held by the data, and an empty list
        // until the first data arrives.
        return _data != null ? new ArrayList<>(_data.getBeacons()) : new LinkedList<MOCABeacon>();
    }

    @Override
    public List<MOCAPlace> getPlaces() {
        return _data != null ? new ArrayList<>(_data.getPlaces()) : new LinkedList<MOCAPlace>();
    }

    public List<Experience> getExperiences() {
        return _data != null ? new ArrayList<>(_data.getExperiences()) : new LinkedList<Experience>();
    }

    /**
     * Called with a geofence place id. Unknown ids, or no data yet, are ignored. The place is
     * marked Inside before campaigns re-run, so triggers see the new state.
     */
    public void onEnterGeoPlace(String id) {
        if (_data != null) {
            Resolver r = _data.getResolver();
            Place p = (Place) r.getPlaceById(id);
            if (p != null) {
                MLog.i("Enter place geofence: " + p.getName());
                p.updateState(MOCARegionState.Inside);
                if (_campaignManager != null) {
                    _campaignManager.execute();
                }
            }
        }
    }
    /**
     * Mirrors onEnterGeoPlace: the place is marked Outside, then campaigns re-run.
     */
    public void onExitGeoPlace(String id) {
        if (_data != null) {
            Resolver r = _data.getResolver();
            Place p = (Place) r.getPlaceById(id);
            if (p != null) {
                MLog.i("Exit place geofence: " + p.getName());
                p.updateState(MOCARegionState.Outside);
                if (_campaignManager != null) {
                    _campaignManager.execute();
                }
            }
        }
    }

    /**
     * A failure while building the client is logged, not thrown, so construction still completes.
     */
    void initData() {
        try {
            _proximityClient = new ProximityClient(_context.getApplication());
            // Fetch in background
            fetchAsync();
        } catch (Exception e) {
            MLog.e("InitData Failed", e);
        }
    }

    void updateCurrentData(ProximityData data) {
        // A null result, such as from an empty local cache, leaves the current data, driver,
        // geofences and campaigns unchanged.
        if (data == null) {
            MLog.w("Proximity data no yet available. [NOP]");
            return;
        }
        synchronized (this) {
            // The equals check stops an identical refresh from re-pushing the driver, reissuing
            // geofences and rebuilding campaigns.
            if (_data == null || !_data.equals(data)) {
                _data = data;
                // Each newly accepted data object gets the internal listener so that its events
                // reach InternalEventListener.
                _data.setListener(_internalListener);
                // Update driver
                if (_driver != null) {
                    MLog.d("Update proximity data with driver.");
                    _driver.update(data);
                }
                // Update geofences
                GeoManager gm = _context.getGeoManager();
                if (gm != null) {
                    // Only the places that carry a geofence are handed over.
                    gm.updateGeofences(_data.getPlacesWithGeofence());
                }

                if (data != null) {
                    // A new CampaignManager is built from the new data's campaigns and wired to
                    // the action central that carries out their actions.
                    _campaignManager = new CampaignManager(data.getCampaigns());
                    _campaignManager.setActionHandler(_actionCentral);
                } else {
                    _campaignManager = null;
                }
                if (_eventListener != null) {
                    // The listener gets a fresh copy of the beacons and is called while this
                    // thread still holds the instance lock.
                    _eventListener.didLoadedBeaconsData(getBeacons());
                }
            } else {
                MLog.d("Same data, no changes.");
            }
        }
    }

    /**
     * The action id from a push is looked up in the current data. With no data yet, the call does
     * nothing; an unknown id is logged.
     */
    public void handleActionFromPush(String actionId) {
        if (_data != null) {
            Action action = _data.findActionById(actionId);
            if (action != null) {
                MLog.d("Handling action from push: " + actionId);
                _actionCentral.handleActionFromPush(action);
            } else {
                MLog.w("Action from push not found: " + actionId);
            }
        }
    }

    /**
     * Receives events from the driver and from the current data set. It forwards each event to the
     * app's listener when one is set, and records enters, exits and sightings in the trackers
     * whether or not a listener exists.
     */
    private class InternalEventListener implements ProximityEventListener {

        @Override
        public void onRunCampaign() {
            // Campaigns are re-run when the driver or data asks, such as after state changes.
            if (_campaignManager != null) {
                _campaignManager.execute();
            }
        }

        @Override
        public void didEnterRange(MOCABeacon beacon, MOCAProximity proximity) {
            // The app listener is notified first, then the event and profile trackers record the
            // enter.
            if (_eventListener != null) {
                _eventListener.didEnterRange(beacon, proximity);
            }
            // Track event
            _eventTracker.trackProximity("enter", beacon, proximity);
            _profileTracker.trackEnterBeacon(beacon.getId());
        }

        @Override
        public void didExitRange(MOCABeacon beacon) {
            if (_eventListener != null) {
                _eventListener.didExitRange(beacon);
            }
            _eventTracker.trackProximity("exit", beacon);
            _profileTracker.trackExitBeacon(beacon.getId());

        }

        @Override
        public void didBeaconProximityChange(MOCABeacon beacon, MOCAProximity lastProximity, MOCAProximity currentProximity) {
            if (_eventListener != null) {
                _eventListener.didBeaconProximityChange(beacon, lastProximity, currentProximity);
            }
        }

        @Override
        public void didBeginSighting(MOCABeacon beacon) {
            _profileTracker.trackBeginBeaconSighting(beacon.getId());
        }

        @Override
        public void didEndSighting(MOCABeacon beacon, double sightingTime) {
            // A 2.5-second sighting is dropped, so a begin is recorded in the profile tracker with
            // no matching end; a 3.0-second sighting is tracked in both trackers.
            if (sightingTime >= 3.0) { // only sightings of at least 3 seconds are tracked
                _eventTracker.trackEndProximitySighting(beacon, sightingTime);
                _profileTracker.trackEndBeaconSighting(beacon.getId(), sightingTime);
            }
        }

        @Override
        public void didEnterPlace(MOCAPlace place) {
            if (_eventListener != null) {
                _eventListener.didEnterPlace(place);
            }
            _profileTracker.trackEnterPlace(place.getId());
            _eventTracker.trackProximity("enter", place);
        }

        @Override
        public void didExitPlace(MOCAPlace place) {
            if (_eventListener != null) {
                _eventListener.didExitPlace(place);
            }
            _profileTracker.trackExitPlace(place.getId());
            _eventTracker.trackProximity("exit", place);
        }

        @Override
        public void didEnterZone(MOCAZone zone) {
            if (_eventListener != null) {
                _eventListener.didEnterZone(zone);
            }
            _profileTracker.trackEnterZone(zone.getId());
            _eventTracker.trackProximity("enter", zone);
        }

        @Override
        public void didExitZone(MOCAZone zone) {
            if (_eventListener != null) {
                _eventListener.didExitZone(zone);
            }
            _profileTracker.trackExitZone(zone.getId());
            _eventTracker.trackProximity("exit", zone);
        }

        @Override
        public boolean handleCustomTrigger(String triggerId) {
            if (_eventListener != null) {
               // Returns the listener's answer, and false when no listener is set.
               return _eventListener.handleCustomTrigger(triggerId);
            }
            return false;
        }

        @Override
        public void didLoadedBeaconsData(List<MOCABeacon> beacons) {
            // This forwards the notice coming from the listener side; updateCurrentData sends its
            // own notice directly when it accepts new data.
            if (_eventListener != null) {
                _eventListener.didLoadedBeaconsData(beacons);
            }
        }
    };
}
