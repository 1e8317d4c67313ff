/*
 * Response wrapper holding a list of Interest values alongside the BonaResponse state set through
 * the four-argument constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Interests extends BonaResponse implements Serializable {

    private List<Interest> responseData;

    /**
     * Leaves the superclass state to the implicit no-argument BonaResponse constructor.
     */
    public Interests(List<Interest> responseData) {
        this.responseData = responseData;
    }

    public Interests(Boolean success, Long timestamp, Long elements, List<Interest> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    public List<Interest> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<Interest> responseData) {
        this.responseData = responseData;
    }
}
