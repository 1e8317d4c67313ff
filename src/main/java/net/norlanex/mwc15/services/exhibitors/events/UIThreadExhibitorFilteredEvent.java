/*
 * Serializable carrier for ExhibitorHome results, holding whatever list reference it is given.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class UIThreadExhibitorFilteredEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorHome> filteredExhibitors;

    /**
     * An empty list and a null list are both stored as given; the event neither tells them apart
     * nor replaces either one.
     */
    public UIThreadExhibitorFilteredEvent(ArrayList<ExhibitorHome> filteredExhibitors) {
	super();
	this.filteredExhibitors = filteredExhibitors;
    }

    public ArrayList<ExhibitorHome> getFilteredExhibitors() {
        return filteredExhibitors;
    }

    public void setFilteredExhibitors(ArrayList<ExhibitorHome> filteredExhibitors) {
        this.filteredExhibitors = filteredExhibitors;
    }
}
