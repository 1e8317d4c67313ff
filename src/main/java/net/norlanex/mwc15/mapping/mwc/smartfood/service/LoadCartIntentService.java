/*
 * Refreshes one shop for the cart on a background thread and broadcasts it within the app. Unless
 * only the distance is asked for, the shop is reloaded by id and stored as the cart shop. It then
 * gets its current waiting time and trend from the FOOD points of interest. In both modes its
 * distance is recomputed, and notifyTaskEnded sends TASK_LOAD_CART_FINISHED.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.LocationUtils;

/**
 * Params: {@link #PARAM_SHOP}, {@link #PARAM_ONLY_DISTANCE}<br/>
 * Results: {@link #RESULT_OK}, {@link #RESULT_ERROR}<br/>
 * Notifies task: {@link #TASK_LOAD_CART_FINISHED}, {@link #PARAM_RESULT}, {@link #PARAM_SHOP}
 */
public class LoadCartIntentService extends IntentService {


    // TASKS
    public static final String TASK_LOAD_CART_FINISHED = "es.gardevan.mwc.smartfood.service.LoadCartIntentService.TASK_LOAD_CART_FINISHED";

    // PARAMS
    public static final String PARAM_SHOP = "es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_SHOP";
    public static final String PARAM_ONLY_DISTANCE = "es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_ONLY_DISTANCE";
    public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.LoadCartIntentService.PARAM_RESULT";

    // RESULTS
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * IntentService runs onHandleIntent on a worker thread with this name, one intent at a time.
     */
    public LoadCartIntentService() {
        super("LoadCartIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // If the shop extra is missing, all work is skipped, but the broadcast below still reports
        // RESULT_OK with a null shop, so this service never sends RESULT_ERROR.
        Shop shop =  (Shop) intent.getSerializableExtra(PARAM_SHOP);
        if(shop!= null) {
            boolean onlyDistance = intent.getBooleanExtra(PARAM_ONLY_DISTANCE, false);
            if (!onlyDistance) {

                // The shop is reloaded by id so the cart gets current data. If the lookup returns
                // null, the shop passed in is kept and still gets waiting times and distance.
                Shop updatedShop = SmartFoodFrontController.getInstance().getShopBO().retrieveShop(shop.getShopID());
                if (updatedShop != null) {
                    SmartFoodFrontController.getInstance().getCartBO().setCartShop(this, updatedShop);
                    shop = updatedShop;
                }

                // getting waiting times
                List<Poi> pois = null;
                // A failure to fetch waiting times is swallowed. pois stays null, so the shop
                // keeps whatever waiting values it already had.
                try {
                    pois = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "FOOD");
                } catch (Exception e) {
                    // TODO: if error, what should we do?
                }

                if (pois != null) {
                    // Only the first poi whose foreign id equals the shop id is applied.
                    // Integer.valueOf throws NumberFormatException on a foreign id that is not
                    // numeric, and that exception is not caught here.
                    for (int j = 0; j < pois.size(); j++) {
                        //Match the shop with the poi waiting times and then actualize the waiting time and waiting trend of the shop
                        if (pois.get(j).getPointOfInterest().getForeignId() != null && shop.getShopID() == Integer.valueOf(pois.get(j).getPointOfInterest().getForeignId())) {
                            if (pois.get(j).getPublished() != null) {
                                shop.setWaitingTime(pois.get(j).getPublished().getTime());
                                shop.setWaitingTrend(pois.get(j).getPublished().getTrend().getCode());
                            } else {
                                shop.setWaitingTime(null);
                                shop.setWaitingTrend(null);
                            }
                            break;
                        }
                    }
                }
            }

            // This runs in both modes, so a distance-only request still refreshes the distance on
            // the shop it was given.
            int distance = LocationUtils.getDistanceInMetersTo(shop.getLatitude(), shop.getLongitude(), shop.getAltitude());
            shop.setDistance(distance);
        }
        notifyTaskEnded(TASK_LOAD_CART_FINISHED, RESULT_OK, shop);
    }

    /**
     * The result code and shop travel as extras on an intent whose action is the task id.
     * Receivers must register for that action with LocalBroadcastManager, which delivers only
     * inside this app.
     */
    private void notifyTaskEnded(String taskId, int result, Shop shop) {
        Intent intent = new Intent(taskId);
        intent.putExtra(PARAM_RESULT, result);
        intent.putExtra(PARAM_SHOP, shop);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
