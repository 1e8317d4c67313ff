package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;

/**
 * The note the user keeps on one item (null or empty when there is none).
 */
public class UIThreadVisitorNoteEvent implements Serializable {
    private static final long serialVersionUID = 20836145212846L;

    private String noteText;

    public UIThreadVisitorNoteEvent(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteText() {
        return noteText;
    }
}
