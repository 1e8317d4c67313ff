/*
 * Serializable event wrapping a list of ExhibitorHome items, stored by reference and replaceable
 * through its setter.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class UIThreadExhibitorAllEvent implements Serializable {
    /**
     * This id value also appears in the other exhibitor events; serialization matches class names
     * as well, so the shared value links nothing between them.
     */
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorHome> allExhibitors;

    public UIThreadExhibitorAllEvent( ArrayList<ExhibitorHome> allExhibitors) {
	super();
	this.allExhibitors = allExhibitors;
    }

    public ArrayList<ExhibitorHome> getAllExhibitors() {
        return allExhibitors;
    }

    public void setAllExhibitors(ArrayList<ExhibitorHome> allExhibitors) {
        this.allExhibitors = allExhibitors;
    }

}
