/*
 * Wraps a list of ExhibitorType as the response data of a BonaResponse. The four-argument
 * constructor passes success, timestamp and elements to BonaResponse and keeps the list. The
 * one-argument form leaves those three to BonaResponse's no-argument constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class ExhibitorTypes extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = 7128937302655294869L;
    private List<ExhibitorType> responseData;
    
    public ExhibitorTypes(List<ExhibitorType> responseData)
    {
        this.responseData = responseData;
    }
    
    public ExhibitorTypes(Boolean success, Long timestamp, Long elements, List<ExhibitorType> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }
    
    public List<ExhibitorType> getResponseData()
    {
        return responseData;
    }
    
    public void setResponseData(List<ExhibitorType> responseData)
    {
        this.responseData = responseData;
    }
}
