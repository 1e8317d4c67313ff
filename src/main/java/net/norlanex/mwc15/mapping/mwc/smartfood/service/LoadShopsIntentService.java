/*
 * Loads all shops on a background thread, adds waiting time, trend and distance to each, and
 * optionally sorts them before broadcasting the list within the app. onStartCommand lets only one
 * request through at a time by setting isRunning, and onHandleIntent clears it before each
 * broadcast. In distance-only mode, the caller's list from PARAM_SHOPS only has its distances
 * recomputed; it is not fetched again or sorted. notifyTaskEnded sends TASK_LOAD_SHOPS_FINISHED
 * with PARAM_RESULT and PARAM_SHOPS.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.utils.Constant;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.LocationUtils;

/**
 * Params: {@link #PARAM_ONLY_DISTANCES}, {@link #PARAM_SHOPS}<bR>
 * it's done when task ends, use {@link android.support.v4.content.LocalBroadcastManager}.<br/>
 *
 * Results: {@link #RESULT_OK}, {@link #RESULT_ERROR}<br/>
 * Notifies task: {@link #TASK_LOAD_SHOPS_FINISHED}, {@link #PARAM_RESULT}
 */
public class LoadShopsIntentService extends IntentService {

    // TASKS
    public static final String TASK_LOAD_SHOPS_FINISHED = "es.gardevan.mwc.smartfood.service.LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED";

    // PARAMS
    public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_RESULT";
    public static final String PARAM_SHOPS = "es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SHOPS";
    public static final String PARAM_ONLY_DISTANCES = "es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_ONLY_DISTANCES";
    public static final String PARAM_SORT_BY_TIME = "es.gardevan.mwc.smartfood.service.LoadShopsIntentService.PARAM_SORT_BY_TIME";

    // RESULTS
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * Set on the main thread in onStartCommand and cleared on the worker thread when a load ends.
     * While it is true, new requests are dropped instead of waiting their turn.
     */
    private boolean isRunning = false;

    public LoadShopsIntentService() {
        super("LoadShopsIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resultCode;
        // The first request is queued normally, and onHandleIntent later runs with its intent.
        if (!isRunning) {
            isRunning = true;
            resultCode = super.onStartCommand(intent, flags, startId);
        } else {
            Log.d("LoadShopsIntentService", "Not starting task, another one is still in progress.");
            // Only the start id is queued, so the running load's stopSelf is not the last one.
            super.onStartCommand(null, flags, startId);
            // START_NOT_STICKY tells the system not to restart the service to deliver the dropped
            // request again. Its caller hears only the broadcast from the load already running.
            resultCode = Service.START_NOT_STICKY;
        }
        return resultCode;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is what the duplicate-request branch queues. Returning here drops it
        // without touching isRunning and without broadcasting.
        if (intent == null) {
            return;
        }
        boolean onlyDistances = intent.getBooleanExtra(PARAM_ONLY_DISTANCES, false);
        // Sorting defaults to on, while the distance-only flag defaults to off.
        boolean sortByTime = intent.getBooleanExtra(PARAM_SORT_BY_TIME, true);
        final List<Shop> shops;

        if(!onlyDistances) {
            shops = SmartFoodFrontController.getInstance().getShopBO().retrieveShops();

            // A null list is the error case. isRunning is cleared first so that the next request
            // is accepted.
            if (shops == null) {
                isRunning = false;
                notifyTaskEnded(TASK_LOAD_SHOPS_FINISHED, RESULT_ERROR, null);
                return;
            }

            // getting waiting times
            List<Poi> pois = null;
            // Errors while fetching waiting times are swallowed. The shops are still returned, and
            // the sort then puts shops without a waiting time last.
            try {
                pois = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "FOOD");
            } catch(Exception e) {
                // TODO: if error, what should we do?
            }

            for (int i = 0; i < shops.size(); i++) {
                if(pois != null) {
                    // This loop does not stop at a match, so every poi with this shop's foreign id
                    // is applied, and the last one sets the final time and trend.
                    for (int j = 0; j < pois.size(); j++) {
                        //Match the shop with the poi waiting times and then actualize the waiting time and waiting trend of the shop
                        if (pois.get(j).getPointOfInterest().getForeignId() != null && shops.get(i).getShopID() == Integer.valueOf(pois.get(j).getPointOfInterest().getForeignId())) {
                            if (pois.get(j).getPublished() != null) {
                                shops.get(i).setWaitingTime(pois.get(j).getPublished().getTime());
                                shops.get(i).setWaitingTrend(pois.get(j).getPublished().getTrend().getCode());
                            } else {
                                shops.get(i).setWaitingTime(null);
                                shops.get(i).setWaitingTrend(null);
                            }
                        }
                    }
                }
                int distance = LocationUtils.getDistanceInMetersTo(shops.get(i).getLatitude(), shops.get(i).getLongitude(), shops.get(i).getAltitude());
                shops.get(i).setDistance(distance);
            }

            if (sortByTime) {
                // Shops are ordered by a score: the waiting time times 60, plus distance times 4
                // times 1000 divided by 3600. For example, waiting time 5 at distance 900 gives
                // 300 + 1000 = 1300, while waiting time 10 at distance 0 gives 600, so the second
                // shop sorts first.
                Collections.sort(shops, new Comparator<Shop>() {

                    @Override
                    public int compare(Shop lhs, Shop rhs) {
                        Integer leftWaitingTime = lhs.getWaitingTime();
                        Integer rightWaitingTime = rhs.getWaitingTime();
                        int leftDistance = lhs.getDistance();
                        int rightDistance = rhs.getDistance();

                        // Shops without a waiting time sort last; negative waiting times get a large fixed value
                        if (leftWaitingTime == null) {
                            // Integer.MAX_VALUE skips the arithmetic below and puts shops without
                            // a waiting time behind the scored ones.
                            leftWaitingTime = Integer.MAX_VALUE;
                        } else if (leftWaitingTime < 0) {
                            leftWaitingTime = Constant.NO_WAITING_TIMES_TIME;
                        }
                        if (rightWaitingTime == null) {
                            rightWaitingTime = Integer.MAX_VALUE;
                        } else if (rightWaitingTime < 0) {
                            rightWaitingTime = Constant.NO_WAITING_TIMES_TIME;
                        }
                        // Negative distances count as zero, so they add nothing to the score.
                        if (leftDistance < 0) {
                            leftDistance = 0;
                        }
                        if (rightDistance < 0) {
                            rightDistance = 0;
                        }

                        if (leftWaitingTime < Integer.MAX_VALUE) {
                            // The 4L makes the distance product a long, so it cannot overflow int
                            // before the division; the result is then cast back to int.
                            leftWaitingTime = (leftWaitingTime * 60) + (int) ((leftDistance * 4L) * 1000 / 3600);
                        }
                        if (rightWaitingTime < Integer.MAX_VALUE) {
                            rightWaitingTime = (rightWaitingTime * 60) + (int) ((rightDistance * 4L) * 1000 / 3600);
                        }
                        return leftWaitingTime.compareTo(rightWaitingTime);
                    }
                });
            }
            // isRunning is cleared before the broadcast, so any request started after receivers
            // hear of this one is accepted again.
            isRunning = false;
        }else{
            // The caller's list is used as it is, so PARAM_SHOPS is required whenever
            // PARAM_ONLY_DISTANCES is set.
            shops = (List<Shop>)intent.getSerializableExtra(PARAM_SHOPS);
            for(int i = 0; i < shops.size() ; i++){
                int distance = LocationUtils.getDistanceInMetersTo(shops.get(i).getLatitude(),shops.get(i).getLongitude(), shops.get(i).getAltitude());
                shops.get(i).setDistance(distance);
            }
            isRunning = false;
        }

        notifyTaskEnded(TASK_LOAD_SHOPS_FINISHED, RESULT_OK, shops);
    }

    private void notifyTaskEnded(String taskId, int result, List<Shop> shops) {
        Intent intent = new Intent(taskId);
        intent.putExtra(PARAM_RESULT, result);
        // The cast requires the list to be Serializable; the null from the error path passes it.
        intent.putExtra(PARAM_SHOPS, (Serializable) shops);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
