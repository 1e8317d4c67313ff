/*
 * Serializable carrier for a list of ExhibitorHome entries; it holds the list reference passed in,
 * so later changes to that list show through getDiscoverExhibitors.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class UIThreadDiscoverExhibitorsEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorHome>  discoverExhibitors;

    public UIThreadDiscoverExhibitorsEvent(
		    ArrayList<ExhibitorHome> discoverExhibitors) {
	// The explicit super() only calls Object's constructor, the same as leaving it out.
	super();
	this.discoverExhibitors = discoverExhibitors;
    }

    public ArrayList<ExhibitorHome> getDiscoverExhibitors() {
        return discoverExhibitors;
    }

    public void setDiscoverExhibitors(ArrayList<ExhibitorHome> discoverExhibitors) {
        this.discoverExhibitors = discoverExhibitors;
    }

}
