/*
 * Carries the product categories as plain strings.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The product categories of the exhibitors (the exhibitor filter's values).
 */
public class UIThreadExhibitorProductsEvent implements Serializable {
    private static final long serialVersionUID = 2713141399860772730L;

    private ArrayList<String> products;

    public UIThreadExhibitorProductsEvent(ArrayList<String> products) {
        // The list is stored by reference, not copied, so later changes by the sender are visible
        // to the receiver.
        this.products = products;
    }

    public ArrayList<String> getProducts() {
        return products;
    }
}
