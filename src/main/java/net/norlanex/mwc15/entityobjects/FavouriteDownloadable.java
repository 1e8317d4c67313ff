/*
 * Records one favourite downloadable as a serializable bean holding a downloadable and a visitor
 * as Long values, plus a group name, its own id and the egNamespace and modifiedDate fields. All
 * six fields are nullable and set either through the full constructor or one at a time after the
 * empty one. Getters return them unchanged.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Represent a favourite Downloadable
 * 
 */
public class FavouriteDownloadable implements Serializable
{

    private static final long serialVersionUID = -101709748791698637L;
    private Long egNamespace;
    private Long modifiedDate;
    /**
     * Free text stored as given; nothing here groups or looks up entries by it, and null and empty
     * stay distinct.
     */
    private String groupName;
    private Long downloadable;
    private Long visitor;
    private Long id;
    
    public FavouriteDownloadable()
    {
        super();
    }
    
    /**
     * Argument order matters: downloadable, visitor and id are adjacent Longs, so transposing them
     * compiles but stores swapped values.
     */
    public FavouriteDownloadable(Long egNamespace, Long modifiedDate, String groupName, Long downloadable, Long visitor,
                    Long id)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.groupName = groupName;
        this.downloadable = downloadable;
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
    
    public String getGroupName()
    {
        return groupName;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    public Long getDownloadable()
    {
        return downloadable;
    }
    
    public void setDownloadable(Long downloadable)
    {
        this.downloadable = downloadable;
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
