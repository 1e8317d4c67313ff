/*
 * Drives the cart payment through Robolectric against a local backend. setUp starts the backend,
 * signs in, empties the shared cart and opens the food screen, and each test then works on that
 * activity. pay fills the cart and opens the PayPal dialog; approveOnPayPal then takes the
 * checkout through the WebView. PickupTest calls both helpers, in that order. The unpaid and paid
 * tests differ only in whether the PayPal module is set to paid before pay. paymentsSent counts
 * the service starts recorded by the application's shadow and removes them as it reads them.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.listOf;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.row;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.shown;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.signIn;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.text;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.PayPalModule;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.CartBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.ProcessPaymentIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;

/**
 * Paying the cart: the cart is posted to the shop, PayPal gives a token, its checkout page opens in
 * the dialog's WebView, and its Pay link brings the user back to the app, which has the payment
 * processed. PayPal (the billing stand-in) answers unpaid; set to paid by the test, the order is
 * confirmed with the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private Backend backend;
    /**
     * Kept beside the activity so a test can drive lifecycle steps such as pause and resume on it.
     */
    private ActivityController<SmartFoodActivity> screen;
    private SmartFoodActivity food;
    /**
     * Taken from the front controller's single instance, so setUp empties it and every test starts
     * from an empty cart, whatever an earlier test left in it.
     */
    private CartBO cart;

    @Before
    public void setUp() throws Exception {
        // The order matters: backend, then sign-in against it, then the emptied cart, and only
        // then the screen, so the screen opens on the state the tests expect.
        backend = Backend.start();
        signIn(backend);
        cart = SmartFoodFrontController.getInstance().getCartBO();
        cart.emptyCart(RuntimeEnvironment.getApplication());
        screen = Screens.openFromSideMenu();
        food = screen.get();
    }

    @After
    public void tearDown() {
        // The screens settle before the backend stops, the same order every test class here uses.
        Screens.settle();
        backend.stop();
    }

    /** Two Fira Burger products in the cart, then the cart's Pay button: the PayPal dialog. */
    static PayPalPaymentFragment pay(SmartFoodActivity food) {
        // Row 1 of Eat now is Fira Burger, and 1 is passed as both position and id.
        ListView shops = listOf(food, R.id.mwc_smartfood_eat_now_listview);
        shops.performItemClick(row(shops, 1), 1, 1); // Fira Burger
        ListView menu = listOf(food, R.id.mwc_smartfood_restaurant_detail_list_view);
        // Menu rows 1 and 6 add two products, which gives the cart size of 2 that the unpaid test
        // checks.
        row(menu, 1).findViewById(R.id.mwc_smartfood_list_item_product_button).performClick(); // Classic burger
        row(menu, 6).findViewById(R.id.mwc_smartfood_list_item_product_button).performClick(); // Cola
        food.findViewById(R.id.mwc_smartfood_chart).performClick();
        // The returned list is not used; the call is made for its checks on the cart's order list
        // before Pay is pressed.
        listOf(food, R.id.mwc_smartfood_list_item_order_items);
        food.findViewById(R.id.mwc_smartfood_cart_pay_button).performClick();
        // executePendingTransactions commits the dialog fragment now, so the lookup by tag below
        // finds it instead of returning null.
        food.getSupportFragmentManager().executePendingTransactions();
        return (PayPalPaymentFragment) food.getSupportFragmentManager().findFragmentByTag("paypalPaymentFragment");
    }

    /** The checkout page loads in the WebView; the user taps its Pay link, which returns to the app. */
    static void approveOnPayPal(SmartFoodActivity food, final PayPalPaymentFragment paypal) throws Exception {
        // Polls until the WebView has loaded any URL, because the checkout page is only loaded
        // after the token comes back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(paypal.webView).getLastLoadedUrl() != null;
            }
        });
        String checkout = shadowOf(paypal.webView).getLastLoadedUrl();
        // The URL must be the configured checkout prefix followed by a token beginning EC-, for
        // example prefix + "EC-123". The URL itself is the failure message.
        assertTrue(checkout, checkout.startsWith(food.getString(R.string.paypal_checkout_url) + "EC-"));
        // The checkout page is fetched with java.net.URL as UTF-8 text, and the first href in its
        // HTML is taken as the Pay link.
        Matcher pay = Pattern.compile("href=\"([^\"]+)\"").matcher(IOUtils.toString(new URL(checkout), "UTF-8"));
        assertTrue(pay.find());
        // The Pay link is handed to the WebView's client as a navigation. A true result means the
        // app took the link over instead of loading it, and that is what brings the flow back to
        // the app.
        assertTrue(shadowOf(paypal.webView).getWebViewClient().shouldOverrideUrlLoading(paypal.webView, pay.group(1)));
    }

    @Test
    public void anUnpaidAnswerEndsOnThePayPalErrorWithTheCartKept() throws Exception {
        final PayPalPaymentFragment paypal = pay(food);

        approveOnPayPal(food, paypal);

        // Polls the error layout inside the PayPal fragment's own view, not the activity's.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paypal.getView().findViewById(R.id.mwc_smartfood_paypal_paypal_error_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Both products stay: 2 in the cart's count and 2 rows in the list, with the cart screen
        // still current under the dialog.
        assertEquals(2, cart.getCartSize(food));
        assertTrue(shown(food) instanceof CartFragment);
        assertEquals(2, listOf(food, R.id.mwc_smartfood_list_item_order_items).getAdapter().getCount());
    }

    /** How many payments the app has sent to be processed since the last look. */
    private static int paymentsSent() {
        int sent = 0;
        Intent started;
        // getNextStartedService removes each recorded start as it returns it. The loop therefore
        // drains the queue, and a second call counts only starts made after the first. Starts of
        // other services are drained too, but not counted.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(ProcessPaymentIntentService.class.getName())) {
                sent++;
            }
        }
        return sent;
    }

    @Test
    public void aRetriedPaymentIsSentOnceThoughTheScreenPausesAndResumes() {
        ListView shops = listOf(food, R.id.mwc_smartfood_eat_now_listview);
        shops.performItemClick(row(shops, 1), 1, 1); // Fira Burger
        ListView menu = listOf(food, R.id.mwc_smartfood_restaurant_detail_list_view);
        row(menu, 1).findViewById(R.id.mwc_smartfood_list_item_product_button).performClick(); // Classic burger
        // A saved token and payer id mark this cart's payment as unfinished, which is why the cart
        // screen offers the retry button polled for below.
        cart.setCartPaypalTokenData(food, "EC-1", "PAYER-1"); // a PayPal payment of this cart was left under way
        food.findViewById(R.id.mwc_smartfood_chart).performClick();
        // The button may not exist yet, or may exist but be hidden, so the poll checks both.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View retry = food.findViewById(R.id.mwc_smartfood_cart_retry_pay_button);
                return retry != null && retry.isShown();
            }
        });

        food.findViewById(R.id.mwc_smartfood_cart_retry_pay_button).performClick();
        food.getSupportFragmentManager().executePendingTransactions();
        // Exactly one start of the payment service follows the tap; this call also clears the
        // recorded starts.
        assertEquals(1, paymentsSent());
        // The second count covers only starts made after the first count. It is 0, so the pause
        // and resume does not send the payment again.
        screen.pause().resume();

        assertEquals(0, paymentsSent());
    }

    @Test
    public void aPaidAnswerConfirmsTheOrderEmptiesTheCartAndShowsMyOrders() throws Exception {
        // Set before pay, so the checkout that pay and approveOnPayPal start is answered as paid.
        testsupport.PayPalPaid.set(backend.module(PayPalModule.class));
        PayPalPaymentFragment paypal = pay(food);

        approveOnPayPal(food, paypal);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(food) instanceof OrderFragment;
            }
        });
        assertEquals(0, cart.getCartSize(food));
        ListView orders = listOf(food, R.id.mwc_smartfood_order_orders);
        assertEquals(1, orders.getAdapter().getCount()); // the seeded orders are unpaid
        // Every row is checked for two products with the pickup-pending marker visible. The |=
        // keeps confirmed true once any row matches, so the row's position does not matter.
        boolean confirmed = false;
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            View order = row(orders, i);
            confirmed |= text(order, R.id.mwc_smartfood_list_item_order_total_products).equals("2 products")
                    && order.findViewById(R.id.mwc_smartfood_list_item_order_pickup_pending).getVisibility() == View.VISIBLE;
        }
        assertTrue(confirmed);
    }
}
