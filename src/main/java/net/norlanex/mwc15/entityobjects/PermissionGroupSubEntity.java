package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * Serializable holder in which every field is a boxed type or String, so each may be null, and
 * null stays distinct from false or zero.
 */
public class PermissionGroupSubEntity implements Serializable {
	
	/**
	 * Fixes the serialized form: changing this value makes instances written under the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7991484702017378205L;
	
	// EG namespace
	private Long egNamespace;
	// EG modified date
	private Long modifiedDate;
	// EG sequence number
	private Long seqNo;
	// record owner id
	private Long ownerId;
	// Favourite indication
	private Boolean canFavourite;
	// Open settings
	private Boolean canOpen;
	// View settings
	private Boolean canView;
	// Related record ID
	private String relatedId;
	
	/**
	 * Leaves every field null, so read the Boolean flags with a null check before unboxing, or a
	 * NullPointerException follows.
	 */
	public PermissionGroupSubEntity() {}

	/**
	 * @param egNamespace
	 * @param modifiedDate
	 * @param seqNo
	 * @param ownerId
	 * @param canFavourite
	 * @param canOpen
	 * @param canView
	 * @param relatedId
	 */
	public PermissionGroupSubEntity(Long egNamespace, Long modifiedDate, Long seqNo, Long ownerId,
			Boolean canFavourite, Boolean canOpen, Boolean canView, String relatedId) {
		// Arguments follow field order, and the three Boolean flags sit side by side, so swapping
		// two of them still compiles.
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.seqNo = seqNo;
		this.ownerId = ownerId;
		this.canFavourite = canFavourite;
		this.canOpen = canOpen;
		this.canView = canView;
		// relatedId is a String while ownerId is a Long, so comparing the two with equals is
		// always false.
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
	 * @return the canFavourite
	 */
	public Boolean getCanFavourite() {
		return canFavourite;
	}

	/**
	 * @param canFavourite the canFavourite to set
	 */
	public void setCanFavourite(Boolean canFavourite) {
		this.canFavourite = canFavourite;
	}

	/**
	 * @return the canOpen
	 */
	public Boolean getCanOpen() {
		return canOpen;
	}

	/**
	 * @param canOpen the canOpen to set
	 */
	public void setCanOpen(Boolean canOpen) {
		this.canOpen = canOpen;
	}

	/**
	 * @return the canView
	 */
	public Boolean getCanView() {
		return canView;
	}

	/**
	 * @param canView the canView to set
	 */
	public void setCanView(Boolean canView) {
		this.canView = canView;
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
