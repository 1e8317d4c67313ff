/*
 * Wraps a reply that lists meetings: a Boolean success flag, a list of MeetingDAO items, a
 * timestamp and an element count, each stored and returned as-is by plain accessors.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingResponseDAO implements Serializable {
    
    private static final long serialVersionUID = -1031240466729209188L;
    
    private Boolean success;
    
    /**
     * This starts as an empty ArrayList, so getResponseData returns a usable list before any set.
     * setResponseData stores the given reference as-is, null included.
     */
    private List<MeetingDAO> responseData = new ArrayList<MeetingDAO>();
    
    private Long timestamp;
    
    private Long elements;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<MeetingDAO> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<MeetingDAO> responseData) {
        this.responseData = responseData;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getElements() {
        return elements;
    }

    public void setElements(Long elements) {
        this.elements = elements;
    }
}
