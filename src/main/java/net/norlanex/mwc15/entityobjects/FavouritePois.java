/*
 * Carries a list of FavouritePoi as BonaResponse response data. Success, timestamp and elements go
 * to BonaResponse through the four-argument constructor, and nothing checks elements against the
 * list size.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouritePois extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = 8175632373531022400L;
    private List<FavouritePoi> responseData;
    
    public FavouritePois(List<FavouritePoi> responseData)
    {
        this.responseData = responseData;
    }
    
    public FavouritePois(Boolean success, Long timestamp, Long elements, List<FavouritePoi> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }
    
    public List<FavouritePoi> getResponseData()
    {
        return responseData;
    }

    public void setResponseData(List<FavouritePoi> responseData)
    {
        this.responseData = responseData;
    }
}
