/*
 * Loads the user's past orders on a background thread, adds waiting time, trend and distance to
 * each order's shop, and broadcasts the list within the app. Normally the orders come from the
 * order business object and the waiting times from the FOOD points of interest. In distance-only
 * mode, the list the caller passes in PARAM_ORDERS only has its distances recomputed. Either way,
 * notifyTaskEnded sends TASK_LOAD_ORDERS_FINISHED with the result and the list.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.LocationUtils;

/**
 * Params: {@link #PARAM_ONLY_DISTANCES}, {@link #PARAM_ORDERS}<br/>
 * Results: {@link #RESULT_OK}, {@link #RESULT_ERROR}<br/>
 * Notifies task: {@link #TASK_LOAD_ORDERS_FINISHED}, {@link #PARAM_RESULT}, {@link #PARAM_ORDERS}
 */
public class LoadOrdersIntentService extends IntentService {

    // TASKS
    public static final String TASK_LOAD_ORDERS_FINISHED = "es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.TASK_LOAD_ORDERS_FINISHED";

    // PARAMS
    public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_RESULT";
    public static final String PARAM_ORDERS = "es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_ORDERS";
    public static final String PARAM_ONLY_DISTANCES = "es.gardevan.mwc.smartfood.service.LoadOrdersIntentService.PARAM_ONLY_DISTANCES";

    // RESULTS
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public LoadOrdersIntentService() {
        super("LoadOrdersIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // This defaults to false, so an intent without the flag does the full load.
        boolean onlyDistances = intent.getBooleanExtra(PARAM_ONLY_DISTANCES,false);
        List<Order> orders;

        if(!onlyDistances) {
            orders = SmartFoodFrontController.getInstance().getOrderBO().retrievePastOrders(this);

            // Only a null list counts as failure: it is reported as RESULT_ERROR with null orders,
            // and processing stops. An empty list goes through as RESULT_OK.
            if (orders == null) {
                notifyTaskEnded(TASK_LOAD_ORDERS_FINISHED, RESULT_ERROR, null);
                return;
            }

            // getting waiting times
            List<Poi> pois = null;
            // Errors while fetching waiting times are swallowed. pois stays null and the orders
            // are still sent, only without updated waiting values.
            try {
                pois = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "FOOD");
            } catch(Exception e) {
                // TODO: if error, what should we do?
            }

            for (int i = 0; i < orders.size(); i++) {
                if (pois != null) {
                    // Each order's shop is matched against the pois by foreign id. The first match
                    // sets the time and trend, or clears both when it has no published data.
                    for (int j = 0; j < pois.size(); j++) {
                        //Match the shop with the poi waiting times and then actualize the waiting time and waiting trend of the shop
                        if (pois.get(j).getPointOfInterest().getForeignId() != null && orders.get(i).getShop().getShopID() == Integer.valueOf(pois.get(j).getPointOfInterest().getForeignId())) {
                            if (pois.get(j).getPublished() != null) {
                                orders.get(i).getShop().setWaitingTime(pois.get(j).getPublished().getTime());
                                orders.get(i).getShop().setWaitingTrend(pois.get(j).getPublished().getTrend().getCode());
                            } else {
                                orders.get(i).getShop().setWaitingTime(null);
                                orders.get(i).getShop().setWaitingTrend(null);
                            }
                            break;
                        }
                    }
                }
                // Altitude is passed as 0 here, while the shop services pass the shop's own
                // altitude.
                int distance = LocationUtils.getDistanceInMetersTo(orders.get(i).getShop().getLatitude(), orders.get(i).getShop().getLongitude(), 0);
                orders.get(i).getShop().setDistance(distance);
            }
        }else{
            // The list is taken from the request as it is, so the caller must supply PARAM_ORDERS
            // whenever it sets PARAM_ONLY_DISTANCES.
            orders =  (List<Order>) intent.getSerializableExtra(PARAM_ORDERS);
            for(int i = 0; i < orders.size() ; i++){
                int distance = LocationUtils.getDistanceInMetersTo(orders.get(i).getShop().getLatitude(),orders.get(i).getShop().getLongitude(),0);
                orders.get(i).getShop().setDistance(distance);
            }
        }

        notifyTaskEnded(TASK_LOAD_ORDERS_FINISHED, RESULT_OK, orders);
    }

    private void notifyTaskEnded(String taskId, int result, List<Order> orders) {
        Intent intent = new Intent(taskId);
        intent.putExtra(PARAM_RESULT, result);
        // The cast requires the list to be Serializable to go into the extra; the null from the
        // error path passes the cast.
        intent.putExtra(PARAM_ORDERS, (Serializable) orders);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
