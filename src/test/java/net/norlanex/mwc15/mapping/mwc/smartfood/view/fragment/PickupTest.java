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

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import testsupport.CameraStandIn;

/**
 * Picking up a paid order (5001, at Fira Burger, shop 1) from My orders: by the shop's QR code seen
 * by the camera, by the shop's code typed in, or by the shop's NFC tag; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    private Backend backend;
    private ActivityController<SmartFoodActivity> controller;
    private SmartFoodActivity food;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        signIn();
    }

    @After
    public void tearDown() {
        Screens.settle();
        backend.stop();
    }

    private void openMyOrders() {
        controller = Screens.openFromSideMenu();
        food = controller.get();
        food.findViewById(R.id.mwc_smartfood_tab_order).performClick();
    }

    /** The row of order 5001 in My orders. */
    private View paidOrder() {
        ListView orders = listOf(food, R.id.mwc_smartfood_order_orders);
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            if (text(row(orders, i), R.id.mwc_smartfood_list_item_order_order_id).equals("5001")) {
                return row(orders, i);
            }
        }
        throw new AssertionError("no order 5001");
    }

    private void waitUntilCollected() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(food) instanceof OrderFragment && paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup_done).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void scanningTheShopsQrCodeCollectsTheOrder() {
        openMyOrders();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        ScanQRFragment scan = (ScanQRFragment) shown(food);

        CameraStandIn.showQr(scan.mPreview, scan.mCamera, "1");

        waitUntilCollected();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneCollects() {
        openMyOrders();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        ScanQRFragment scan = (ScanQRFragment) shown(food);
        EditText code = (EditText) food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_input);

        code.setText("2");
        food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_button).performClick();
        shown(food);
        assertTrue(dialog(food, "invalidScanDialog").isShowing());
        assertTrue(shown(food) instanceof ScanQRFragment);
        code.setText("1");
        food.findViewById(R.id.mwc_smartfood_pickup_qr_manual_button).performClick();

        waitUntilCollected();
    }

    @Test
    public void theShopsNfcTagCollectsTheOrder() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        openMyOrders();
        paidOrder().findViewById(R.id.mwc_smartfood_list_item_order_pickup).performClick();
        assertTrue(shown(food) instanceof ScanQRAndNFCFragment);

        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "1"))}));

        waitUntilCollected();
    }
}
