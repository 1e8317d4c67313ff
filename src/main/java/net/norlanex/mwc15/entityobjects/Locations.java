/*
 * Carries a list of Location values with the BonaResponse state, using the same wrapper shape as
 * the other list responses in this package.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Locations extends BonaResponse implements Serializable {
    private static final long serialVersionUID = 563987097562160961L;
    private List<Location> responseData;

    public Locations(List<Location> responseData) {
        this.responseData = responseData;
    }

    public Locations(Boolean success, Long timestamp, Long elements, List<Location> responseData) {
        super(success,timestamp,elements);
        this.responseData = responseData;
    }

    /**
     * Static accessor for the serialization version constant. It only returns the value and plays
     * no part in serialization itself.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<Location> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<Location> responseData) {
        this.responseData = responseData;
    }
}
