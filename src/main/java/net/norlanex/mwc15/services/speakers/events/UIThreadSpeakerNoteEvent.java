package net.norlanex.mwc15.services.speakers.events;

import java.io.Serializable;

/**
 * The note the user keeps on one item (null or empty when there is none).
 */
public class UIThreadSpeakerNoteEvent implements Serializable {
    private static final long serialVersionUID = 1166621262310L;

    private String noteText;

    public UIThreadSpeakerNoteEvent(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteText() {
        return noteText;
    }
}
