package testsupport;

import java.lang.reflect.Field;

import backend.PayPalModule;

/** Test code alone sets the billing stand-in to paid: its processed payments then go through. */
public final class PayPalPaid {

    private PayPalPaid() {
    }

    public static void set(PayPalModule paypal) throws Exception {
        Field paid = PayPalModule.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(paypal, true);
    }
}
