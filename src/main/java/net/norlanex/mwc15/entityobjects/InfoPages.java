/*
 * Bundles a list of InfoPage entries with the BonaResponse data. The longer constructor sends
 * success, timestamp and elements to the superclass, and the shorter one sets only the list.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class InfoPages extends BonaResponse implements Serializable {
    private static final long serialVersionUID = -3101314507393696914L;
    private List<InfoPage> responseData;

    public InfoPages(List<InfoPage> responseData) {
        this.responseData = responseData;
    }

    public InfoPages(Boolean success, Long timestamp, Long elements, List<InfoPage> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    public List<InfoPage> getResponseData() {
        return responseData;
    }

    /**
     * Replaces the list reference without copying, and accepts null.
     */
    public void setResponseData(List<InfoPage> responseData) {
        this.responseData = responseData;
    }
}
