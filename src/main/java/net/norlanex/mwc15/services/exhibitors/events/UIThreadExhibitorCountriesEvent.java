/*
 * Carries the exhibitor countries as plain strings.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The countries that have exhibitors (the exhibitor filter's values).
 */
public class UIThreadExhibitorCountriesEvent implements Serializable {
    private static final long serialVersionUID = 2322775107674348729L;

    private ArrayList<String> countries;

    public UIThreadExhibitorCountriesEvent(ArrayList<String> countries) {
        // The list is stored by reference, not copied, so later changes by the sender are visible
        // to the receiver.
        this.countries = countries;
    }

    public ArrayList<String> getCountries() {
        return countries;
    }
}
