/*
 * Serializable wrapper holding one ExhibitorDetail, with a getter and setter over that single
 * reference.
 */
package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDetail;

public class UIThreadExhibitorDetailEvent implements Serializable {
    private static final long serialVersionUID = -7346841343697065155L;

    private ExhibitorDetail exhibitorDetail;

    public UIThreadExhibitorDetailEvent(ExhibitorDetail exhibitorDetail) {
	super();
	// Keeps the given object itself rather than a copy; a null detail is stored as null.
	this.exhibitorDetail = exhibitorDetail;
    }

    public ExhibitorDetail getExhibitorDetail() {
        return exhibitorDetail;
    }

    public void setExhibitorDetail(ExhibitorDetail exhibitorDetail) {
        this.exhibitorDetail = exhibitorDetail;
    }

}
