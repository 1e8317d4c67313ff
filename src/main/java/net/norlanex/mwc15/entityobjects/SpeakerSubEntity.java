/*
 * Holds one entry of a Speaker list, with egNamespace, modifiedDate, seqNo, ownerId and a String
 * relatedId that are set by the constructor or setters and returned unchanged by the getters. It
 * has the same fields as SessionSubEntity but is a separate type, so a list of one cannot be
 * assigned to a variable typed for the other.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class SpeakerSubEntity implements Serializable {
	
	private static final long serialVersionUID = -725936092746407975L;

	private Long egNamespace;
	
	private Long modifiedDate;
	
	private Long seqNo;
	
	private Long ownerId;
	
	private String relatedId;
	
	public SpeakerSubEntity() {
		
	}

	/**
	 * Assigns the arguments in order; the first four parameters are all Long, so an argument-order
	 * mistake among them compiles.
	 */
	public SpeakerSubEntity(Long egNamespace, Long modifiedDate, Long seqNo, Long ownerId, String relatedId) {
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.seqNo = seqNo;
		this.ownerId = ownerId;
		this.relatedId = relatedId;
	}

	/**
	 * Static accessor that returns the serialization constant; SessionSubEntity has no equivalent
	 * method.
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

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

}
