/*
 * Loads transport points of interest on a worker thread and sets each one's distance in meters
 * from LocationUtils. It can order them by a score built from waiting time and distance, then
 * returns them in a local broadcast whose action is TASK_LOAD_TRANSPORTS_FINISHED. onStartCommand
 * and onHandleIntent share the isRunning flag, so only one load is accepted at a time; the flag is
 * cleared before each result broadcast. The returned list holds extra copies of its first entry at
 * indexes 3 and 7. A caller that sends that list back with PARAM_ONLY_DISTANCES gets the copies
 * removed, the distances recomputed and the copies put back.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.utils.Constant;
import net.norlanex.mwc15.mapping.mwc.common.utils.LocationUtils;

/**
 * Service to load all MyB transports.
 */
public class LoadTransportsIntentService extends IntentService {

    /**
     * Constants.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final String PARAM_RESULT = "es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_RESULT";
    public static final String PARAM_TRANSPORTS = "es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_TRANSPORTS";
    public static final String PARAM_ONLY_DISTANCES ="es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_ONLY_DISTANCES";
    public static final String PARAM_SORT_BY_TIME ="es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.PARAM_SORT_BY_TIME";
    public static final String TASK_LOAD_TRANSPORTS_FINISHED = "es.gardevan.mwc.smarttransport.service.LoadTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED";

    /**
     * Guards against overlapping loads; it is written from the main thread in onStartCommand and
     * from the worker thread in onHandleIntent.
     */
    private boolean isRunning = false;
    /**
     * Constructor
     */
    public LoadTransportsIntentService() {
        super("LoadTransportsIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a load runs, the intent is discarded and only its start id is queued, so the
        // service still stops once the queue drains. The caller still gets the
        // TASK_LOAD_TRANSPORTS_FINISHED broadcast from the running load.
        int onStartCommand = START_NOT_STICKY;
        if(!isRunning){
            isRunning = true;
            onStartCommand = super.onStartCommand(intent, flags, startId);
        } else {
            super.onStartCommand(null, flags, startId);
        }
        return onStartCommand;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Requests discarded by onStartCommand arrive here as null and do no work, leaving
        // isRunning as the running load set it.
        if (intent == null) {
            return;
        }

        boolean onlyDistances = intent.getBooleanExtra(PARAM_ONLY_DISTANCES, false);
        // A full load sorts by the combined score unless the caller passes false; the
        // distance-only path never re-sorts.
        boolean sortByTime = intent.getBooleanExtra(PARAM_SORT_BY_TIME, true);

        if (!onlyDistances) {

            try {
                List<Poi> pois = FrontController
                        .getInstance()
                        .getWaitingTimesBO()
                        // retrieve transport pois
                        .getPoisByType(this, "TRANSPORT");

                // A null result from the business layer is reported as RESULT_ERROR with a null
                // list.
                if (pois != null) {

                    int distance;

                    // Every entry's distance is overwritten, so the sort below and the receiver
                    // both see fresh values.
                    for (int i = 0; i < pois.size(); i++) {
                        distance = LocationUtils.getDistanceInMetersTo(pois.get(i)
                                .getPointOfInterest().getLocation().getLatitude(), pois
                                .get(i).getPointOfInterest().getLocation().getLongitude(),
                                pois.get(i).getPointOfInterest().getLocation()
                                        .getAltitude());
                        pois.get(i).setDistance(distance);
                    }
                    
                    if(sortByTime){

                        Collections.sort(pois,new Comparator<Poi>() {
                            @Override
                            public int compare(Poi poi1, Poi poi2) {
                                // A missing published record maps to Integer.MAX_VALUE below, so
                                // such entries sort after every entry that has a time.
                                Integer waitingTime1 = (poi1.getPublished() == null) ? null
                                        : poi1.getPublished().getTime();
    
                                Integer waitingTime2 = (poi2.getPublished() == null) ? null
                                        : poi2.getPublished().getTime();
    
    
                                int distance1 = poi1.getDistance();
                                int distance2 = poi2.getDistance();
    
                                // Negative times are replaced by Constant.NO_WAITING_TIMES_TIME
                                // and negative distances by 0 before the score is built.
                                waitingTime1 = (waitingTime1 == null) ? Integer.MAX_VALUE : (waitingTime1<0)?Constant.NO_WAITING_TIMES_TIME:waitingTime1;
                                waitingTime2 = (waitingTime2 == null) ? Integer.MAX_VALUE : (waitingTime2<0)?Constant.NO_WAITING_TIMES_TIME:waitingTime2;
                                distance1 = (distance1<0)?0:distance1;
                                distance2 = (distance2<0)?0:distance2;
    
                                // Score = 60 × time + 4000 × distance / 3600, with the product
                                // computed as a long so the distance term cannot overflow int;
                                // time 5 and distance 900 give 300 + 1000 = 1300. Entries left at
                                // MAX_VALUE compare equal to each other, and Collections.sort is
                                // stable, so they keep their loaded order.
                                waitingTime1 = (waitingTime1 < Integer.MAX_VALUE) ? 60*waitingTime1+(int)(( 4L* 1000 * distance1) / 3600) : waitingTime1;
                                waitingTime2 = (waitingTime2 < Integer.MAX_VALUE) ? 60*waitingTime2+(int)(( 4L* 1000 * distance2) / 3600) : waitingTime2;
                                
                                return waitingTime1.compareTo(waitingTime2);
                            }
                        });
                    }
                    // Copies pois in order and inserts the first entry again before the fourth and
                    // the eighth output. Tracing j for p0..p6 gives p0,p1,p2,p0,p3,p4,p5,p0,p6, so
                    // the copies sit at indexes 3 and 7. A copy is added only when a later poi
                    // follows it, so the first copy needs four pois and the second needs seven.
                    List<Poi> poisWithChairs = new ArrayList<Poi>();
                    int j = 0;
                    int quantity = 3;
                    for (int i = 0; i < pois.size(); i++) {
                        
                        if(j == quantity){
                            poisWithChairs.add(pois.get(0));
                        j++;
 
                        }else if(j == quantity + quantity+1){
                            // poisWithChairs.get(0) is the same object as pois.get(0), so both
                            // copies refer to the first sorted entry.
                            poisWithChairs.add(poisWithChairs.get(0));
                            j++;

                        }
                        j++;
                        poisWithChairs.add(pois.get(i));
                    }
                    
                    isRunning = false;

                    notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_OK,
                            poisWithChairs);
                } else {
                    isRunning = false;
                    /* List can't be retrieved */
                    notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_ERROR,
                            null);
                }
            } catch (Exception e) {
                // Any exception while loading, measuring or sorting is reported as RESULT_ERROR
                // with a null list.
                isRunning = false;
                notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_ERROR, null);
            }
        } else {

            // Only recalculates the distances
            List<Poi> pois = (List<Poi>) intent.getSerializableExtra(
                    PARAM_TRANSPORTS);
            
            // Strips the two copies that the full load inserted. Index 7 is removed first so that
            // removing index 3 does not shift it. For a shorter list, the failing remove throws
            // IndexOutOfBoundsException and is ignored; with five entries, only index 3 is
            // removed.
            try{
                pois.remove(7);
            }catch(Exception e){};
            try{
                pois.remove(3);
            }catch(Exception e){};

            int distance;

            // Distances are recomputed in place, so the order from the previous load is kept.
            for (int i = 0; i < pois.size(); i++) {
                distance = LocationUtils.getDistanceInMetersTo(pois.get(i)
                        .getPointOfInterest().getLocation().getLatitude(), pois
                        .get(i).getPointOfInterest().getLocation()
                        .getLongitude(), pois.get(i).getPointOfInterest()
                        .getLocation().getAltitude());

                pois.get(i).setDistance(distance);
            }
            
            // Reinserts the first entry at indexes 3 and 7 by the same rule as the full load, so
            // the broadcast list keeps the layout that the removal above expects.
            List<Poi> poisWithChairs = new ArrayList<Poi>();
            int j = 0;
            int quantity = 3;
            for (int i = 0; i < pois.size(); i++) {
                
                if(j == quantity){
                    poisWithChairs.add(pois.get(0));
                j++;
                    
                }else if(j == quantity+quantity+1){
                    poisWithChairs.add(poisWithChairs.get(0));
                    j++;
                    
                }
                j++;
                poisWithChairs.add(pois.get(i));
            }
            
            
            
            isRunning = false;
            notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_OK, poisWithChairs);
        }
    }

    /**
     * Notifies of task finished.
     */
    private void notifyTaskEnded(String taskId, int result, List<Poi> pois) {
        // The task id becomes the broadcast action, and only receivers registered through
        // LocalBroadcastManager in this process get it. The list travels as a Serializable extra
        // and is null on error.
        Intent intent = new Intent(taskId);
        intent.putExtra(PARAM_RESULT, result);
        intent.putExtra(PARAM_TRANSPORTS, (Serializable) pois);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
