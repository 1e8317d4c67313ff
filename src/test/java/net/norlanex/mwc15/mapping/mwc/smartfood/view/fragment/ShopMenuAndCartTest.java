/*
 * Drives the food screen's menu and cart through their views and checks each result both on screen
 * and in the shared CartBO. openShop taps an Eat now row and returns that shop's menu list. order
 * finds a product by name among the menu's normal rows and taps its add button. badge reads which
 * drawable resource the cart icon was made from, and waitForBadge advances the main looper in 100
 * ms steps until the icon matches. The tests rely on the seeded shop order, Pasta Bar at row 0 and
 * Fira Burger at row 1, and on their products and prices.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.dialog;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.listOf;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.row;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.shown;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.signIn;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.text;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.CartBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import testsupport.Tap;

/**
 * A shop's menu from Eat now, and the cart: products added from the menu (at most 5, of one shop
 * at a time, none while a payment is under way), the cart badge, the cart screen and its remove
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMenuAndCartTest {

    private Backend backend;
    private SmartFoodActivity food;
    private CartBO cart;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        signIn(backend);
        cart = SmartFoodFrontController.getInstance().getCartBO();
        // Emptied before the screen opens, because the cart is shared beyond one activity and the
        // badge is read from its contents.
        cart.emptyCart(RuntimeEnvironment.getApplication());
        food = Screens.openFromSideMenu().get();
    }

    @After
    public void tearDown() {
        Screens.settle();
        backend.stop();
    }

    /** Opens the shop of the Eat now row, and returns its menu. */
    private ListView openShop(int position) {
        ListView shops = listOf(food, R.id.mwc_smartfood_eat_now_listview);
        // The row's position is passed as both position and id.
        shops.performItemClick(row(shops, position), position, position);
        // Fails at once if the tap did not open the shop's detail.
        assertTrue(shown(food) instanceof RestaurantDetailFragment);
        return listOf(food, R.id.mwc_smartfood_restaurant_detail_list_view);
    }

    private void order(ListView menu, String product) {
        // Rows whose normal product layout is not visible are skipped even when their name
        // matches, and the first matching row wins.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = row(menu, i);
            if (row.findViewById(R.id.mwc_smartfood_list_item_product_normal_layout).getVisibility() == View.VISIBLE
                    && text(row, R.id.mwc_smartfood_list_item_product_name).equals(product)) {
                row.findViewById(R.id.mwc_smartfood_list_item_product_button).performClick();
                return;
            }
        }
        // A product not on the menu fails the test with its name.
        throw new AssertionError("no " + product);
    }

    private int badge() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the badge can
        // be compared directly with R.drawable ids.
        return shadowOf(((ImageView) food.findViewById(R.id.mwc_smartfood_chart)).getDrawable()).getCreatedFromResId();
    }

    private void waitForBadge(final int drawable) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll first advances the main looper by 100 ms, so the animation can finish
                // and the icon can change before it is read.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the fly-to-cart animation
                return badge() == drawable;
            }
        });
    }

    @Test
    public void productsOfAShopsMenuGoToTheCartAndTheBadgeCountsThem() {
        ListView menu = openShop(0); // Pasta Bar: 9 min

        // Row 0 carries a category name and row 1 a product, priced in the menu's "11.00 €"
        // format.
        assertEquals("Pasta", text(row(menu, 0), R.id.mwc_smartfood_list_item_product_category_name));
        assertEquals("11.00 €", text(row(menu, 1), R.id.mwc_smartfood_list_item_product_price_text));
        order(menu, "Spaghetti bolognese");
        order(menu, "Cola");

        // Two products give the _2 cart icon, and the cart's own count agrees.
        waitForBadge(R.drawable.mwc_smartfood_ic_ab_cart_2);
        assertEquals(2, cart.getCartSize(food));
    }

    @Test
    public void theCartTakesFiveProductsOfOneShopAndNoneWhilePaying() {
        ListView menu = openShop(1); // Fira Burger: 11 min
        // Five of the same product count as five items, which fills the cart.
        for (int i = 0; i < 5; i++) {
            order(menu, "Water");
        }
        waitForBadge(R.drawable.mwc_smartfood_ic_ab_cart_5);
        // A sixth item is refused with maxItemsExceededDialog, and the count stays at 5.
        order(menu, "Cola");
        assertTrue(dialog(food, "maxItemsExceededDialog").isShowing());
        assertEquals(5, cart.getCartSize(food));

        cart.setCartPaypalTokenData(food, "EC-1", null); // a PayPal payment of this cart is under way
        order(menu, "Water");
        assertTrue(dialog(food, "cartLockedDialog").isShowing());
        // The token is cleared so the cart is no longer locked for the shop change below.
        cart.setCartPaypalTokenData(food, null, null);

        Tap.on(food.findViewById(R.id.back)); // the toolbar's back
        menu = openShop(0); // Pasta Bar
        order(menu, "Cola");
        // Adding from another shop while the cart holds Fira Burger items asks first. After the
        // positive button and an idle looper, the count is 0 and the badge is the plain icon, so
        // the old items are gone and the Cola is not added.
        dialog(food, "anotherCartActiveDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, cart.getCartSize(food));
        assertEquals(R.drawable.mwc_smartfood_ic_ab_cart, badge());
    }

    @Test
    public void theCartListsItsProductsAndRemovesThem() {
        ListView menu = openShop(1);
        // Two of one product and one other give two cart lines: row 0 is the burgers.
        order(menu, "Classic burger");
        order(menu, "Classic burger");
        order(menu, "Cola");
        waitForBadge(R.drawable.mwc_smartfood_ic_ab_cart_3);

        food.findViewById(R.id.mwc_smartfood_chart).performClick();
        assertTrue(shown(food) instanceof CartFragment);
        ListView lines = listOf(food, R.id.mwc_smartfood_list_item_order_items);

        // The tabs are hidden on the cart screen and shown again after back.
        assertEquals(View.GONE, food.findViewById(R.id.mwc_smartfood_tabs).getVisibility());
        assertEquals("Fira Burger", ((android.widget.TextView) food.findViewById(R.id.mwc_smartfood_restaurant_header_name_text)).getText().toString());
        assertEquals("2 x 8.50 €", text(row(lines, 0), R.id.mwc_smartfood_list_item_product_price_text));
        // 20.00 € is 2 × 8.50 for the burgers plus 3.00 for the Cola.
        assertEquals("20.00 €", ((android.widget.TextView) food.findViewById(R.id.mwc_smartfood_list_item_order_total_price)).getText().toString());
        row(lines, 0).findViewById(R.id.mwc_smartfood_list_item_product_button).performClick();
        // Row 0's remove button takes one burger away: 20.00 − 8.50 = 11.50, leaving 2 items, and
        // the badge shows _2 after going back.
        assertEquals("11.50 €", ((android.widget.TextView) food.findViewById(R.id.mwc_smartfood_list_item_order_total_price)).getText().toString());
        assertEquals(2, cart.getCartSize(food));
        Tap.on(food.findViewById(R.id.back)); // the toolbar's back
        assertEquals(View.VISIBLE, food.findViewById(R.id.mwc_smartfood_tabs).getVisibility());
        assertEquals(R.drawable.mwc_smartfood_ic_ab_cart_2, badge());
    }
}
