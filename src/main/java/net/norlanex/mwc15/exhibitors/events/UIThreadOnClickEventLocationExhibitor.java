/*
 * Holds one ExhibitorLocation, set by the constructor and replaceable through the setter, with no
 * other logic.
 */
package net.norlanex.mwc15.exhibitors.events;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;

public class UIThreadOnClickEventLocationExhibitor {

    /**
     * Package-private, so classes in this package can also read or replace it without the
     * accessors.
     */
    ExhibitorLocation standSituation;

    public UIThreadOnClickEventLocationExhibitor(ExhibitorLocation standSituation) {
        this.standSituation = standSituation;
    }

    public ExhibitorLocation getStandSituation() {
        return standSituation;
    }

    public void setStandSituation(ExhibitorLocation standSituation) {
        this.standSituation = standSituation;
    }
}
