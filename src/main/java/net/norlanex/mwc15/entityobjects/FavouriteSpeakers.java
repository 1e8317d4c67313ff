/*
 * Wraps a list of FavouriteSpeaker records in a BonaResponse, so the response values passed to the
 * superclass travel with the records.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouriteSpeakers extends BonaResponse implements Serializable {
    private static final long serialVersionUID = 7622943411262003829L;
    private List<FavouriteSpeaker> responseData;

    /**
     * Calls the no-argument BonaResponse constructor implicitly, so only the list is set here.
     */
    public FavouriteSpeakers(List<FavouriteSpeaker> responseData) {
        this.responseData = responseData;
    }

    public FavouriteSpeakers(Boolean success, Long timestamp, Long elements, List<FavouriteSpeaker> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    public List<FavouriteSpeaker> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<FavouriteSpeaker> responseData) {
        this.responseData = responseData;
    }
}
