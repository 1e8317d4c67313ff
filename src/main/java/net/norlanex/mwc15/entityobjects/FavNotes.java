/*
 * Carries FavNote entries as BonaResponse response data, built either from the list alone or with
 * success, timestamp and elements passed to BonaResponse.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and changing its
 * members changes that value.
 */
public class FavNotes extends BonaResponse implements Serializable {

    /**
     * Typed as ArrayList rather than List, so callers must supply that concrete class.
     */
    private ArrayList<FavNote> responseData;

    public FavNotes(ArrayList<FavNote> responseData){
        this.responseData = responseData;
    }

    public FavNotes(Boolean success, Long timestamp, Long elements, ArrayList<FavNote> responseData) {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }

    public ArrayList<FavNote> getResponseData() {
        return responseData;
    }

    public void setResponseData(ArrayList<FavNote> responseData) {
        this.responseData = responseData;
    }

}
