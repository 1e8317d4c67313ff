/*
 * Serializable holder for a list of hall names kept as plain strings.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

public class UIThreadExhibitorHallsEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<String> halls;

    /**
     * The no-argument form leaves halls null until setHalls is called.
     */
    public UIThreadExhibitorHallsEvent(){}

    public UIThreadExhibitorHallsEvent(
		    ArrayList<String> halls) {
	super();
	// Stores the list itself, not a copy.
	this.halls = halls;
    }

    public ArrayList<String> getHalls() {
        return halls;
    }

    public void setHalls(ArrayList<String> halls) {
        this.halls = halls;
    }
}
