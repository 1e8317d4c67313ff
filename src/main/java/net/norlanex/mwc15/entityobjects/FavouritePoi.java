/*
 * Records one favourite POI as a serializable bean of five nullable Long fields, returned exactly
 * as stored. It can be built empty and filled by setters, or filled at once by the five-argument
 * constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Represent a favourite POI
 */
public class FavouritePoi implements Serializable
{
	
    private static final long serialVersionUID = 8870943593901226674L;
    private Long egNamespace;
    private Long modifiedDate;
    private Long poi;
    private Long visitor;
    private Long id;
    
    public FavouritePoi()
    {
        super();
    }
    
    /**
     * Every parameter is a Long, so swapping poi, visitor or id compiles but stores them in the
     * wrong fields.
     */
    public FavouritePoi(Long egNamespace, Long modifiedDate, Long poi, Long visitor, Long id)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.poi = poi;
        this.visitor = visitor;
        this.id = id;
    }

    public Long getEgNamespace()
    {
        return egNamespace;
    }
    
    public void setEgNamespace(Long egNamespace)
    {
        this.egNamespace = egNamespace;
    }
    
    public Long getModifiedDate()
    {
        return modifiedDate;
    }
    
    public void setModifiedDate(Long modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }
    
    public Long getPoi()
    {
        return poi;
    }
    
    public void setPoi(Long poi)
    {
        this.poi = poi;
    }
    
    public Long getVisitor()
    {
        return visitor;
    }
    
    public void setVisitor(Long visitor)
    {
        this.visitor = visitor;
    }
    
    public Long getId()
    {
        return id;
    }
    
    public void setId(Long id)
    {
        this.id = id;
    }    

}
