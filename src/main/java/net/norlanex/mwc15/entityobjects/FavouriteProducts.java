/*
 * Carries a list of FavouriteProduct as BonaResponse response data. The four-argument constructor
 * passes success, timestamp and elements to BonaResponse. The one-argument form leaves them to
 * BonaResponse's no-argument constructor, and both keep the caller's list reference.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouriteProducts extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = -7497508494769432190L;
    private List<FavouriteProduct> responseData;
    
    public FavouriteProducts(List<FavouriteProduct> responseData)
    {
        this.responseData = responseData;
    }
    
    public FavouriteProducts(Boolean success, Long timestamp, Long elements, List<FavouriteProduct> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }
    
    public List<FavouriteProduct> getResponseData()
    {
        return responseData;
    }
    
    public void setResponseData(List<FavouriteProduct> responseData)
    {
        this.responseData = responseData;
    }
}
