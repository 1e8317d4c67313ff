package com.dortaro.moca;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortaro.moca.core.AlarmScheduler;
import com.dortaro.moca.core.ApplicationState;
import com.dortaro.moca.core.Instance;
import com.dortaro.moca.core.PushManager;
import com.dortaro.moca.location.GeoManager;
import com.dortaro.moca.proximity.ProximityManager;
import com.dortaro.moca.trackers.EventTracker;
import com.dortaro.moca.trackers.ProfileTracker;
import com.dortaro.moca.utils.MLog;

/**
 * Entry point of the MOCA SDK. initializeSDK reads the configuration from the manifest meta data;
 * until it succeeds the SDK is off and its services ignore every call.
 */
public final class MOCA {

    private static final String PREFS = "com.dortaro.moca";
    private static final String PREF_AUTO_INIT_ON_PUSH = "autoInitOnPush";

    private static LibContext _libContext;
    private static Instance _instance;
    /** The shown screen while the SDK is set up to be initialised next (setAutoInitOnPush). */
    private static Activity _setUpFrom;
    /** Keeps _setUpFrom on the shown screen (null while none is) until the SDK is initialised. */
    private static final Application.ActivityLifecycleCallbacks SET_UP_WATCH = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == _setUpFrom) {
                _setUpFrom = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            _setUpFrom = activity;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private MOCA() {
    }

    public static boolean initialized() {
        return _libContext != null;
    }

    public static LibContext getLibContext() {
        return _libContext;
    }

    /**
     * The instance exists before initialization, so a user can be looked up (and is null) while
     * the SDK is off.
     */
    public static synchronized Instance getInstance() {
        if (_instance == null) {
            _instance = new Instance();
        }
        return _instance;
    }

    /**
     * Stores whether the SDK may start itself when a push arrives. A screen that enables it is shown;
     * the SDK initialised next counts it (or the screen resumed after it paused) as resumed, as its
     * lifecycle watch starts after that resume.
     */
    public static void setAutoInitOnPush(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_AUTO_INIT_ON_PUSH, enabled).apply();
        Activity setUpFrom = enabled && context instanceof Activity ? (Activity) context : null;
        if (setUpFrom != null) {
            setUpFrom.getApplication().unregisterActivityLifecycleCallbacks(SET_UP_WATCH);
            setUpFrom.getApplication().registerActivityLifecycleCallbacks(SET_UP_WATCH);
        }
        _setUpFrom = setUpFrom;
    }

    /**
     * Initializes the SDK with the manifest configuration. An invalid configuration (missing app
     * key or secret) is logged and leaves the SDK off.
     *
     * @return true when the SDK is initialized
     */
    public static synchronized boolean initializeSDK(Application application) {
        Activity shown = _setUpFrom;
        _setUpFrom = null;
        application.unregisterActivityLifecycleCallbacks(SET_UP_WATCH);
        if (_libContext != null) {
            return true;
        }
        MOCAConfig config;
        try {
            config = MOCAConfig.getDefault(application);
        } catch (MOCAException e) {
            MLog.e("MOCA SDK initialization failed", e);
            return false;
        }
        MLog.setLogLevel(config.getLogLevel());
        _libContext = new LibContext(application, config);
        _libContext.start();
        if (shown != null) {
            _libContext.onActivityResumed(shown);
        }
        MLog.i("MOCA SDK initialized");
        return true;
    }

    public static synchronized void shutdown() {
        if (_libContext != null) {
            _libContext.stop();
            _libContext = null;
        }
    }

    /**
     * What the SDK's services share: the application, the configuration, the instance, the
     * trackers and services the configuration enables, and the app's foreground state as seen
     * through the activity lifecycle.
     */
    public static final class LibContext implements Application.ActivityLifecycleCallbacks {

        private final Application _application;
        private final MOCAConfig _config;
        private EventTracker _tracker;
        private ProfileTracker _profileTracker;
        private PushManager _pushManager;
        private GeoManager _geoManager;
        private ProximityManager _proximityManager;
        private Activity _topLevelActivity;
        private int _resumedActivities;

        LibContext(Application application, MOCAConfig config) {
            _application = application;
            _config = config;
        }

        /**
         * Uploads events every EVENT_UPLOAD_INTERVAL_MS; the geolocation and proximity services
         * start when enabled (proximity also needs Bluetooth LE).
         */
        void start() {
            _application.registerActivityLifecycleCallbacks(this);
            _tracker = new EventTracker(this);
            _profileTracker = new ProfileTracker(_application);
            _pushManager = new PushManager(this);
            AlarmScheduler.scheduleBroadcastEvery(_application, MOCACoreReceiver.ACTION_UPLOAD, _config.getEventUploadIntervalMs());
            if (_config.isGeoLocationServiceEnabled()) {
                _geoManager = new GeoManager(this);
            }
            if (_config.isProximityServiceEnabled() && ProximityManager.isProximityAvailable(_application)) {
                _proximityManager = ProximityManager.getInstance(this);
                _proximityManager.start();
            }
        }

        void stop() {
            _application.unregisterActivityLifecycleCallbacks(this);
            if (_proximityManager != null) {
                _proximityManager.stop();
            }
        }

        public Application getApplication() {
            return _application;
        }

        public MOCAConfig getConfig() {
            return _config;
        }

        public Instance getInstance() {
            return MOCA.getInstance();
        }

        public EventTracker getTracker() {
            return _tracker;
        }

        public ProfileTracker getProfileTracker() {
            return _profileTracker;
        }

        public PushManager getPushManager() {
            return _pushManager;
        }

        /** Null when geolocation is disabled. */
        public GeoManager getGeoManager() {
            return _geoManager;
        }

        /** Null when proximity is disabled or not available. */
        public ProximityManager getProximityManager() {
            return _proximityManager;
        }

        public ApplicationState getApplicationState() {
            return _resumedActivities > 0 ? ApplicationState.Active : ApplicationState.Background;
        }

        public Activity getTopLevelActivity() {
            return _topLevelActivity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            _resumedActivities++;
            _topLevelActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (_resumedActivities > 0) {
                _resumedActivities--;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (_topLevelActivity == activity) {
                _topLevelActivity = null;
            }
        }

        /**
         * An activity opened from a local push fires the push's action.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String actionId = activity.getIntent() != null ? activity.getIntent().getStringExtra(PushManager.EXTRA_ACTION_ID) : null;
            if (actionId != null && savedInstanceState == null && _proximityManager != null) {
                _proximityManager.handleActionFromPush(actionId);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
