/*
 * Records one favourite product as a serializable bean of five nullable Long fields, with no
 * behaviour beyond storing and returning them. The product and visitor values are plain Longs, so
 * nothing here resolves or validates what they refer to.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Represent a favourite Product
 * 
 */
public class FavouriteProduct implements Serializable
{
    private static final long serialVersionUID = -4103411875470874582L;
    private Long egNamespace;
    private Long modifiedDate;
    private Long product;
    private Long visitor;
    private Long id;
    
    public FavouriteProduct()
    {
        super();
    }
    
    /**
     * All five parameters share the Long type, so a wrong argument order still compiles and
     * silently stores values in the wrong fields.
     */
    public FavouriteProduct(Long egNamespace, Long modifiedDate, Long product, Long visitor, Long id)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.product = product;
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
    
    public Long getProduct()
    {
        return product;
    }
    
    public void setProduct(Long product)
    {
        this.product = product;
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
