/*
 * Holds one linked item of a visitor: a sequence number, owner and related ids and an event id,
 * plus the egNamespace and modifiedDate pair. All of these are Long values that may be null. It is
 * a plain serializable holder with no checks.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * This class represents a Visitor Subentity object.
 * 
 */
public class VisitorSubEntity implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = -4246043406837967616L;
	private Long egNamespace;
    private Long modifiedDate;
    private Long seqNo;
    private Long ownerId; 
    /**
     * relatedId is a Long here but a String in SubsessionSubEntity, so the two classes are not
     * interchangeable when mapping the same data.
     */
    private Long relatedId;
    private Long bonaEventId;
    
    public VisitorSubEntity() {
		
	}

	public VisitorSubEntity(Long egNamespace, Long modifiedDate, Long seqNo,
			Long ownerId, Long relatedId, Long bonaEventId) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.seqNo = seqNo;
		this.ownerId = ownerId;
		this.relatedId = relatedId;
		this.bonaEventId = bonaEventId;
	}

	/**
	 * Exposes the serialization version constant; changing that constant makes earlier serialized
	 * instances fail to deserialize.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Long getEgNamespace() {
		return egNamespace;
	}

	public void setEgNamespace(Long egNamespace) {
		this.egNamespace = egNamespace;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(Long seqNo) {
		this.seqNo = seqNo;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public Long getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(Long relatedId) {
		this.relatedId = relatedId;
	}

	public Long getBonaEventId() {
		return bonaEventId;
	}

	public void setBonaEventId(Long bonaEventId) {
		this.bonaEventId = bonaEventId;
	}
    
  }
