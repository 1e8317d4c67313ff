/*
 * Request body that Gson serializes to JSON, pairing device metadata with the PayPal payment.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

public class PayPalPaymentTO {
    DeviceMetadata deviceMetadata;
    PayPalRequest payment;
}
