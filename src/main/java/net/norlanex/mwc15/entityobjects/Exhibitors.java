/*
 * Carries a list of Exhibitor objects as BonaResponse response data, with success, timestamp and
 * elements handed to BonaResponse by the four-argument constructor. Neither constructor checks
 * elements against the list size, and the list is kept by reference.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Exhibitors extends BonaResponse implements Serializable
{
    private static final long serialVersionUID = 7131955481331799944L;
    private List<Exhibitor> responseData;
    
    public Exhibitors(List<Exhibitor> responseData)
    {
        this.responseData = responseData;
    }
    
    public Exhibitors(Boolean success, Long timestamp, Long elements, List<Exhibitor> responseData)
    {
        super(success, timestamp, elements);
        this.responseData = responseData;
    }

    public List<Exhibitor> getResponseData()
    {
        return responseData;
    }

    public void setResponseData(List<Exhibitor> responseData)
    {
        this.responseData = responseData;
    }
}
