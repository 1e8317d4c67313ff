/*
 * Serializable wrapper around one ExhibitorDownloadable, letting a single downloadable travel as
 * an event object; the held value can be replaced later through its setter.
 */
package net.norlanex.mwc15.services.downloadable.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;

public class UIThreadExhibitorDownloadableEvent implements Serializable {
    private static final long serialVersionUID = -714836545485042011L;

    private ExhibitorDownloadable exhibitorDownloadable;

    public UIThreadExhibitorDownloadableEvent(
		    ExhibitorDownloadable exhibitorDownloadable) {
	super();
	// Stores the reference as given; a null argument yields an event whose getter returns null.
	this.exhibitorDownloadable = exhibitorDownloadable;
    }

    public ExhibitorDownloadable getExhibitorDownloadable() {
        return exhibitorDownloadable;
    }

    public void setExhibitorDownloadable(ExhibitorDownloadable exhibitorDownloadable) {
        this.exhibitorDownloadable = exhibitorDownloadable;
    }

}
