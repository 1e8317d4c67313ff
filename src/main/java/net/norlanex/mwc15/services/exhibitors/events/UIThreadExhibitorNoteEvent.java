package net.norlanex.mwc15.services.exhibitors.events;

import java.io.Serializable;

/**
 * The note the user keeps on one item (null or empty when there is none).
 */
public class UIThreadExhibitorNoteEvent implements Serializable {
    private static final long serialVersionUID = 2521961574538L;

    private String noteText;

    public UIThreadExhibitorNoteEvent(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteText() {
        return noteText;
    }
}
