/*
 * Carries a list of FavouriteExhibitor as BonaResponse response data. The four-argument
 * constructor sends success, timestamp and elements to BonaResponse. The list is stored and
 * returned by reference, so changes through either side are shared.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouriteExhibitors extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = -5529138103235820330L;
    private List<FavouriteExhibitor> responseData;
    
    public FavouriteExhibitors(List<FavouriteExhibitor> responseData)
    {
        this.responseData = responseData;
    }
    
    public FavouriteExhibitors(Boolean success, Long timestamp, Long elements, List<FavouriteExhibitor> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }

    public List<FavouriteExhibitor> getResponseData()
    {
        return responseData;
    }

    public void setResponseData(List<FavouriteExhibitor> responseData)
    {
        this.responseData = responseData;
    }
}
