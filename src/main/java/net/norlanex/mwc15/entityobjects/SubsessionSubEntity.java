/*
 * Holds one linked item of a subsession, as used in its downloadable and speaker lists: a sequence
 * number, an owner id and a related id, plus the same egNamespace and modifiedDate pair that
 * Subsession carries. It is a plain serializable holder with no checks, so any field may be null.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class SubsessionSubEntity implements Serializable {
	
	/**
	 * The object version 
	 */
	private static final long serialVersionUID = 8494612827606018919L;
	private Long egNamespace;
    private Long modifiedDate;
    private Long seqNo;
    private Long ownerId; 
    /**
     * relatedId is a String here but a Long in VisitorSubEntity, so values cannot be copied
     * between the two without conversion.
     */
    private String relatedId;
    
    public SubsessionSubEntity() {
		
	}

	public SubsessionSubEntity(Long egNamespace, Long modifiedDate, Long seqNo,
			Long ownerId, String relatedId) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.seqNo = seqNo;
		this.ownerId = ownerId;
		this.relatedId = relatedId;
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


	public String getRelatedId() {
		return relatedId;
	}


	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
}
