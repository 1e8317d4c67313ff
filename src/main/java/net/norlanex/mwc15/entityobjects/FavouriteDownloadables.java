/*
 * Carries a list of FavouriteDownloadable as BonaResponse response data. The four-argument
 * constructor forwards success, timestamp and elements to BonaResponse and keeps the list
 * reference. The one-argument constructor relies on BonaResponse's no-argument constructor for
 * those values.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class FavouriteDownloadables extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = 7898013955494414330L;
    private List<FavouriteDownloadable> responseData;
    
    public FavouriteDownloadables(List<FavouriteDownloadable> responseData)
    {
        this.responseData = responseData;
    }
    
    public FavouriteDownloadables(Boolean success, Long timestamp, Long elements, List<FavouriteDownloadable> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }
    
    public List<FavouriteDownloadable> getResponseData()
    {
        return responseData;
    }
    
    public void setResponseData(List<FavouriteDownloadable> responseData)
    {
        this.responseData = responseData;
    }
}
