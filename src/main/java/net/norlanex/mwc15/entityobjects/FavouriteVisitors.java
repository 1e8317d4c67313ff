/*
 * Carries a list of FavouriteVisitor records inside a BonaResponse. The four-argument constructor
 * forwards success, timestamp and elements to the superclass before storing the list.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouriteVisitors extends BonaResponse implements Serializable {
    private static final long serialVersionUID = -4315569623922960972L;
    private List<FavouriteVisitor> responseData;

    public FavouriteVisitors(List<FavouriteVisitor> responseData) {
        this.responseData = responseData;
    }

    public FavouriteVisitors(Boolean success, Long timestamp, Long elements, List<FavouriteVisitor> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this response.
     */
    public List<FavouriteVisitor> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<FavouriteVisitor> responseData) {
        this.responseData = responseData;
    }
}
