/*
 * A bound Android service that runs a positioning engine through a native bridge and relays its
 * status, positions and device events to remote listeners. The application name passed by the
 * first registering client is hashed, and levelForHash maps the hash to a feature level from 0 to
 * 4. That level decides what startClient builds. At level 2 and above it builds the WiFi, OS
 * location, motion and BLE sensors and the native bridge, and at level 4 also a replay source. At
 * level 1 it builds a KML player instead. The same level gates most binder calls. Status changes
 * go through setStatus, which defers the status 1 broadcast by ten seconds, and unregisterClient
 * tears everything down.
 */
package com.telmeno;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.telmeno.naomicroservice.helpers.AssetCopier;
import com.telmeno.sitedata.SiteUpdater;
import com.telmeno.sitedata.TaskListener;
import com.telmeno.sitedata.net.HttpDownloader;
import com.telmeno.sitedata.net.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Engine callbacks arrive through the NativeBridgeListener methods and are rebroadcast to every
 * listener registered in clients.
 */
public abstract class NaoLocationService extends Service implements NativeBridgeListener {
    // Falls back to a non-deferred "location unavailable" broadcast after the timeout
    final class StatusTimeoutTask extends TimerTask {
        /**
         * Holds the enclosing service, so the task can call its private setStatus when the timer
         * fires.
         */
        private NaoLocationService service;

        StatusTimeoutTask() {
            this.service = NaoLocationService.this;
        }

        @Override
        public final void run() {
            // Passing false skips the deferral and the change check, so status 1 is broadcast even
            // if lastStatus is already 1.
            this.service.setStatus(1, false);
        }
    }

    /**
     * Stays null below level 2 and after teardown; binder methods check it before use.
     */
    private NaoNativeBridge nativeBridge;
    private KmlPlayer kmlPlayer;
    private WifiSensor wifiSensor;
    private OsLocationSensor cellSensor;
    private ReplaySource replaySensor;
    private MemsSensor motionSensor;
    /**
     * A value of 0 or less means the next registration goes through first-client level selection
     * and startup.
     */
    private int clientCount;
    /**
     * Every broadcast over this list runs inside synchronized(clients), because RemoteCallbackList
     * throws IllegalStateException when beginBroadcast is called while another broadcast is still
     * open.
     */
    private final RemoteCallbackList clients;

    /**
     * A pending deferred status 1 broadcast; it is read and changed only while holding the service
     * monitor.
     */
    private Timer timeoutTimer;
    /**
     * Set to 1 in onCreate, and changed only when a broadcast reaches at least one listener.
     */
    private int lastStatus;
    private boolean loggingEnabled;


    /**
     * A hash of 0 maps to level 0. This field is raised only on first registration and is not
     * reset on unregister.
     */
    int sourceHash;
    private boolean highAccuracy;
    private BleSensor bleSensor;
    /**
     * Created in onCreate, so it is null for any call that comes in earlier.
     */
    private StoragePaths paths;
    /**
     * Reset by each registration call; true skips site synchronization for unknown application
     * names.
     */
    private boolean usePdb;
    /**
     * Filled during first-client startup with the four live sensors. Entries are null for sensors
     * that were not created. Cleared on teardown.
     */
    private List sensorList;

    private final INaoLocationService.Stub binder;



    /**
     * With informerOnChange true, status 1 is not sent at once. It schedules a ten-second timer
     * and returns, and any other status that comes first cancels it, so short outages are never
     * broadcast. Example: setStatus(1, true) and then setStatus(2, true) four seconds later
     * cancels the timer, and clients see only 2, and only if lastStatus was not already 2. A
     * second setStatus(1, true) while a timer is pending does nothing.
     */
    private synchronized void setStatus(final int status, boolean informerOnChange) {
        if (status != 1 || !informerOnChange) {
            // Any broadcast that actually goes out cancels a pending deferred status 1, so a stale
            // timeout cannot overwrite a newer status.
            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
                this.timeoutTimer = null;
            }
            synchronized (this.clients) {
                if (status != this.lastStatus || !informerOnChange) {
                    int count = this.clients.beginBroadcast();
                    // lastStatus is not updated when there are no listeners, so the same status is
                    // broadcast again once a listener exists.
                    if (count > 0) {
                        this.lastStatus = status;
                        Logger.warn(this.getClass().getName(), "Sending new status [" + status + "] to " + count + " registered client(s) via onStatusChanged()");
                    }
                    for (int i = 0; i < count; ++i) {
                        try {
                            ((INaoLocationListener) this.clients.getBroadcastItem(i)).onStatusChanged(status);
                        } catch (RemoteException e) {
                            Logger.error(this.getClass().getName(), "RemoteException-Cannot broadcast status");
                        }
                    }
                    this.clients.finishBroadcast();
                }
            }
        } else if (this.timeoutTimer == null) {
            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new StatusTimeoutTask(), 10000L);
            return;
        }
    }

    /**
     * Registers the listener, and runs startup only when the count goes from 0 to 1. Each sensor
     * is built only if it is still null and the level is 2 or higher. Example: at level 2 this
     * copies the bundled "pdbs" assets, builds all four sensors and the bridge, and starts the
     * engine. At level 3 or 4 the engine is wired but not started here. At level 0 the listener is
     * only registered.
     */
    private void startClient(final INaoLocationListener client, final String applicationName) {
        this.clients.register(client);
        ++this.clientCount;
        if (this.clientCount == 1) {
            final AssetCopier copier = new AssetCopier(this);
            if (levelForHash(this.sourceHash) == 2) {
                copier.copyAssetDirectory("pdbs", this.paths.getRootDir().getAbsolutePath(), true);
            }
            if (this.wifiSensor == null && levelForHash(this.sourceHash) >= 2) {
                (this.wifiSensor = new WifiSensor(this, levelForHash(this.sourceHash) >= 3 && this.highAccuracy)).start();
            }
            this.sensorList.add(this.wifiSensor);
            if (this.cellSensor == null && levelForHash(this.sourceHash) >= 2) {
                (this.cellSensor = new OsLocationSensor(this)).start();
            }
            this.sensorList.add(this.cellSensor);
            if (this.motionSensor == null && levelForHash(this.sourceHash) >= 2) {
                (this.motionSensor = new MemsSensor(this)).start();
            }
            this.sensorList.add(this.motionSensor);
            if (this.bleSensor == null && levelForHash(this.sourceHash) >= 2) {
                // createBleSensor may leave bleSensor null on older API levels, and a null entry
                // is then added to sensorList.
                this.createBleSensor();
            }
            this.sensorList.add(this.bleSensor);
            if (this.replaySensor == null && levelForHash(this.sourceHash) >= 4) {
                (this.replaySensor = new ReplaySource(this)).start();
            }
            // initNative and setDeviceInfo run before setSensors. DeviceInfo.instance is set up by
            // DeviceInfo.getInstance in onCreate.
            if (levelForHash(this.sourceHash) >= 2) {
                (this.nativeBridge = new NaoNativeBridge(this)).start();
                this.nativeBridge.initNative();
                this.nativeBridge.setDeviceInfo(DeviceInfo.instance.getDeviceId(), DeviceInfo.instance.getModel());
                // Without a WiFi sensor the bridge gets no sensors and clients get status 0;
                // otherwise they get status 2.
                if (this.wifiSensor != null) {
                    this.nativeBridge.setSensors(this.wifiSensor, this.cellSensor, this.motionSensor, this.bleSensor);
                    this.setStatus(2, true);
                } else {
                    Logger.error(this.getClass().getName(), "Unable to use the WiFi Sensor!");
                    this.setStatus(0, true);
                }
                // Only level 2 configures and starts the engine here, from the config, pdb
                // directory and pdb name held in paths.
                if (levelForHash(this.sourceHash) == 2) {
                    this.nativeBridge.setNaoOptions(true, this.paths.getConfigFile().getAbsolutePath(), this.paths.getPdbDir().getAbsolutePath(), this.paths.getPdbName(), applicationName);
                    this.nativeBridge.updateSensorsCapabilities();
                    this.nativeBridge.startEngine();
                }
                // The OS location and GPS checks run right after startup, so listeners learn at
                // once if those providers are already off.
                if (this.cellSensor == null || !this.cellSensor.hasEnabledProvider()) {
                    this.onLocOsOff();
                }
                if (this.cellSensor == null || !this.cellSensor.isGpsEnabled()) {
                    this.onGpsOff();
                }
            } else if (levelForHash(this.sourceHash) == 1) {
                (this.kmlPlayer = new KmlPlayer()).setListener(this);
                this.kmlPlayer.setKmlPath(this.paths.getKmlFile().getAbsolutePath());
                this.kmlPlayer.start();
            }
            Logger.warn(this.getClass().getName(), "Nao Version: " + NaoNativeBridge.getVersion());
        }
    }

    public static void sendStopMessage() {
        // Posts message code 6, with both arguments 0, to the bridge's static handler without
        // needing a service instance.
        NaoNativeBridge.handler.sendMessage(Message.obtain(NaoNativeBridge.handler, 6, 0, 0));
    }


    /**
     * Dereferences nativeBridge with no null check, so callers must check it first, as getOffset
     * does.
     */
    public final double getNativeValue() {
        return this.nativeBridge.getLogRefreshRate();
    }

    @Override
    public void onNewNativeBridgeStatus(final int wifiStatus, final int gpsStatus, final int ambientStatus, final int logStatus) {
        synchronized (this.clients) {
            if (levelForHash(this.sourceHash) >= 3) {
                for (int clientsCount = this.clients.beginBroadcast(), i = 0; i < clientsCount; ++i) {
                    try {
                        ((INaoLocationListener) this.clients.getBroadcastItem(i)).a(wifiStatus, gpsStatus, ambientStatus, logStatus);
                    } catch (RemoteException e) {
                        Logger.error(this.getClass().getName(), "RemoteException-Cannot NNB status");
                    }
                }
                this.clients.finishBroadcast();
            }
        }
        if (ambientStatus == -2) {
            this.setStatus(0, true);
        } else if (ambientStatus == -1) {
            Logger.warn(this.getClass().getName(), "NAO location is not available for the moment");
            this.setStatus(1, true);
        } else if (ambientStatus == 0) {
            this.setStatus(2, true);
        } else if (ambientStatus == 1) {
            this.setStatus(2, true);
        }
    }

    @Override
    public void onNewNativeBridgePosition(final Location location) {
        this.setStatus(2, true);
        synchronized (this.clients) {
            int clientsCount;
            try {
                clientsCount = this.clients.beginBroadcast();
            } catch (IllegalStateException e) {
                Logger.error(this.getClass().getName(), e.getMessage());
                return;
            }
            String message = "onLocationChanged[" + clientsCount + "] at (" + location.getLatitude() + "," + location.getLongitude() + "," + location.getAltitude() + ")";
            if (location.hasAccuracy()) {
                message = message + " acc. " + location.getAccuracy();
            }
            Logger.warn(this.getClass().getName(), message);
            for (int i = 0; i < clientsCount; ++i) {
                try {
                    ((INaoLocationListener) this.clients.getBroadcastItem(i)).onLocationChanged(location);
                } catch (RemoteException e) {
                    Logger.error(this.getClass().getName(), "RemoteException-Cannot broadcast location");
                }
            }
            this.clients.finishBroadcast();
        }
    }

    /**
     * Returns true only when a BLE sensor was created. One manufacturer on API 17 gets the
     * GATT-based sensor, API 18 and above get the scan-based one, and older devices get none, so
     * bleSensor stays null.
     */
    private boolean createBleSensor() {
        boolean status = true;
        if (android.os.Build.MANUFACTURER.equals("samsung") && android.os.Build.VERSION.SDK_INT == 17) {
            Logger.warn(this.getClass().getName(), "Samsung on 4.2 Create -> BleSensor42Samsung");
            this.bleSensor = new BleGattSensor(this);
            this.bleSensor.start();
        } else if (Build.VERSION.SDK_INT >= 18) {
            Logger.warn(this.getClass().getName(), "Device on version >= 4.3  -> Create BleSensor43");
            this.bleSensor = new BleScanSensor(this);
            this.bleSensor.start();
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Sent both from first-client startup and by whatever calls these public methods; errors for a
     * dead listener are logged and the loop moves on to the rest.
     */
    public void onGpsOff() {
        synchronized (this.clients) {
            for (int count = this.clients.beginBroadcast(), i = 0; i < count; ++i) {
                try {
                    ((INaoLocationListener) this.clients.getBroadcastItem(i)).onGpsOff();
                } catch (RemoteException e) {
                    Logger.error(this.getClass().getName(), "RemoteException-Cannot broadcast event");
                }
            }
            this.clients.finishBroadcast();
        }
    }

    /**
     * Same broadcast pattern as onGpsOff, with the OS location off event.
     */
    public void onLocOsOff() {
        synchronized (this.clients) {
            for (int count = this.clients.beginBroadcast(), i = 0; i < count; ++i) {
                try {
                    ((INaoLocationListener) this.clients.getBroadcastItem(i)).onLocOsOff();
                } catch (RemoteException e) {
                    Logger.error(this.getClass().getName(), "RemoteException-Cannot broadcast event");
                }
            }
            this.clients.finishBroadcast();
        }
    }

    @Override
    public void onDisplayHeadingCalibration() {
        synchronized (this.clients) {
            for (int count = this.clients.beginBroadcast(), i = 0; i < count; ++i) {
                try {
                    ((INaoLocationListener) this.clients.getBroadcastItem(i)).onDisplayHeadingCalibration();
                } catch (RemoteException e) {
                    Logger.error(this.getClass().getName(), "RemoteException-Cannot broadcast heading");
                }
            }
            this.clients.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    /**
     * Only a first registration (clientCount at or below 0) picks the level; later ones just
     * register. The level can only rise. Example: if sourceHash maps to 3, a later first
     * registration whose name maps to 2 keeps level 3 but still starts with it. A name that maps
     * to 0 falls back to level 2, either at once or after site synchronization.
     */
    private void handleRegistration(final INaoLocationListener client, final String applicationName) throws RemoteException {
        if (this.clientCount <= 0) {
            final int hash = applicationName.hashCode();
            final int newLevel = levelForHash(hash);
            if (newLevel > levelForHash(this.sourceHash)) {
                this.sourceHash = hash;
            }
            // Only a log line; the level is not changed here.
            if (levelForHash(this.sourceHash) == 3 && this.getApplicationContext().getPackageName().equals("com.telmeno.naologger")) {
                Logger.warn(this.getClass().getName(), "checkPackageNameIfTrialMode :  true");
            } else {
                Logger.warn(this.getClass().getName(), "PackageName : " + this.getApplicationContext().getPackageName());
            }
            if (levelForHash(this.sourceHash) != 2 && (levelForHash(this.sourceHash) != 3 || !this.getApplicationContext().getPackageName().equals("com.telmeno.naologger")) && levelForHash(this.sourceHash) == 4 && !this.getApplicationContext().getPackageName().equals("com.telmeno.logger")) {
            }
            // newLevel, not the stored level, decides this branch. A known name starts at once
            // with the possibly higher stored level.
            if (newLevel > 0) {
                this.startClient(client, applicationName);
            } else if (!this.usePdb && HttpDownloader.isNetworkAvailable(this)) {
                // Unknown key: synchronize the site data first, then start with the default level
                final SiteUpdater updater = new SiteUpdater(applicationName);
                // Until synchronization ends, clientCount stays 0 and the listener is not
                // registered, so another registration in the meantime also takes the first-client
                // path.
                updater.setListener(new TaskListener() {
                    @Override
                    public final void onStart() {
                        Logger.warn(getClass().getName(), "onSynchronizationStarted....");
                    }

                    @Override
                    public final void onSuccess() {
                        Logger.warn(getClass().getName(), "onSynchronizationSuccess....");
                        // This hash maps to level 2, the default for names levelForHash does not
                        // know. Paths then come from the first synchronized site.
                        NaoLocationService.this.sourceHash = 517948267;
                        NaoLocationService.this.setLoggingPaths(true, updater.getFirstSiteId(), SiteUpdater.getPdbsDirName());
                        NaoLocationService.this.startClient(client, applicationName);
                    }

                    @Override
                    public final void onFailure() {
                        Logger.warn(getClass().getName(), "onSynchronizationFailure....");
                        try {
                            // The listener was never registered, so it is called directly instead
                            // of through a broadcast.
                            client.onStatusChanged(0);
                        } catch (RemoteException e) {
                            Logger.error(getClass().getName(), "RemoteException-Cannot broadcast status");
                        }
                    }
                });
                updater.execute();
            } else {
                // Used when a pdb was given or no network is present. Site paths are set only when
                // no pdb was supplied, so a given pdb path is kept.
                this.sourceHash = 517948267;
                if (!this.usePdb) {
                    this.setLoggingPaths(true, new SiteUpdater(applicationName).getFirstSiteId(), SiteUpdater.getPdbsDirName());
                }
                this.startClient(client, applicationName);
            }
        } else {
            this.clients.register(client);
            ++this.clientCount;
        }
    }

    @Override
    public void onCreate() {
        // DeviceInfo and PreferenceStore are set up before any registration can reach startClient,
        // which reads DeviceInfo.instance.
        super.onCreate();
        DeviceInfo.getInstance(this);
        PreferenceStore.getInstance().setContext(this);
        this.paths = new StoragePaths();
        // Starting at 1 means the first status 0 or 2 sent by startup counts as a change and is
        // broadcast.
        this.lastStatus = 1;
        this.clientCount = 0;
        this.timeoutTimer = null;
    }

    // Maps the hash of the registering application's key to its feature level
    private static int levelForHash(final int hash) {
        // Any hash not in the table, including 0, gives level 0. Levels used elsewhere: 1 runs the
        // KML player; 2 and up run the native engine; 3 and up allow logging and raw engine
        // status; only 4 allows replay.
        int level = 0;
        switch (hash) {
            case 97406: {
                level = 3;
                break;
            }
            case 517948267: {
                level = 2;
                break;
            }
            case 1336193813: {
                level = 1;
                break;
            }
            case 1259448210: {
                level = 4;
                break;
            }
        }
        return level;
    }

    /**
     * Switches the engine from replay back to live sensors. The deferred status 1 and the final
     * status 2 bracket the switch, and the second call cancels the timer. So clients see only 2,
     * unless the switch takes longer than ten seconds.
     */
    public final void startLiveTracking() {
        if (this.nativeBridge != null) {
            this.getClass().getName();
            Logger.init();
            this.setStatus(1, true);
            // Puts the replay source in state 1, the same state teardown uses, before the bridge
            // is reset and rewired.
            this.replaySensor.setState(1, 0);
            this.nativeBridge.reset();
            if (this.wifiSensor == null) {
                (this.wifiSensor = new WifiSensor(this, levelForHash(this.sourceHash) >= 4 && this.highAccuracy)).start();
            } else {
                // Existing sensors are put back in state 0 and are not recreated.
                this.wifiSensor.setState(0, 0);
            }
            if (this.cellSensor == null) {
                (this.cellSensor = new OsLocationSensor(this)).start();
            } else {
                this.cellSensor.setState(0, 0);
            }
            if (this.motionSensor == null) {
                (this.motionSensor = new MemsSensor(this)).start();
            } else {
                this.motionSensor.setState(0, 0);
            }
            if (this.bleSensor == null) {
                this.createBleSensor();
            } else {
                this.bleSensor.setState(0, 0);
            }
            this.nativeBridge.setSensors(this.wifiSensor, this.cellSensor, this.motionSensor, this.bleSensor);
            this.getClass().getName();
            Logger.init();
            this.setStatus(2, true);
        } else {
            // Without a bridge there is nothing to switch, so clients get status 0 straight away.
            Logger.error(this.getClass().getName(), "Trying to use replay functions when initialization did not go ok!");
            this.setStatus(0, true);
        }
    }

    /**
     * Swaps the live sensors for the replay source in all four bridge slots and restarts the
     * engine. Status stays at a deferred 1 until a position or engine status sets 2. Otherwise 1
     * is broadcast after ten seconds, and 0 is sent at once if the replay source reports it is not
     * available.
     */
    public final void startReplay() {

        if (this.nativeBridge != null) {
            this.nativeBridge.setNaoOptions(this.loggingEnabled, this.paths.getConfigFile().getAbsolutePath(), this.paths.getPdbDir().getAbsolutePath(), this.paths.getPdbName(), " startReplay");
            this.setStatus(1, true);
            if (this.wifiSensor != null) {
                this.wifiSensor.setState(1, 0);
            }
            if (this.cellSensor != null) {
                this.cellSensor.setState(1, 0);
            }
            if (this.motionSensor != null) {
                this.motionSensor.setState(1, 0);
            }
            if (this.bleSensor != null) {
                this.bleSensor.setState(1, 0);
            }
            // Logging is stopped before the sensors are swapped, so replayed data is not written
            // to a live log.
            this.nativeBridge.stopLogging();
            this.nativeBridge.setSensors(this.replaySensor, this.replaySensor, this.replaySensor, this.replaySensor);
            this.nativeBridge.startEngine();
            if (!this.replaySensor.isAvailable()) {
                Logger.error(this.getClass().getName(), "Fatal RSensor failure!");
                this.setStatus(0, true);
            }
        } else {
            Logger.error(this.getClass().getName(), "Trying to use replay functions when initialization did not go ok!");
            this.setStatus(0, true);
        }
    }

    /**
     * These delegations dereference replaySensor, which exists only at level 4. The binder calls
     * them only at that level.
     */
    public final void resumeReplay() {
        this.replaySensor.resumeTimer();
    }

    public final void pauseReplay() {
        this.replaySensor.stopIfRunning();
    }

    public final void setReplayPath(final String replayPath) throws RemoteException {
        this.replaySensor.setFileName(replayPath);
    }

    /**
     * Stored for sensors created later, and pushed at once to a running WiFi sensor.
     */
    public final void setHighAccuracy(final boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
        if (this.wifiSensor != null) {
            this.wifiSensor.setOptimization(highAccuracy);
        }
    }

    /**
     * Needs paths to exist, that is, onCreate must have run. loggingEnabled is later passed to
     * setNaoOptions by startReplay and setProviderStatus.
     */
    public final void setLoggingPaths(final boolean loggingEnabled, final String projectName, final String pdbName) {
        this.paths.setPdb(pdbName);
        this.paths.setProjectName(projectName);
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Runs before onCreate, so paths stays null until onCreate creates it.
     */
    public NaoLocationService() {
        this.nativeBridge = null;
        this.kmlPlayer = null;
        this.wifiSensor = null;
        this.cellSensor = null;
        this.motionSensor = null;
        this.bleSensor = null;
        this.replaySensor = null;
        this.clients = new RemoteCallbackList();
        this.sourceHash = 0;
        this.highAccuracy = false;
        this.paths = null;
        this.usePdb = false;
        this.sensorList = new ArrayList();
        // Each binder method checks the level at call time, so results depend on which application
        // registered first.
        this.binder = new INaoLocationService.Stub() {

            @Override
            public final double getOffset() {
                double offset = 0.0;
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 4 && NaoLocationService.this.nativeBridge != null) {
                    offset = NaoLocationService.this.getNativeValue();
                }
                return offset;
            }

            @Override
            public final void resetState() throws RemoteException {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3 && NaoLocationService.this.nativeBridge != null) {
                    NaoLocationService.this.nativeBridge.stopLogging();
                    LogFile.getInstance().closeFile();
                }
            }

            @Override
            public final void injectLocation(final long time, final double x, final double y, final double z, final int markerType) {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3 && NaoLocationService.this.nativeBridge != null) {
                    NaoLocationService.this.nativeBridge.logMarker(time, x, y, z, markerType);
                }
            }

            @Override
            public final void setProfile(final String replayPath) throws RemoteException {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 4) {
                    NaoLocationService.this.setReplayPath(replayPath);
                }
            }

            @Override
            public final void setProviderStatus(final String logName, final int memsRecording) throws RemoteException {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3) {
                    boolean sensorsCreated = false;
                    if (NaoLocationService.this.nativeBridge == null) {
                        Logger.warn(NaoLocationService.this.getClass().getName(), "Can't start Logging - native bridge is empty !!");
                        return;
                    }
                    // Any nonzero memsRecording turns motion recording on.
                    NaoLocationService.this.nativeBridge.setMemsRecording(memsRecording != 0);
                    NaoLocationService.this.nativeBridge.setNaoOptions(NaoLocationService.this.loggingEnabled, NaoLocationService.this.paths.getConfigFile().getAbsolutePath(), NaoLocationService.this.paths.getPdbDir().getAbsolutePath(), NaoLocationService.this.paths.getPdbName(), "startLogging");
                    if (NaoLocationService.this.wifiSensor == null) {
                        (NaoLocationService.this.wifiSensor = new WifiSensor(NaoLocationService.this, NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3 && NaoLocationService.this.highAccuracy)).start();
                        sensorsCreated = true;
                    }
                    if (NaoLocationService.this.cellSensor == null) {
                        (NaoLocationService.this.cellSensor = new OsLocationSensor(NaoLocationService.this)).start();
                        sensorsCreated = true;
                    }
                    if (NaoLocationService.this.motionSensor == null) {
                        (NaoLocationService.this.motionSensor = new MemsSensor(NaoLocationService.this)).start();
                        sensorsCreated = true;
                    }
                    if (NaoLocationService.this.bleSensor == null) {
                        sensorsCreated = NaoLocationService.this.createBleSensor() || sensorsCreated;
                    }
                    if (sensorsCreated && NaoLocationService.this.wifiSensor != null) {
                        NaoLocationService.this.nativeBridge.setSensors(NaoLocationService.this.wifiSensor, NaoLocationService.this.cellSensor, NaoLocationService.this.motionSensor, NaoLocationService.this.bleSensor);
                    }
                    NaoLocationService.this.nativeBridge.startLogging(logName);
                }
            }

            @Override
            public final void setMockEnabled(final boolean highAccuracy) {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3) {
                    NaoLocationService.this.setHighAccuracy(highAccuracy);
                }
            }

            @Override
            public final void configureProviders(final boolean loggingEnabled, final String projectName, final String pdbName) {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3) {
                    NaoLocationService.this.setLoggingPaths(loggingEnabled, projectName, pdbName);
                }
            }

            @Override
            public final void setSensorFlags(final boolean wifiEnabled, final boolean bleEnabled, final boolean memsEnabled, final boolean gpsEnabled) {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 3 && NaoLocationService.this.nativeBridge != null) {
                    NaoLocationService.this.nativeBridge.setSensorsEnabled(wifiEnabled, bleEnabled, memsEnabled, gpsEnabled);
                }
            }

            @Override
            public final void start() {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 4) {
                    NaoLocationService.this.startReplay();
                }
            }

            @Override
            public final void stop() {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 4) {
                    NaoLocationService.this.pauseReplay();
                }
            }

            @Override
            public final void pause() {
                if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 4) {
                    NaoLocationService.this.pauseReplay();
                }
            }

            @Override
            public final void resume() {
                if (levelForHash(NaoLocationService.this.sourceHash) == 4) {
                    NaoLocationService.this.startLiveTracking();
                }
            }

            @Override
            public final String getDatabaseVersions() {
                return NaoLocationService.this.nativeBridge != null ? NaoLocationService.this.nativeBridge.getPdbString() : null;

            }

            @Override
            public final String getSoftwareVersion() {
                return NaoNativeBridge.getVersion();
            }

            @Override
            public final boolean isDeviceCompatible() {
                return NaoLocationService.this.lastStatus != 0 || NaoLocationService.this.nativeBridge.nativeIsDeviceCompatible() != -1;
            }

            @Override
            public final void registerClient(final INaoLocationListener listener, final String applicationName) throws RemoteException {
                final long timestamp = Math.round(System.currentTimeMillis() % Math.pow(2, 32));
                NaoLocationService.this.usePdb = false;
                Logger.warn(this.getClass().getName(), "Registering into NaoLocationService... Welcome! (" + timestamp + ")");
                NaoLocationService.this.handleRegistration(listener, applicationName);

            }

            @Override
            public final void registerClientWithPdb(final INaoLocationListener listener, final String applicationName, final String pdbPath) throws RemoteException {
                long timestamp = Math.round(System.currentTimeMillis() % Math.pow(2, 32));
                if (pdbPath != null) {
                    NaoLocationService.this.usePdb = true;
                    Logger.warn(this.getClass().getName(), "Registering [with pdb] into NaoLocationService... Welcome! (" + timestamp + ")");
                    if (NaoLocationService.this.clientCount <= 0 && NaoLocationService.this.paths != null) {
                        NaoLocationService.this.paths.setPdbPath(pdbPath);
                    }
                    NaoLocationService.this.handleRegistration(listener, applicationName);
                } else {
                    NaoLocationService.this.usePdb = false;
                    Logger.error(this.getClass().getName(), "pdb path name is null !!");
                    Logger.warn(this.getClass().getName(), "Registering into NaoLocationService... Welcome! (" + timestamp + ")");
                    NaoLocationService.this.handleRegistration(listener, applicationName);
                }
            }

            @Override
            public final void setPowerRequirement(final int batteryStatus) throws RemoteException {
                if (!(NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) >= 2) || NaoLocationService.this.nativeBridge == null) {
                    Logger.error(NaoLocationService.this.getClass().getName(), "Can't set Power Requirement !!");
                } else {
                    switch (batteryStatus) {
                        default: {
                            return;
                        }
                        case 1: {
                            NaoLocationService.this.nativeBridge.setBackgroundStatus(true);
                            return;
                        }
                        case 2: {
                            NaoLocationService.this.nativeBridge.setBackgroundStatus(true);
                            return;
                        }
                        case 3: {
                            NaoLocationService.this.nativeBridge.setBackgroundStatus(false);
                            return;
                        }
                    }
                }
            }

            @Override
            public final void unregisterClient(final INaoLocationListener listener) throws RemoteException {
                final long timestamp = Math.round(System.currentTimeMillis() % Math.pow(2, 32));
                Logger.warn(this.getClass().getName(), "Unregistering from NaoLocationService... Bye-bye! (" + timestamp + ")");
                final boolean hadClients = NaoLocationService.this.clientCount != 0;
                NaoLocationService.this.clientCount = 0;
                NaoLocationService.this.clients.unregister(listener);
                if (hadClients) {
                    // The timer is cancelled under the service monitor, the same lock setStatus
                    // holds while it uses the timer.
                    synchronized (NaoLocationService.this) {
                        if (NaoLocationService.this.timeoutTimer != null) {
                            NaoLocationService.this.timeoutTimer.cancel();
                            NaoLocationService.this.timeoutTimer = null;
                        }
                    }
                    if (NaoLocationService.this.kmlPlayer != null) {
                        NaoLocationService.this.kmlPlayer.stop();
                        NaoLocationService.this.kmlPlayer = null;
                    }
                    if (NaoLocationService.this.nativeBridge != null) {
                        // The native reset is sent only at level 2, the only level whose engine
                        // startClient starts.
                        if (NaoLocationService.this.levelForHash(NaoLocationService.this.sourceHash) == 2) {
                            NaoNativeBridge.sendReset();
                        }
                        NaoLocationService.this.nativeBridge = null;
                    }
                    if (NaoLocationService.this.replaySensor != null) {
                        NaoLocationService.this.replaySensor.setState(1, 0);
                        NaoLocationService.this.replaySensor = null;
                    }
                    if (NaoLocationService.this.wifiSensor != null) {
                        NaoLocationService.this.wifiSensor.setState(1, 0);
                        // WiFi and BLE also restore the hardware state they saved, besides being
                        // put in state 1 like the other sensors.
                        NaoLocationService.this.wifiSensor.restoreWifiState();
                        NaoLocationService.this.wifiSensor = null;
                    }
                    if (NaoLocationService.this.motionSensor != null) {
                        NaoLocationService.this.motionSensor.setState(1, 0);
                        NaoLocationService.this.motionSensor = null;
                    }
                    if (NaoLocationService.this.cellSensor != null) {
                        NaoLocationService.this.cellSensor.setState(1, 0);
                        NaoLocationService.this.cellSensor = null;
                    }
                    if (NaoLocationService.this.bleSensor != null) {
                        NaoLocationService.this.bleSensor.setState(1, 0);
                        NaoLocationService.this.bleSensor.restoreHardwareState();
                        NaoLocationService.this.bleSensor = null;
                    }
                    NaoLocationService.this.sensorList.clear();
                    // Forced with false, so any listeners still registered get status 0 even if it
                    // did not change.
                    NaoLocationService.this.setStatus(0, false);
                    // The log file is closed last, after the engine and sensors have stopped.
                    if (LogFile.getInstance() != null) {
                        LogFile.getInstance().closeFile();
                    }
                }
            }
        };
    }
}
