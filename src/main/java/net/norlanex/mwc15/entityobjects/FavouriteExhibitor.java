/*
 * Records one favourite exhibitor as a serializable bean of five nullable Long fields, with no
 * behaviour beyond getting and setting them. The exhibitor field holds a Long rather than an
 * Exhibitor object, so nothing here loads or checks the exhibitor it refers to.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Represent a favourite Exhibitor
 */
public class FavouriteExhibitor implements Serializable
{
    private static final long serialVersionUID = -3613533987385408719L;
    private Long egNamespace;
    private Long modifiedDate;
    private Long exhibitor;
    private Long visitor;
    private Long id;
    
    public FavouriteExhibitor()
    {
        super();
    }

    /**
     * All five parameters are Long, so any mix-up in their order compiles and silently stores the
     * values in the wrong fields.
     */
    public FavouriteExhibitor(Long egNamespace, Long modifiedDate, Long exhibitor, Long visitor, Long id)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.exhibitor = exhibitor;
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

    public Long getExhibitor()
    {
        return exhibitor;
    }

    public void setExhibitor(Long exhibitor)
    {
        this.exhibitor = exhibitor;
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
