/*
 * Loads one shop and its menu on a background thread and broadcasts both within the app. The shop
 * comes from PARAM_SHOP or, failing that, is looked up by PARAM_SHOP_ID. It then gets its waiting
 * time and trend from the FOOD points of interest, and its menu is fetched by shop id. With
 * PARAM_ONLY_DISTANCES set, the shop and menu from the request are sent back with only the
 * distance recomputed. notifyTaskEnded sends TASK_LOAD_MENUS_FINISHED with the result, shop, shop
 * id and menu.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.LocationUtils;

/**
 * Params: {@link #PARAM_SHOP} || {@link #PARAM_SHOP_ID} >> Must have one or another<br/>
 * Results: {@link #RESULT_OK}, {@link #RESULT_ERROR}<br/>
 * Notifies task: {@link #TASK_LOAD_MENUS_FINISHED}, {@link #PARAM_RESULT}
 */
public class LoadShopMenusIntentService extends IntentService {

    // TASKS
    public static final String TASK_LOAD_MENUS_FINISHED = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.TASK_LOAD_MENUS_FINISHED";

    // PARAMS
    public static final String PARAM_SHOP = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP";
    public static final String PARAM_SHOP_ID = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_SHOP_ID";
    public static final String PARAM_ONLY_DISTANCES = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_ONLY_DISTANCES";
    public static final String PARAM_MENU = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_MENU";
    public static final String PARAM_RESULT = "es.gardevan.mwc.smartfood.service.LoadShopMenusIntentService.PARAM_RESULT";

    // RESULTS
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public LoadShopMenusIntentService() {
        super("LoadShopMenusIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Shop shop = (Shop) intent.getSerializableExtra(PARAM_SHOP);
        // The id defaults to 0 when absent. It is used only for the lookup below and is echoed in
        // the broadcast, so a receiver can match a reply to its request even when the shop is
        // null.
        int shopId = intent.getIntExtra(PARAM_SHOP_ID, 0);
        // The menu is read in both modes but kept only in distance-only mode; the full load
        // replaces it with a fresh fetch.
        List<Menu> menu = (List<Menu>) intent.getSerializableExtra(PARAM_MENU);
        boolean onlyDistances = intent.getBooleanExtra(PARAM_ONLY_DISTANCES,false);

        if(!onlyDistances) {

            // A shop object in the request takes precedence, so PARAM_SHOP_ID is ignored whenever
            // PARAM_SHOP is present.
            if (shop == null) {
                shop = SmartFoodFrontController.getInstance().getShopBO().retrieveShop(shopId);
            }
            // If the shop is still null, neither param gave a shop. RESULT_ERROR is then broadcast
            // with a null shop and menu but with the requested id.
            if (shop == null) {
                notifyTaskEnded(TASK_LOAD_MENUS_FINISHED, RESULT_ERROR, null, shopId, null);
                return;
            }

            // getting waiting times
            List<Poi> pois = null;
            // Failures here are swallowed. The menu is still loaded, and the shop keeps its
            // previous waiting values.
            try {
                pois = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "FOOD");
            } catch(Exception e) {
                // TODO: if error, what should we do?
            }

            if (pois != null) {
                for (int j = 0; j < pois.size(); j++) {
                    // Matching compares against shop.getShopID(), whichever param supplied the shop. The
                    // first match is applied, and a match without published data clears time and
                    // trend.
                    if (pois.get(j).getPointOfInterest().getForeignId() != null && shop.getShopID() == Integer.parseInt(pois.get(j).getPointOfInterest().getForeignId())) {
                        //Match the shop with the poi waiting times and then actualize the waiting time and waiting trend of the shop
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

            // The menu is fetched by the resolved shop's id, not by the shopId param. A null menu
            // becomes an empty list, so a full load that succeeds always sends a non-null menu.
            menu = SmartFoodFrontController.getInstance().getMenuBO().retrieveMenu(shop.getShopID());
            if (menu == null) {
                menu = new ArrayList<>();
            }
        }
        // This runs in both modes. In distance-only mode no lookup is done, so the shop must come
        // from PARAM_SHOP.
        int distance = LocationUtils.getDistanceInMetersTo(shop.getLatitude(), shop.getLongitude(), shop.getAltitude());
        shop.setDistance(distance);

        notifyTaskEnded(TASK_LOAD_MENUS_FINISHED, RESULT_OK, shop, shopId, menu);
    }

    private void notifyTaskEnded(String taskId, int result, Shop shop, int shopId, List<Menu> menu) {
        Intent intent = new Intent(taskId);
        intent.putExtra(PARAM_RESULT, result);
        intent.putExtra(PARAM_SHOP, shop);
        intent.putExtra(PARAM_SHOP_ID, shopId);
        // The cast requires the menu to be an ArrayList or null; the null from the error path
        // passes it.
        intent.putExtra(PARAM_MENU, (ArrayList<Menu>) menu);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
