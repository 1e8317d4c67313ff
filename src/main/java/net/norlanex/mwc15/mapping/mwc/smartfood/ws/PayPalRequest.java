package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

import java.util.List;

/**
 * The payment block of a PayPal token or process request. Gson writes the fields under these
 * names, which are the keys the payment service reads.
 */
public class PayPalRequest {
    String payment_brandname;
    String payment_desc;
    String shopId;
    String token;
    String playerId;
    String buyerId;
    String orderId;
    List<PayPalItem> items;

    public void setPayment_brandname(String payment_brandname) {
        this.payment_brandname = payment_brandname;
    }

    public void setPayment_desc(String payment_desc) {
        this.payment_desc = payment_desc;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setItems(List<PayPalItem> items) {
        this.items = items;
    }
}
