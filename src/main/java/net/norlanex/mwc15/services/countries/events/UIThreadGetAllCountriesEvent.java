/*
 * Carries the country list to its receiver unchanged.
 */
package net.norlanex.mwc15.services.countries.events;

import java.io.Serializable;
import java.util.ArrayList;
import net.norlanex.mwc15.entityobjects.Country;

/**
 * All the countries.
 */
public class UIThreadGetAllCountriesEvent implements Serializable {
    private static final long serialVersionUID = 1486818066169274398L;

    private ArrayList<Country> countries;

    public UIThreadGetAllCountriesEvent(ArrayList<Country> countries) {
        // The list is stored by reference, so the sender's later changes to it are visible through
        // getCountries.
        this.countries = countries;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
