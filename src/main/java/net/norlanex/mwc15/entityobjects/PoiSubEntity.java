package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Element type of Poi.poiTags, with every field boxed and null until set.
 */
public class PoiSubEntity implements Serializable {
	
	/**
	 * Fixes the serialized form. A Poi whose tags were serialized under the old value fails to
	 * deserialize once this changes.
	 */
	private static final long serialVersionUID = 7922509009601843506L;
	
	// EG namespace
	private Long egNamespace;
	// EG modified date
	private Long modifiedDate;
	// EG sequence number
	private Long seqNo;
	// record owner id
	private Long ownerId;
	// Related record ID
	private String relatedId;

	public PoiSubEntity() {}

	/**
	 * @param egNamespace
	 * @param modifiedDate
	 * @param seqNo
	 * @param ownerId
	 * @param relatedId
	 */
	public PoiSubEntity(Long egNamespace, Long modifiedDate, Long seqNo,
			Long ownerId, String relatedId) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.seqNo = seqNo;
		this.ownerId = ownerId;
		// relatedId is a String while ownerId is a Long, so equals between them is always false.
		this.relatedId = relatedId;
	}

	/**
	 * @return the egNamespace
	 */
	public Long getEgNamespace() {
		return egNamespace;
	}

	/**
	 * @param egNamespace the egNamespace to set
	 */
	public void setEgNamespace(Long egNamespace) {
		this.egNamespace = egNamespace;
	}

	/**
	 * @return the modifiedDate
	 */
	public Long getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @return the seqNo
	 */
	public Long getSeqNo() {
		return seqNo;
	}

	/**
	 * @param seqNo the seqNo to set
	 */
	public void setSeqNo(Long seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * @return the ownerId
	 */
	public Long getOwnerId() {
		return ownerId;
	}

	/**
	 * @param ownerId the ownerId to set
	 */
	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * @return the relatedId
	 */
	public String getRelatedId() {
		return relatedId;
	}

	/**
	 * @param relatedId the relatedId to set
	 */
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	
}
