/*
 * Carries one country name to its receiver. The name is kept exactly as passed, including null.
 */
package net.norlanex.mwc15.services.countries.events;

import java.io.Serializable;

/**
 * The name of the country asked for.
 */
public class UIThreadGetCountryNameEvent implements Serializable {
    private static final long serialVersionUID = 3665375749415241919L;

    private String countryName;

    public UIThreadGetCountryNameEvent(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }
}
