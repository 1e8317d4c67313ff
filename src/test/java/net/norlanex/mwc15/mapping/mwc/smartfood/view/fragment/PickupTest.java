/*
 * Runs each pickup path after a real order and payment made through PaymentTest's helpers. Every
 * test therefore starts with payAnOrder, then opens the pickup screen from the single paid row.
 * setUp only starts the backend, signs in and empties the cart. The activity is created inside
 * payAnOrder, so a test can set device model or system features before it. Every path except the
 * pause test ends in waitUntilCollected, which polls until My orders is back with the row's
 * pickup-done marker visible.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.dialog;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.listOf;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.row;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.shown;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.signIn;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.PayPalModule;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import testsupport.CameraStandIn;
import testsupport.Idle;
import testsupport.PayPalPaid;

/**
 * Picking up a paid order (two products of Fira Burger, shop 1, paid through PayPal, which this test
 * sets to paid) from My orders: by the shop's QR code seen by the camera, by the shop's code typed
 * in, or by the shop's NFC tag; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    private Backend backend;
    /**
     * Assigned in payAnOrder and null until then, so each test calls payAnOrder before using the
     * controller or the activity.
     */
    private ActivityController<SmartFoodActivity> controller;
    private SmartFoodActivity food;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        signIn(backend);
        SmartFoodFrontController.getInstance().getCartBO().emptyCart(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Screens.settle();
        backend.stop();
    }

    /** The user orders and pays (PayPal set to paid by the test), and the app shows My orders. */
    private void payAnOrder() throws Exception {
        // Must come before the screen opens, so the checkout that pay starts below is answered as
        // paid.
        PayPalPaid.set(backend.module(PayPalModule.class));
        controller = Screens.openFromSideMenu();
        food = controller.get();
        // pay opens the PayPal dialog and approveOnPayPal completes it; they are called in that
        // order, as PaymentTest requires.
        PaymentTest.approveOnPayPal(food, PaymentTest.pay(food));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(food) instanceof OrderFragment;
            }
        });
    }

    /** The row of the paid order in My orders (the seeded orders are unpaid, so not listed). */
    private View paidOrder() {
        ListView orders = listOf(food, R.id.mwc_smartfood_order_orders);
        // Fails the test unless exactly one order is listed, then returns row 0.
        assertEquals(1, orders.getAdapter().getCount());
        return row(orders, 0);
    }

    private void waitUntilCollected() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row is fetched anew on every poll rather than kept, so its one-row assertion
                // also runs each time.
                return shown(food) instanceof OrderFragment && paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup_done).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void scanningTheShopsQrCodeCollectsTheOrder() throws Exception {
        payAnOrder();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        ScanQRFragment scan = (ScanQRFragment) shown(food);

        // Shows the code "1", shop 1's code, through the scan fragment's own preview and camera
        // fields.
        CameraStandIn.showQr(scan.mPreview, scan.mCamera, "1");

        waitUntilCollected();
    }

    @Test
    public void aBarcodeOfAnotherTypeLeavesTheScannerReadingTheQrCode() throws Exception {
        payAnOrder();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        ScanQRFragment scan = (ScanQRFragment) shown(food);

        // A CODE_128 barcode with the same text is shown first. The order is only collected once
        // the QR form of "1" follows, so the scanner must keep reading after the other format.
        CameraStandIn.showQr(scan.mPreview, scan.mCamera, BarcodeFormat.CODE_128, "1");
        CameraStandIn.showQr(scan.mPreview, scan.mCamera, "1");

        waitUntilCollected();
    }

    @Test
    public void leavingTheScreenWhileTheCameraIsPreparedOnAListedDevice() throws Exception {
        // Manufacturer and model are set before payAnOrder creates the activity, so the pickup
        // screen is built as on that device.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9100");
        payAnOrder();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        assertTrue(shown(food) instanceof ScanQRFragment);

        // Pauses while the camera is still being prepared, then advances 2100 ms. The test has no
        // assertion and fails only if something throws.
        controller.pause();
        Idle.forMillis(2100);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneCollects() throws Exception {
        payAnOrder();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        ScanQRFragment scan = (ScanQRFragment) shown(food);
        EditText code = (EditText) food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_input);

        // "2" is not shop 1's code.
        code.setText("2");
        food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_button).performClick();
        shown(food);
        // The refusal shows invalidScanDialog and leaves the scanner screen current, so the same
        // field can be retyped and sent again.
        assertTrue(dialog(food, "invalidScanDialog").isShowing());
        assertTrue(shown(food) instanceof ScanQRFragment);
        code.setText("1");
        food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_button).performClick();

        waitUntilCollected();
    }

    @Test
    public void theShopsNfcTagCollectsTheOrder() throws Exception {
        // With the NFC feature reported, the pickup button opens the QR-and-NFC screen, not the
        // plain QR one, as the next assertion checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        payAnOrder();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        assertTrue(shown(food) instanceof ScanQRAndNFCFragment);

        // An NDEF_DISCOVERED intent is delivered to the running activity with newIntent. It
        // carries one English text record with the code "1", as a tag read would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "1"))}));

        waitUntilCollected();
    }
}
