/*
 * Runs a sync in two stages as an event-bus service. A start request launches the priority stage
 * on a worker thread. When that stage's finish event arrives, a "full" request goes on to the
 * normal stage. The two running flags decide what a new request does: it is ignored while the
 * priority stage runs, it becomes a stop request while the normal stage runs, and it starts at
 * once when idle. A stopped normal stage restarts from the priority stage. The last stage reached
 * posts either a finish or an error event, and the elapsed time is logged.
 */
package net.norlanex.mwc15.syncbona.services;

import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.norlanex.mwc15.syncbona.events.AsyncNormalFinishedEvent;
import net.norlanex.mwc15.syncbona.events.AsyncPriorityFinishedEvent;
import net.norlanex.mwc15.syncbona.events.StopSyncNormalEvent;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroErrorEvent;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroFinishEvent;
import net.norlanex.mwc15.utils.service.BusService;

public class SyncCore extends BusService {

    private SyncPriority syncPriority;
    private SyncNormal syncNormal;
    private long startTime;
    private Thread task=null;
    private boolean syncPriorityRunning=false;
    private boolean syncNormalRunning=false;
    private String syncroType;

    @Override
    public void onCreate() {
        super.onCreate();
        task = null;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId){

        // The extra "syncroType" is read straight from the start intent; SyncBonaListener sends
        // "full".
        String requestType = (String) intent.getExtras().get("syncroType");

        if(!syncPriorityRunning){
            // The type is stored before the stop request is posted, so the restart that follows a
            // stopped normal stage uses the newly requested type.
            syncroType = requestType;
            if(syncNormalRunning){
                // No second run is started here. The running normal stage is flagged to stop, and
                // its finish event with a false result then calls startSyncro from the handler
                // below.
                EventBus.getDefault().post(new StopSyncNormalEvent(true));
            }else{
                startSyncro();
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    private void startSyncro(){
        Log.d("SyncCore: ", "Started");
        // startTime is reset on every restart, so the duration logged by finishSyncro counts only
        // from the latest priority stage.
        this.startTime = System.currentTimeMillis();
        // The flag is set before the thread starts, so a start request arriving in between is
        // ignored rather than starting a second run.
        syncPriorityRunning=true;

        task = new Thread("SyncCore") {
            @Override
            public void run()
            {
                try
                {
                    syncPriorityRunning=true;
                    syncPriority = new SyncPriority(SyncCore.this);
                    syncPriority.startSyncPriority();
                }
                finally
                {
                    // task is cleared as soon as startSyncPriority returns or throws. The rest of
                    // the stage runs through the bus handlers, not on this thread.
                    task=null;
                }
            }
        };
        task.start();
    }

    public void onEvent(AsyncPriorityFinishedEvent event){

        syncPriority = null;
        syncPriorityRunning=false;

        Log.d("SyncPriority: ", "Finished");

        // Only a successful priority stage on a "full" request continues to the normal stage. A
        // failed stage, or any other type, ends the sync with the priority result as its outcome.
        if(event.isSyncPriorityFinished() && syncroType.equals("full")){
            syncNormalRunning=true;
            syncNormal = new SyncNormal(this);
            syncNormal.startSyncNormal();
        }else{
            finishSyncro(event.isSyncPriorityFinished());
        }
    }

    public void onEvent(AsyncNormalFinishedEvent event){

        syncNormal = null;
        Log.d("SyncNormal: ", "Finished");
        syncNormalRunning=false;

        // SyncNormal reports false only when its stop flag was set, so a stop request leads to a
        // fresh run starting from the priority stage.
        if(!event.isSyncNormalFinished()){
            Log.d("SyncCore: ", "Restarting Syncro");
            startSyncro();
        }else{
            finishSyncro(true);
        }
    }

    private void finishSyncro(boolean correctSyncro){
        long stopTime = System.currentTimeMillis();
        long elapsedTime = stopTime - startTime;
        // The elapsed milliseconds are formatted as a Date with a minutes:seconds.millis pattern,
        // so hours are dropped. In a zone with a whole-hour offset, 83500 ms logs as 01:23.500.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
        Date resultdate = new Date(elapsedTime);
        Log.d("SyncCore: ", "Finished --> "+sdf.format(resultdate));
        if(!correctSyncro){
            EventBus.getDefault().post(new UIThreadSyncroErrorEvent(true, getApplicationContext()));
        }else{
            EventBus.getDefault().post(new UIThreadSyncroFinishEvent(true));
        }
    }

}
