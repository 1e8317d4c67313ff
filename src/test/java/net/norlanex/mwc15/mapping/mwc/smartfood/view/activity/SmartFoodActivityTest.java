/*
 * Drives the SmartFood activity under Robolectric the way a user reaches it, opening it from
 * another screen's side menu through the shared Screens helpers, then reading list rows, tapping
 * views and checking the intents the activity starts. setUp starts a fresh backend and empties the
 * front controller's cart; each test that needs a user signs in itself, and the signed-out test
 * clears the stored user instead. tearDown settles the app's services before it stops the backend
 * and clears the indoor fix, so no load from one test is still holding the engine when the next
 * test opens a screen.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.activity;

import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.dialog;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.listOf;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.pull;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.row;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.signIn;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.standAt;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.text;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.LoadShopsIntentService;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.simonvt.menudrawer.MenuDrawer;
import testsupport.Tap;

/**
 * The SmartFood screen as the side menu opens it: signed in only, the Eat now tab (shops with
 * waiting times and distances, the map banner and the ad rows, pull to refresh, the first-run
 * dialog), the Menu tab (the cuisines carousel and the shops of each), My orders and the help.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartFoodActivityTest {

    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // The cart singleton outlives a test; emptying it keeps products from other tests out of
        // these screens.
        SmartFoodFrontController.getInstance().getCartBO().emptyCart(context);
    }

    @After
    public void tearDown() throws Exception {
        // Settling first lets every load this test started finish against a live backend before it
        // goes away.
        Screens.settle();
        backend.stop();
        // Clears the static fix, so the position set in the Eat now test gives no later test
        // distances.
        standAt(null, null);
    }

    /**
     * Returns only the activity; the rotation test calls Screens.openFromSideMenu itself because
     * it needs the controller to recreate.
     */
    static SmartFoodActivity openFromSideMenu() {
        return Screens.openFromSideMenu().get();
    }

    @Test
    public void signedOutTheLoginComesFirstAndComesBackHere() {
        // Removing the stored user leaves the activity with no one signed in.
        UserInfo.getInstance(context).removeFromPreferences(context);

        // Only create runs: the activity must hand over to login and finish at once, before any
        // later lifecycle step.
        SmartFoodActivity food = Robolectric.buildActivity(SmartFoodActivity.class, new Intent(context, SmartFoodActivity.class)).create().get();

        Intent login = shadowOf(food).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the SmartFood intent as its 'intent' extra, the screen login
        // returns to.
        assertEquals(SmartFoodActivity.class.getName(), ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());
        assertTrue(food.isFinishing());
    }

    @Test
    public void eatNowListsTheShopsWithTheMapBannerAndTheAdRow() throws Exception {
        signIn(backend);
        // This ConnectionParams flag is set before the screen opens; with it on, the test expects
        // an ad view at row 7.
        ConnectionParams.getInstance().setRensariaEnabled(true);
        standAt(41.3545, 2.1283); // 41 m from Fira Burger (hall 1)

        SmartFoodActivity food = openFromSideMenu();
        ListView shops = listOf(food, R.id.mwc_smartfood_eat_now_listview);

        assertEquals(10, shops.getAdapter().getCount()); // 8 shops, the banner and the ad
        View first = row(shops, 0);
        assertEquals("Fira Burger", text(first, R.id.mwc_smartfood_list_item_shop_name));
        assertEquals("11", text(first, R.id.mwc_smartfood_list_item_shop_time_text));
        // The distance text is the whole metres, then ' - ', then the hall number.
        assertEquals("41 m - 1", text(first, R.id.mwc_smartfood_list_item_shop_distance_text));
        assertEquals("Pasta Bar", text(row(shops, 1), R.id.mwc_smartfood_list_item_shop_name));
        // Row 2 is the shop with no waiting time; its time view stays in the layout but is hidden
        // with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(shops, 2).findViewById(R.id.mwc_smartfood_list_item_shop_time).getVisibility());
        // With the banner at row 3, rows 0 to 2 are the first three shops, and the fourth shop
        // moves down to row 4.
        row(shops, 3).findViewById(R.id.mwc_smarttransport_list_item_banner).performClick();
        Intent map = shadowOf(food).getNextStartedActivity();
        assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("FOOD", map.getStringExtra("pois_to_show"));
        assertEquals("Wok Express", text(row(shops, 4), R.id.mwc_smartfood_list_item_shop_name)); // the 4th shop, after the banner
        assertNotNull(row(shops, 7).findViewById(R.id.adView));
        // Checked again after the tap and after building several rows, to show that neither adds
        // or drops rows.
        assertEquals(10, shops.getAdapter().getCount());
    }

    @Test
    public void theFirstRunDialogShowsUntilItIsAcknowledged() throws Exception {
        signIn(backend);
        SmartFoodActivity food = openFromSideMenu();
        // Waiting for the list lets the screen finish its first load before the dialog is looked
        // up by its tag.
        listOf(food, R.id.mwc_smartfood_eat_now_listview);
        // The test expects this acknowledgement to outlive the activity, so the second opening
        // below shows no dialog.
        dialog(food, "firstTimeDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SmartFoodActivity again = openFromSideMenu();
        listOf(again, R.id.mwc_smartfood_eat_now_listview);

        assertNull(dialog(again, "firstTimeDialog"));
    }

    @Test
    public void turningTheDeviceWithTheFirstRunDialogShownShowsItAgain() throws Exception {
        signIn(backend);
        ActivityController<SmartFoodActivity> food = Screens.openFromSideMenu();
        listOf(food.get(), R.id.mwc_smartfood_eat_now_listview);
        assertTrue(dialog(food.get(), "firstTimeDialog").isShowing());

        // recreate runs a rotation's destroy and create on the same controller, so food.get()
        // returns the new activity afterwards.
        food.recreate();

        listOf(food.get(), R.id.mwc_smartfood_eat_now_listview);
        assertTrue(dialog(food.get(), "firstTimeDialog").isShowing());
    }

    @Test
    public void pullingTheListDownLoadsTheShopsAgain() throws Exception {
        signIn(backend);
        SmartFoodActivity food = openFromSideMenu();
        listOf(food, R.id.mwc_smartfood_eat_now_listview);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) food.findViewById(R.id.swipe_refresh_layout);

        pull(swipe);

        // peek, unlike get, leaves the started service in the queue; PARAM_ONLY_DISTANCES falls
        // back to true here, so reading false shows the pull asked for a full reload, not
        // distances only.
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(LoadShopsIntentService.class.getName(), load.getComponent().getClassName());
        assertEquals(false, load.getBooleanExtra(LoadShopsIntentService.PARAM_ONLY_DISTANCES, true));
        // The spinner turning off shows the reload has ended and the screen has handled its
        // result.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    @Test
    public void theMenuTabShowsACuisineAtATimeWithItsShops() throws Exception {
        signIn(backend);
        SmartFoodActivity food = openFromSideMenu();
        food.findViewById(R.id.mwc_smartfood_tab_menu).performClick();
        ListView shops = listOf(food, R.id.mwc_smartfood_menu_listview);
        ViewPager cuisines = (ViewPager) food.findViewById(R.id.mwc_smartfood_menu_view_pager);

        assertEquals(8 + 4, cuisines.getAdapter().getCount()); // 8 cuisines, 2 repeated at each end
        // The first real cuisine sits at item 2, after the two repeated ones, and it lists one
        // shop.
        assertEquals(1, shops.getAdapter().getCount());
        assertEquals("Pasta Bar", text(row(shops, 0), R.id.mwc_smartfood_list_item_shop_name)); // Italian: the shortest wait
        // Item 3 is the cuisine right after the first real one at item 2.
        cuisines.setCurrentItem(3, false); // the user swipes to the next cuisine, and the pager settles
        // The listener is called directly with SCROLL_STATE_IDLE, the state after which the test
        // expects the shop list to show the new cuisine's shops.
        Field listener = ViewPager.class.getDeclaredField("mOnPageChangeListener");
        listener.setAccessible(true);
        ((ViewPager.OnPageChangeListener) listener.get(cuisines)).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals("Fira Burger", text(row(shops, 0), R.id.mwc_smartfood_list_item_shop_name));
        // While the Menu tab is on, the toolbar title reads the by-cuisine tab string.
        assertEquals(food.getString(R.string.mwc_smartfood_by_cuisine_tab), ((TextView) food.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void myOrdersListsNoneOfTheUsersUnpaidOrders() throws Exception {
        signIn(backend);
        final SmartFoodActivity food = openFromSideMenu();
        food.findViewById(R.id.mwc_smartfood_tab_order).performClick();

        // the food server holds two orders of the user, neither paid: My orders lists paid ones only
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View none = food.findViewById(R.id.mwc_smartfood_order_no_orders_text);
                return none != null && none.isShown();
            }
        });
        // The orders list has an adapter, but it is empty; what tells the user there are none is
        // the no-orders text.
        assertEquals(0, ((ListView) food.findViewById(R.id.mwc_smartfood_order_orders)).getAdapter().getCount());
    }

    @Test
    public void theHelpHasThreePages() throws Exception {
        signIn(backend);
        SmartFoodActivity food = openFromSideMenu();
        food.findViewById(R.id.help).performClick();
        Intent help = shadowOf(food).getNextStartedActivity();

        // The help activity is built from the intent the help icon started, so that intent's
        // extras reach it.
        SmartFoodHelpActivity pages = Robolectric.buildActivity(SmartFoodHelpActivity.class, help).setup().get();

        ViewPager pager = (ViewPager) pages.findViewById(R.id.help_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pages.findViewById(R.id.help_circle_indicator) instanceof CirclePageIndicator);
        // The pager's first child is the first page, and that page's first child holds the first
        // help string.
        assertEquals(pages.getString(R.string.help_smartfood_1), ((TextView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theToolbarsMenuIconOpensTheSideMenu() throws Exception {
        signIn(backend);
        SmartFoodActivity food = openFromSideMenu();
        // The drawer must be open right after the tap; isMenuVisible reads its state with no wait.
        Tap.on(food.findViewById(R.id.toggleMenu));
        assertTrue(((MenuDrawer) food.findViewById(R.id.md__drawer)).isMenuVisible());
    }
}
