/*
 * Holds one tag record as plain serializable data: a label, a path, a Long parent reference and
 * child count, two Boolean flags and further Long values, each settable by constructor or setter.
 * Nothing is validated or derived, so noChildren is not checked against any list and every field
 * may be null.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * This class represents a Tag object.
 * 
 */
public class Tag implements Serializable {

	
	/**
	 * The object version
	 */
	private static final long serialVersionUID = 5251897008417815225L;

	private Long egNamespace;
	
	private Long modifiedDate;
	
	private String label;
	
	/**
	 * The flags are boxed Boolean values, so an unset flag is null rather than false, and testing
	 * it directly, as in if (tag.isArchived()), throws NullPointerException.
	 */
	private Boolean isRootParent;
	
	private Long noChildren;
	
	private Long parent;
	
	private Boolean isArchived;
	
	private Long sponsorCampaign;
	
	/**
	 * entityBitMask is stored as a raw Long; no bit is read or set in this class.
	 */
	private Long entityBitMask;
	
	private String path;
	
	private Long id;

	public Tag() {
	}
	

	public Tag(Long egNamespace, Long modifiedDate, String label,
			Boolean isRootParent, Long noChildren, Long parent,
			Boolean isArchived, Long sponsorCampaign, Long entityBitMask,
			String path, Long id) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.label = label;
		this.isRootParent = isRootParent;
		this.noChildren = noChildren;
		this.parent = parent;
		this.isArchived = isArchived;
		this.sponsorCampaign = sponsorCampaign;
		this.entityBitMask = entityBitMask;
		this.path = path;
		this.id = id;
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


	public String getLabel() {
		return label;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	/**
	 * Returns the stored wrapper as is, null included; the paired setter is named setRootParent.
	 */
	public Boolean isRootParent() {
		return isRootParent;
	}


	public void setRootParent(Boolean isRootParent) {
		this.isRootParent = isRootParent;
	}


	public Long getNoChildren() {
		return noChildren;
	}


	public void setNoChildren(Long noChildren) {
		this.noChildren = noChildren;
	}


	public Long getParent() {
		return parent;
	}


	public void setParent(Long parent) {
		this.parent = parent;
	}


	public Boolean isArchived() {
		return isArchived;
	}


	public void setArchived(Boolean isArchived) {
		this.isArchived = isArchived;
	}


	public Long getSponsorCampaign() {
		return sponsorCampaign;
	}


	public void setSponsorCampaign(Long sponsorCampaign) {
		this.sponsorCampaign = sponsorCampaign;
	}


	public Long getEntityBitMask() {
		return entityBitMask;
	}


	public void setEntityBitMask(Long entityBitMask) {
		this.entityBitMask = entityBitMask;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}	
}
