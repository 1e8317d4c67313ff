/*
 * Runs as an Android service that relays alert, zone, beacon and geofencing events to remote
 * listeners registered through an AIDL binder. A client binds, receives the stub and calls
 * registerClient with a key; the key and package name are saved to preferences, an alerts JSON
 * file is copied from assets if absent, and a new AlertWatcher is started with this service as its
 * callback. The watcher's callbacks (start, failure, fired alert, proximity change, beacon range)
 * are each broadcast to every registered listener under a lock on the listener list. When the
 * service is started with no registered listener, it enters a recovery mode using the saved key;
 * in that mode a fired alert posts a notification and stops the service. Every change to the
 * watched alerts is written to preferences as a comma-separated id list.
 */
package com.telmeno.naomicroservice.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telmeno.naomicroservice.GeofencingListener;
import com.telmeno.naomicroservice.NaoMicroServiceListener;
import com.telmeno.naomicroservice.controllers.AlertWatcher;
import com.telmeno.naomicroservice.controllers.GeofencingRegisterer;
import com.telmeno.naomicroservice.controllers.SensorsScheduler;
import com.telmeno.naomicroservice.controllers.ServiceAlarm;
import com.telmeno.naomicroservice.enums.GeofenceStatusEnum;
import com.telmeno.naomicroservice.helpers.AssetCopier;
import com.telmeno.naomicroservice.helpers.FileHelper;
import com.telmeno.naomicroservice.helpers.LocalPathHelper;
import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.helpers.PrefHelper;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

import java.util.ArrayList;
import java.util.List;

public abstract class NaoMicroService extends Service implements GeofencingListener, NaoMicroServiceListener {

    /**
     * Remote listeners registered through the binder; RemoteCallbackList drops entries whose
     * process dies, and each broadcast below locks it so that only one
     * beginBroadcast/finishBroadcast pair is open at a time.
     */
    private final RemoteCallbackList<INaoMicroListener> clients = new RemoteCallbackList<INaoMicroListener>();

    private AlertWatcher alertWatcher;
    /**
     * True only while running without bound clients: set in onStartCommand, cleared by onBind,
     * registerClientImpl and onServiceStopped. It decides whether a fired alert notifies and stops
     * the service, and whether didStartNaoMicroService stops when no watched alerts were restored.
     */
    private boolean isRecovereyService = false;

    private GeofencingRegisterer registerer = null;

    /**
     * Last geofencing state reported through the GeofencingListener callbacks at the end of the
     * class; only those callbacks write it.
     */
    private GeofenceStatusEnum geofenceStatus = GeofenceStatusEnum.ApiClientUnknown;

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.debug( "onCreate service ............. ");
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // The service is starting, due to a call to startService()
        LogHelper.debug( "onStart Recovery service ............. ");
    }

    /**
     * The system check for process START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.debug( "onStartCommand Recovery service ............. ");

        // Each start first cancels the alarm held by ServiceAlarm, whether or not recovery mode is
        // entered.
        ServiceAlarm.cancelAlarm(this);

        // Recovery mode is entered once: a repeated start while already in recovery, or any start
        // while a listener is registered, only cancels the alarm.
        if (!isRecovereyService && clients.getRegisteredCallbackCount() == 0){
            isRecovereyService = true;
            //Important to setup Activity context on sharePref instance
            PrefHelper.instance().setActivity( getApplicationContext() );
            // This key is the one saved by registerClientImpl at the last registration; if none
            // was ever saved, no watcher is created and the service stays idle.
            String serviceKey = PrefHelper.instance().getString("[logger]logs_app_key");
            if(serviceKey != null){
                alertWatcher = new AlertWatcher();
                alertWatcher.registerClient(this,serviceKey);
            }
            else{
                Log.w(getClass().getName(), "Proeblem Recovery service .....key can't be null :( ");
            }
        }


        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onStartCommand again and can re-enter recovery mode.
        return  START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A binding means a client is present, so recovery behaviour is turned off before the stub
        // is handed out.
        isRecovereyService = false;
        return binderService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not requested when clients bind again.
        return false;
    }

    @Override
    public void onDestroy() {
        // Listeners are told the service stopped before the base class tears the service down.
        onServiceStopped();
        super.onDestroy();
    }

    /**
     * Stops sensor scheduling before stopSelf so sensors are not left running; this no-argument
     * overload is separate from Context.stopService(Intent).
     */
    private void stopService (){
        //Stop schedule sensors, when we stop logger
        SensorsScheduler.instance().exit();
        stopSelf();
    }

    // Construct our communication API object which can be used by
    // others to talk with the service
    private final INaoMicroService.Stub binderService = new INaoMicroService.Stub() {
        // A null key is only logged: the listener is not registered and no watcher is created.
        public void registerClient(INaoMicroListener naoMicroListener, String key )
                throws RemoteException {
            if(key == null){
                Log.w(getClass().getName(), "Proeblem Registering to NaoMicroService .....key can't be null :( ");
            }
            else{
                // The timestamp is reduced modulo 2^32 in double arithmetic and rounded to a long,
                // so it lies in [0, 2^32); for example 4294967301 ms logs as 5.
                long now = Math.round(System.currentTimeMillis() % Math.pow(2, 32)); // 32 bits
                Log.w(getClass().getName(), "Registering into NaoMicroService... Welcome! ("+now+")");
                NaoMicroService.this.registerClientImpl(naoMicroListener,key);
            }
        }

        public void unregisterClient(INaoMicroListener naoMicroListener) throws RemoteException {
            long now = Math.round(System.currentTimeMillis() % Math.pow(2, 32)); // 32 bits
            Log.w(getClass().getName(), "Unregistering from NaoMicroService... Bye-bye! ("+now+")");
            NaoMicroService.this.unregisterClientImpl(naoMicroListener);
        }

        public List<NaoZone> getNaoZonesOrderedBy(String order) throws RemoteException {
            return NaoMicroService.this.getNaoZonesOrderedByImpl( order );
        }

        public java.util.List<com.telmeno.naomicroservice.models.NaoAlert> getAlerts() throws RemoteException{
            return NaoMicroService.this.getAlertsImpl();
        }
        public java.util.List<com.telmeno.naomicroservice.models.NaoAlert> getWatchingAlerts() throws RemoteException{
            return NaoMicroService.this.getWatchingAlertsImpl();
        }

        public void watchForAlerts(java.util.List<com.telmeno.naomicroservice.models.NaoAlert> alerts) throws RemoteException{
            NaoMicroService.this.watchForAlertsImpl(alerts);
        }

        public void watchforAllAlerts() throws RemoteException{
            NaoMicroService.this.watchforAllAlertsImpl();
        }

        public void stopWatchingForAlerts(java.util.List<com.telmeno.naomicroservice.models.NaoAlert> alerts) throws RemoteException{
            NaoMicroService.this.stopWatchingForAlertsImpl(alerts);
        }

        public void stopWatchingForAllAlerts() throws RemoteException{
            NaoMicroService.this.stopWatchingForAllAlertsImpl();
        }

    };

    /**
     * Order matters: the key must be in preferences before AlertWatcher starts, and the package
     * name saved here is later used to build the launch intent for notifications. The watcher
     * field is reassigned with a fresh instance on every registration.
     */
    public void registerClientImpl(INaoMicroListener listener, String key)  {
        if(clients!=null) {
            clients.register(listener);
            isRecovereyService = false;
            //Refresh prefs value
            PrefHelper.instance().setActivity( getApplicationContext() );
            PrefHelper.instance().put("[logger]logs_app_key", key);
            PrefHelper.instance().put("[logger]app_name",getPackageName());

            // The path is derived from the key by LocalPathHelper, so each key has its own alerts
            // file.
            String alertsJsonInSDCard = LocalPathHelper.alertsJsonPath(key);
            if (!FileHelper.exist(alertsJsonInSDCard)) {

                String folder = FileHelper.getFolderPath(alertsJsonInSDCard);

                if(!FileHelper.exist(folder)){
                    FileHelper.mkdir(folder);
                }
                AssetCopier assetCopier = new AssetCopier(getApplication());
                // The bundled asset is copied only when the file is missing, so an existing alerts
                // file is never overwritten here.
                assetCopier.copyAssetFile(LocalPathHelper.ALERTS_JSON_FILENAME,"",folder);
            }

            alertWatcher = new AlertWatcher();
            alertWatcher.registerClient(this,key);
        }
    }

    /**
     * Only the given listener is removed, but the watcher is stopped, watched alerts saved, a stop
     * broadcast sent to any remaining listeners and the alarm cancelled, regardless of how many
     * listeners remain.
     */
    public void unregisterClientImpl(INaoMicroListener naoMicroListener) {
        if(clients!=null) {
            // Only the listener passed in is unregistered.
            clients.unregister(naoMicroListener);
            if (alertWatcher != null) {
                alertWatcher.unregisterClient();
            }
            // Saving before stopping lets didStartNaoMicroService restore the watched set through
            // NaoAlert.updateWatchedAlertFromAppPreferences on the next start.
            watchedAlertsToAppPreferences();
            onServiceStopped();
            ServiceAlarm.cancelAlarm(this);
        }
    }

    private List<NaoZone> getNaoZonesOrderedByImpl(String order) {
        return null;
    }
    private java.util.List<com.telmeno.naomicroservice.models.NaoAlert> getAlertsImpl(){
        // Returns null until a watcher has been created by registration or recovery.
        return  alertWatcher!=null?alertWatcher.getAlerts():null;
    }

    private java.util.List<com.telmeno.naomicroservice.models.NaoAlert> getWatchingAlertsImpl(){
        // Filters the shared static NaoAlert.list into a new list; the result is never null, and
        // empty when nothing is activated.
        java.util.List<com.telmeno.naomicroservice.models.NaoAlert> alerts = new ArrayList<com.telmeno.naomicroservice.models.NaoAlert>();
        for (NaoAlert alert : NaoAlert.list){
            if (alert.isActivated()){
                alerts.add(alert);
            }
        }
        return  alerts;
    }

    private void watchForAlertsImpl(java.util.List<com.telmeno.naomicroservice.models.NaoAlert> alerts)
    {
        // Alerts are matched by id with a nested loop, so cost is list size times argument size;
        // ids in the argument with no match in NaoAlert.list are ignored.
        for (NaoAlert alert : NaoAlert.list){
            for (NaoAlert alertToWatch : alerts){
                if (alertToWatch.getId() == alert.getId() ){
                    // Rules are reset before activation so a newly watched alert starts evaluating
                    // from a fresh state.
                    alert.resetAllRules();
                    alert.setActivated(true);
                }
            }
        }
        watchedAlertsToAppPreferences();
    }

    private void watchforAllAlertsImpl(){
        for (NaoAlert alert : NaoAlert.list){
            if (alert!=null){
                alert.resetAllRules();
                alert.setActivated(true);
            }
        }
        watchedAlertsToAppPreferences();
    }

    private void stopWatchingForAlertsImpl(java.util.List<com.telmeno.naomicroservice.models.NaoAlert> alerts){
        for (NaoAlert alert : NaoAlert.list){
            for (NaoAlert alertToStopWatching : alerts){
                if (alertToStopWatching.getId() == alert.getId() ){
                    // Deactivation leaves rule state untouched; rules are only reset when an alert
                    // is watched again.
                    alert.setActivated(false);
                }
            }
        }
        watchedAlertsToAppPreferences();
    }

    private void stopWatchingForAllAlertsImpl(){
        for (NaoAlert alert : NaoAlert.list){
            alert.setActivated(false);
        }
        watchedAlertsToAppPreferences();
    }

    private void watchedAlertsToAppPreferences(){
        // Builds ids in NaoAlert.list order with a trailing comma: activated ids 3 and 7 give
        // "3,7,", and no activated alert gives an empty string.
        String listWatchedAlerts = "";
        for (NaoAlert alert : NaoAlert.list){
            if(alert.isActivated()){
                listWatchedAlerts += alert.getId() + ",";
            }
        }
        PrefHelper.instance().put("[reporting]watched_alerts",listWatchedAlerts);
    }


    /***
     * Implementation for NaoMicroServiceListener:
     */
    @Override
    public void didStartNaoMicroService() {
        LogHelper.debug("didStartNaoMicroService ............. ");
        //Recovery service must te stoped if the application have not declared any alerts. (or if we are not active by service)

        if (NaoAlert.updateWatchedAlertFromAppPreferences()|| !isRecovereyService){
                // The scheduler is given the application context before listeners learn the
                // service has started.
                SensorsScheduler.instance().setContext(getApplicationContext());
                // Broadcast to all clients of the new value.
                synchronized (clients) {
                    // beginBroadcast returns a snapshot count of live listeners and must be paired
                    // with finishBroadcast even when a call throws.
                    final int N = clients.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            clients.getBroadcastItem(i).onServiceStarted();
                        } catch (RemoteException e) {
                            // The RemoteCallbackList will take care of removing
                            // the dead object for us.
                            Log.e(getClass().getName(), "RemoteException-Cannot broadcast started service");
                        }
                    }
                    clients.finishBroadcast();
                }
        }else {
                LogHelper.debug("cancelAlarm and stop service ............. ");
                ServiceAlarm.cancelAlarm(this);
                //Stop and exit
                stopService();
        }
    }

    /**
     * Called both from onDestroy and from unregisterClientImpl; it halts sensors, leaves recovery
     * mode and notifies every listener still registered.
     */
    public void onServiceStopped() {
        //Stop schedule sensors, when we stop logger
        SensorsScheduler.instance().exit();

        //When Stop service, for alarm and recover pattern make this bool to false always when it calls OnServiceStopped.
        isRecovereyService = false;
        // Broadcast to all clients of the new value.
        synchronized (clients) {
            final int N = clients.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    clients.getBroadcastItem(i).onServiceStopped();
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    Log.e(getClass().getName(), "RemoteException-Cannot broadcast started service");
                }
            }
            clients.finishBroadcast();
        }
    }

    @Override
    public void didFail(String reason) {
        // Broadcast to all clients of the new value.
        synchronized (clients) {
            final int N = clients.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // The failure reason from the watcher is forwarded to each listener unchanged.
                    clients.getBroadcastItem(i).onServiceFailed(reason);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    Log.e(getClass().getName(), "RemoteException-Cannot broadcast failed service");
                }
            }
            clients.finishBroadcast();
        }
    }

    @Override
    public void didFireNaoAlert(NaoAlert alert) {
       //Stop alarm manager and service if we are under the service monitoring.
        if(isRecovereyService){
            showNotification(alert);
            ServiceAlarm.cancelAlarm(this);
            stopService();
        }

        // Broadcast to all clients of the new value.
        synchronized (clients) {
            final int N = clients.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    clients.getBroadcastItem(i).onFireNaoAlert(alert);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    Log.e(getClass().getName(), "RemoteException-Cannot broadcast Fired Alert");
                }
            }
            clients.finishBroadcast();
        }
    }

    @Override
    public void didProximityChange(NaoZone zone) {
        // Broadcast to all clients of the new value.
        synchronized (clients) {
            final int N = clients.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    clients.getBroadcastItem(i).onProximityChangeWithZone(zone);
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    Log.e(getClass().getName(), "RemoteException-Cannot broadcast Fired Alert");
                }
            }
            clients.finishBroadcast();
        }
    }

    @Override
    public void onRangeBeacon(Beacon beacon){
        // Broadcast to all clients of the new value.
        synchronized (clients) {
            final int N = clients.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Sends only the beacon label and the last RSSI from its ranger rather than
                    // the Beacon object itself.
                    clients.getBroadcastItem(i).onRangeBeacon(beacon.getLabel(),beacon.getRanger().getLastRssi());
                } catch (RemoteException e) {
                    // The RemoteCallbackList will take care of removing
                    // the dead object for us.
                    Log.e(getClass().getName(), "RemoteException-Cannot broadcast on Range beacon");
                }
            }
            clients.finishBroadcast();
        }
    }

    public void onFireNaoAlertFromRecoveryService(NaoAlert alert) {
        // Uses the package name saved at registration to find the app's launch intent.
        String appPackageName = PrefHelper.instance().getString("[logger]app_name");
        Intent startApp = new Intent(getPackageManager().getLaunchIntentForPackage(appPackageName));
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
        // SINGLE_TOP reuses the activity if it is already on top.
        startApp.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(startApp);
        LogHelper.debug( "didFireNaoAlert : startActivity:" + appPackageName);
    }

    public void showNotification (NaoAlert alert){

        LogHelper.debug( "didFireNaoAlert : ShowNotification:" );
        // Title and text come from the fired alert; auto-cancel removes the notification once
        // tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(alert.getName())
                        .setContentText(alert.getContent())
                        .setAutoCancel(true);
        String appPackageName = PrefHelper.instance().getString("[logger]app_name");
        Intent startApp = new Intent(getPackageManager().getLaunchIntentForPackage(appPackageName));

        // Tapping the notification opens the app's launch activity; request code 0 means a later
        // notification's PendingIntent matches this one.
        PendingIntent pi = PendingIntent.getActivity(this, 0, startApp, Intent.FLAG_ACTIVITY_NEW_TASK);
        mBuilder.setContentIntent(pi);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //mNotification ID allows you to update the notification later on.
        mNotificationManager.notify(0, mBuilder.build());

    }



    /**
     * These four callbacks only record the geofencing state and log it; nothing in this class
     * reads geofenceStatus.
     */
    @Override
    public void onApiClientConnected() {
        this.geofenceStatus = GeofenceStatusEnum.ApiClientConnected;
        LogHelper.debug("ApiClient -- CONNECTED");
    }

    @Override
    public void onApiClientSuspended() {
        this.geofenceStatus = GeofenceStatusEnum.ApiClientSuspended;
        LogHelper.debug("ApiClient -- SUSPENDED");
    }

    @Override
    public void onGeofencesRegisteredSuccessfull() {
        this.geofenceStatus = GeofenceStatusEnum.GeofencesRegisteredSuccessfull;
        LogHelper.debug("ApiClient -- REGISTER SUCCESSFUL");
    }

    @Override
    public void onGeofencesRegisteringFailed() {
         this.geofenceStatus = GeofenceStatusEnum.GeofencesRegisteringFailed;
        LogHelper.debug("ApiClient -- REGISTER FAILED");
    }


}
