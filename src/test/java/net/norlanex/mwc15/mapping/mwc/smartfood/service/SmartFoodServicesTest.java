/*
 * Runs the SmartFood intent services through the shared run helper, which takes a service class, a
 * start intent and a finish action and hands back an Intent whose result code and extras the tests
 * check. Each test starts its own backend, signs in and empties the front controller's cart, so
 * products added in one test never reach the next. tearDown stops the backend and clears the
 * indoor location's static last fix, so distances from one test never leak into another. payFor
 * builds a cart only from what the menu service returned before it asks the token service.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppServices.run;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoHandler;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.CartBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;

/**
 * The SmartFood screens' services against the backend stand-in, on the rules and error paths the
 * screens rest on: the engine set up by the app, shops sorted by waiting time and distance, a shop's
 * menu, and the carts the engine refuses a PayPal token.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartFoodServicesTest {

    private Backend backend;
    private Context context;
    /**
     * The cart held by the front controller singleton outlives a single test; emptying it in setUp
     * makes the final count of 5 depend only on what that test adds.
     */
    private CartBO cart;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // Signing in takes the running backend, so it must come after start.
        Screens.signIn(backend);
        cart = SmartFoodFrontController.getInstance().getCartBO();
        cart.emptyCart(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // lastLocation is static on NaoHandler, so a fix set by one test would survive into the
        // next; it is reached by reflection and set to null on the class, with no instance.
        java.lang.reflect.Field last = NaoHandler.class.getDeclaredField("lastLocation"); // no position known
        last.setAccessible(true);
        last.set(null, null);
    }

    /**
     * The unchecked cast passes a missing extra through as null rather than failing here.
     */
    private List<Menu> menuOf(int shopId) {
        Intent done = run(LoadShopMenusIntentService.class, new Intent().putExtra(LoadShopMenusIntentService.PARAM_SHOP_ID, shopId),
                LoadShopMenusIntentService.TASK_LOAD_MENUS_FINISHED);
        return (List<Menu>) done.getSerializableExtra(LoadShopMenusIntentService.PARAM_MENU);
    }

    /**
     * Same service call as menuOf, read for the shop extra instead; payFor calls both, so the menu
     * service runs twice for each shop.
     */
    private Shop shopOf(int shopId) {
        return (Shop) run(LoadShopMenusIntentService.class, new Intent().putExtra(LoadShopMenusIntentService.PARAM_SHOP_ID, shopId),
                LoadShopMenusIntentService.TASK_LOAD_MENUS_FINISHED).getSerializableExtra(LoadShopMenusIntentService.PARAM_SHOP);
    }

    /**
     * Exact, case-sensitive match, first row wins; a name not found fails the test with the name
     * as its message.
     */
    private static Menu named(List<Menu> menus, String name) {
        for (Menu m : menus) {
            if (m.getMenuName().equals(name)) {
                return m;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theAppSetsTheEngineUpBeforeTheFirstShopCall() throws Exception {
        // The engine field is static and reached by reflection; clearing it and then calling the
        // application's onCreate checks that starting the app alone is enough for the shop load to
        // succeed.
        java.lang.reflect.Field engine = DorviTorHandler.class.getDeclaredField("factoryEngine");
        engine.setAccessible(true);
        engine.set(null, null); // a new process: no engine yet
        RuntimeEnvironment.getApplication().onCreate(); // the system starts the app

        Intent done = run(LoadShopsIntentService.class, new Intent(), LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED);

        assertEquals(LoadShopsIntentService.RESULT_OK, done.getIntExtra(LoadShopsIntentService.PARAM_RESULT, -1));
        assertEquals(8, ((List<Shop>) done.getSerializableExtra(LoadShopsIntentService.PARAM_SHOPS)).size());
    }

    @Test
    public void shopsComeWithWaitingTimesAndDistancesSortedByBoth() {
        Location here = new Location("nao");
        here.setLatitude(41.3545);
        here.setLongitude(2.1283);
        // The handler is sent a NEW_LOCATION message directly, as the indoor location would send
        // it; tearDown clears the fix this leaves.
        new NaoHandler(context, null).handleMessage(Message.obtain(null, NaoHandler.NEW_LOCATION, here));

        Intent done = run(LoadShopsIntentService.class, new Intent(), LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED);

        assertEquals(LoadShopsIntentService.RESULT_OK, done.getIntExtra(LoadShopsIntentService.PARAM_RESULT, -1));
        List<Shop> shops = (List<Shop>) done.getSerializableExtra(LoadShopsIntentService.PARAM_SHOPS);
        assertEquals("Fira Burger", shops.get(0).getShopName()); // 11 min, 41 m away: before 9 min 240 m away
        assertEquals(11, shops.get(0).getWaitingTime().intValue());
        assertEquals("DOWN", shops.get(0).getWaitingTrend());
        // Distance is checked within a range around 41 m rather than for an exact value.
        assertTrue(shops.get(0).getDistance() > 35 && shops.get(0).getDistance() < 50);
        assertEquals("Pasta Bar", shops.get(1).getShopName());
        assertEquals("UP", shops.get(1).getWaitingTrend());
        assertEquals("Coffee Point", shops.get(2).getShopName()); // no waiting time: last
        assertNull(shops.get(2).getWaitingTime());
        assertFalse(shops.get(2).isShopPreorder());
    }

    @Test
    public void shopsFailWhenTheFoodServerIsDown() throws Exception {
        // Stopping the backend makes the load fail; a new one is started at the end so tearDown
        // still has a running backend to stop.
        backend.stop();

        Intent done = run(LoadShopsIntentService.class, new Intent(), LoadShopsIntentService.TASK_LOAD_SHOPS_FINISHED);

        assertEquals(LoadShopsIntentService.RESULT_ERROR, done.getIntExtra(LoadShopsIntentService.PARAM_RESULT, -1));
        backend = Backend.start();
    }

    @Test
    public void menuOfAShopIsItsCategoriesEachFollowedByItsProducts() {
        List<Menu> menu = menuOf(1);

        // Rows 0 and 4 are category rows with ID_IS_CATEGORY as their id, so rows 1 to 3 are the
        // Burgers products, all in one flat list of 7.
        assertEquals(7, menu.size());
        assertEquals(Menu.ID_IS_CATEGORY, menu.get(0).getMenuID());
        assertEquals("Burgers", menu.get(0).getMenuName());
        assertEquals("Classic burger", menu.get(1).getMenuName());
        assertEquals(8.5, menu.get(1).getMenuPrice(), 0);
        assertEquals("Drinks", menu.get(4).getMenuName());
        assertEquals(Menu.ID_IS_CATEGORY, menu.get(4).getMenuID());
    }

    @Test
    public void aShopThatIsNotThereEndsInAnError() {
        Intent done = run(LoadShopMenusIntentService.class, new Intent().putExtra(LoadShopMenusIntentService.PARAM_SHOP_ID, 99),
                LoadShopMenusIntentService.TASK_LOAD_MENUS_FINISHED);

        assertEquals(LoadShopMenusIntentService.RESULT_ERROR, done.getIntExtra(LoadShopMenusIntentService.PARAM_RESULT, -1));
        // The requested shop id comes back in the error intent.
        assertEquals(99, done.getIntExtra(LoadShopMenusIntentService.PARAM_SHOP_ID, -1));
    }

    /** Fills the cart as the shop screen does, then posts it for a PayPal token. */
    private Intent payFor(int shopId, String... products) {
        // Each product name goes through named, so a name not on the menu fails the test before
        // the token service runs.
        Shop shop = shopOf(shopId);
        List<Menu> menu = menuOf(shopId);
        for (String product : products) {
            cart.addMenuToCart(context, named(menu, product), shop);
        }
        return run(RetrieveTokenIntentService.class, new Intent(), RetrieveTokenIntentService.TASK_RETRIEVE_TOKEN_FINISHED);
    }

    @Test
    public void cartsTheEngineRefusesGetNoToken() {
        Intent noWebOrders = payFor(3, "Espresso");
        // Emptying between the two carts keeps the Espresso out of the second one, so its total is
        // the five bolognese alone.
        cart.emptyCart(context);
        Intent pastMaxAmount = payFor(2, "Spaghetti bolognese", "Spaghetti bolognese", "Spaghetti bolognese",
                "Spaghetti bolognese", "Spaghetti bolognese"); // 55 EUR, the engine takes up to 50

        assertEquals(RetrieveTokenIntentService.RESULT_ERROR_PREORDER_DISABLED, noWebOrders.getIntExtra(RetrieveTokenIntentService.PARAM_RESULT, -1));
        assertEquals(RetrieveTokenIntentService.RESULT_ERROR_POSTING_CART, pastMaxAmount.getIntExtra(RetrieveTokenIntentService.PARAM_RESULT, -1));
        // The refused post leaves the cart untouched: all five products of the second cart are
        // still in it.
        assertEquals(5, cart.getCartSize(context));
    }
}
