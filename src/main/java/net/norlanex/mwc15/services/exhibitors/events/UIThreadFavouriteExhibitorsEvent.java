/*
 * Serializable wrapper for a list of ExhibitorHome entries, with a constructor that stores the
 * list and a getter and setter over it.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class UIThreadFavouriteExhibitorsEvent implements Serializable{
    private static final long serialVersionUID = -7346841343697065155L;
    private ArrayList<ExhibitorHome> favouriteExhibitors;

    public UIThreadFavouriteExhibitorsEvent(
		    ArrayList<ExhibitorHome> favouriteExhibitors) {
	super();
	// The reference is kept as passed, so a caller that later clears its list also empties this
	// event's contents.
	this.favouriteExhibitors = favouriteExhibitors;
    }

    public ArrayList<ExhibitorHome> getFavouriteExhibitors() {
        return favouriteExhibitors;
    }

    public void setFavouriteExhibitors(ArrayList<ExhibitorHome> favouriteExhibitors) {
        this.favouriteExhibitors = favouriteExhibitors;
    }
}
