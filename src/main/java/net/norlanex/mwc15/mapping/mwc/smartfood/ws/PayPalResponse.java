package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

/**
 * responseData of a successful PayPal call: the token of a token request, the transaction id of
 * a processed payment.
 */
public class PayPalResponse {
    String token;
    String transactionId;

    public String getToken() {
        return token;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
