/*
 * Wraps a list of Note values in a BonaResponse. Success, timestamp and elements reach the
 * superclass only when the four-argument constructor is used.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Bona response carrying a list of notes.
 */
public class Notes extends BonaResponse implements Serializable {
    private static final long serialVersionUID = 7596084493527265901L;
    private List<Note> responseData;

    /**
     * Leaves the superclass state to the implicit no-argument BonaResponse constructor.
     */
    public Notes(List<Note> responseData) {
        this.responseData = responseData;
    }

    public Notes(Boolean success, Long timestamp, Long elements, List<Note> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    public List<Note> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<Note> responseData) {
        this.responseData = responseData;
    }
}
