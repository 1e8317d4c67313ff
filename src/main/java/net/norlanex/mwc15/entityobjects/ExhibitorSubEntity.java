/*
 * Holds one entry of an Exhibitor's sub-entity lists as a serializable bean of five nullable
 * fields, with no logic beyond storing and returning them. It can be built empty and filled
 * through setters, or filled in one step by the five-argument constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Represent a sub entity of Exhibitor
 */
public class ExhibitorSubEntity implements Serializable
{
    private static final long serialVersionUID = -4246043406837967616L;
    private Long egNamespace;
    private Long modifiedDate;
    /**
     * Stored as given; nothing here sorts lists by it or checks that values are unique.
     */
    private Long seqNo;
    private Long ownerId;
    /**
     * relatedId is a String while ownerId and the other numeric fields are Long, so matching it
     * against a Long value needs an explicit conversion.
     */
    private String relatedId;
    
    public ExhibitorSubEntity()
    {
        super();
    }

    public ExhibitorSubEntity(Long egNamespace, Long modifiedDate, Long seqNo, Long ownerId, String relatedId)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.seqNo = seqNo;
        this.ownerId = ownerId;
        this.relatedId = relatedId;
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

    public Long getSeqNo()
    {
        return seqNo;
    }

    public void setSeqNo(Long seqNo)
    {
        this.seqNo = seqNo;
    }

    public Long getOwnerId()
    {
        return ownerId;
    }

    public void setOwnerId(Long ownerId)
    {
        this.ownerId = ownerId;
    }

    public String getRelatedId()
    {
        return relatedId;
    }

    public void setRelatedId(String relatedId)
    {
        this.relatedId = relatedId;
    }
}
