/*
 * Serializable event holding a list of ExhibitorDownloadable items; unlike
 * UIThreadExhibitorDownloadableEvent, which holds one item, it carries many.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;

public class UIThreadExhibitorDownloadablesEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ArrayList<ExhibitorDownloadable>  exhibitorDownloadables;

    public UIThreadExhibitorDownloadablesEvent(
		    ArrayList<ExhibitorDownloadable> exhibitorDownloadables) {
	super();
	// The list is shared with the caller; serializing the event also requires every element to be
	// serializable, otherwise writing fails with NotSerializableException.
	this.exhibitorDownloadables = exhibitorDownloadables;
    }

    public ArrayList<ExhibitorDownloadable> getExhibitorDownloadables() {
        return exhibitorDownloadables;
    }

    public void setExhibitorDownloadables(ArrayList<ExhibitorDownloadable> exhibitorDownloadables) {
        this.exhibitorDownloadables = exhibitorDownloadables;
    }

}
