package net.norlanex.mwc15.services.sessions.events;

import java.io.Serializable;

/**
 * The note the user keeps on one item (null or empty when there is none).
 */
public class UIThreadSessionNoteEvent implements Serializable {
    private static final long serialVersionUID = 236892417924124L;

    private String noteText;

    public UIThreadSessionNoteEvent(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteText() {
        return noteText;
    }
}
