/*
 * Holds one entry of a Session list: egNamespace and modifiedDate like the parent record, plus a
 * Long seqNo, a Long ownerId and a String relatedId, read and written through plain accessors with
 * no validation.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class SessionSubEntity implements Serializable {

	private static final long serialVersionUID = 4099173397313730434L;

	private Long egNamespace;
	
	private Long modifiedDate;
	
	private Long seqNo;
	
	private Long ownerId;
	
	/**
	 * relatedId is a String while ownerId is a Long, so the two cannot be compared without a
	 * conversion.
	 */
	private String relatedId;
	
	public SessionSubEntity() {
		
	}

	/**
	 * Assigns the arguments in order; the first four parameters are all Long, so passing seqNo and
	 * ownerId the wrong way round compiles unnoticed.
	 */
	public SessionSubEntity(Long egNamespace, Long modifiedDate, Long seqNo, Long ownerId, String relatedId) {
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
