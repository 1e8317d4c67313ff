/*
 * Serializable event carrying a list of ExhibitorHome entries; the field holds the caller's list
 * itself, so the event's contents change whenever that list does.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class UIThreadLandingExhibitorsEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorHome>  landingExhibitors;

    public UIThreadLandingExhibitorsEvent(
		    ArrayList<ExhibitorHome> landingExhibitors) {
	super();
	this.landingExhibitors = landingExhibitors;
    }

    public ArrayList<ExhibitorHome> getLandingExhibitors() {
        return landingExhibitors;
    }

    /**
     * Replaces the whole list reference rather than merging with the previous contents.
     */
    public void setLandingExhibitors(ArrayList<ExhibitorHome> landingExhibitors) {
        this.landingExhibitors = landingExhibitors;
    }

}
