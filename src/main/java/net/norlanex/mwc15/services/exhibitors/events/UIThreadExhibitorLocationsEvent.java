/*
 * Serializable event carrying a list of ExhibitorLocation values, stored by reference and readable
 * or replaceable through its getter and setter.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;

public class UIThreadExhibitorLocationsEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorLocation> exhibitorLocations;

    public UIThreadExhibitorLocationsEvent(
		    ArrayList<ExhibitorLocation> exhibitorLocations) {
	super();
	// No null check or copy is made, so the event shares the caller's list and reflects later
	// edits to it.
	this.exhibitorLocations = exhibitorLocations;
    }

    public ArrayList<ExhibitorLocation> getExhibitorLocations() {
        return exhibitorLocations;
    }

    public void setExhibitorLocations(ArrayList<ExhibitorLocation> exhibitorLocations) {
        this.exhibitorLocations = exhibitorLocations;
    }

}
