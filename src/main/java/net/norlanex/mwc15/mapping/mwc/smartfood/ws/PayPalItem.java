package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

/**
 * One cart line of a PayPal request: unit price ("#.00"), product id, name and quantity.
 */
public class PayPalItem {
    String price;
    String id;
    String name;
    int quantity;

    public PayPalItem(String price, String id, String name, int quantity) {
        this.price = price;
        this.id = id;
        this.name = name;
        this.quantity = quantity;
    }
}
