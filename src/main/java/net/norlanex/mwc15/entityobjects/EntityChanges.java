/*
 * Holds one long value per entity kind, fifteen in all, in a serializable bean. The fields are
 * public and also have getters and setters, so a direct field write and a setter call change the
 * same value.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class EntityChanges implements Serializable {
	/**
	 * Adding or removing a field changes the serialized form; the fixed serialVersionUID keeps
	 * older streams readable only as far as Java's compatible-change rules allow.
	 */
	private static final long serialVersionUID = -7529848357723526436L;
	
	/**
	 * These are primitive longs, so none can be null: a field that is never set reads as 0, unlike
	 * the nullable Long fields of AgendaItem and EventDay.
	 */
	public long country;
	public long asset;
	public long downloadable;
	public long eventDay;
	public long exhibitor;
	public long location;
	public long product;
	public long session;
	public long speaker;
	public long tag;
	public long track;
	public long visitorGroup;
	public long permissionGroup;
	public long interest;
	public long visitorRole;
	
	/**
	 * Leaves all fifteen values at 0.
	 */
	public EntityChanges() {	}

	
	/**
	 * The fifteen long arguments bind by position in field-declaration order and all share one
	 * type. For example, new EntityChanges(5, 0, …) stores country 5 and asset 0; swapping the
	 * first two arguments still compiles but stores asset 5 instead.
	 */
	public EntityChanges(long country, long asset, long downloadable,
			long eventDay, long exhibitor, long location, long product,
			long session, long speaker, long tag, long track,
			long visitorGroup, long permissionGroup, long interest,
			long visitorRole) {
		super();
		this.country = country;
		this.asset = asset;
		this.downloadable = downloadable;
		this.eventDay = eventDay;
		this.exhibitor = exhibitor;
		this.location = location;
		this.product = product;
		this.session = session;
		this.speaker = speaker;
		this.tag = tag;
		this.track = track;
		this.visitorGroup = visitorGroup;
		this.permissionGroup = permissionGroup;
		this.interest = interest;
		this.visitorRole = visitorRole;
	}


	public long getCountry() {
		return country;
	}


	public void setCountry(long country) {
		this.country = country;
	}


	public long getAsset() {
		return asset;
	}


	public void setAsset(long asset) {
		this.asset = asset;
	}


	public long getDownloadable() {
		return downloadable;
	}


	public void setDownloadable(long downloadable) {
		this.downloadable = downloadable;
	}


	public long getEventDay() {
		return eventDay;
	}


	public void setEventDay(long eventDay) {
		this.eventDay = eventDay;
	}


	public long getExhibitor() {
		return exhibitor;
	}


	public void setExhibitor(long exhibitor) {
		this.exhibitor = exhibitor;
	}


	public long getLocation() {
		return location;
	}


	public void setLocation(long location) {
		this.location = location;
	}


	public long getProduct() {
		return product;
	}


	public void setProduct(long product) {
		this.product = product;
	}


	public long getSession() {
		return session;
	}


	public void setSession(long session) {
		this.session = session;
	}


	public long getSpeaker() {
		return speaker;
	}


	public void setSpeaker(long speaker) {
		this.speaker = speaker;
	}


	public long getTag() {
		return tag;
	}


	public void setTag(long tag) {
		this.tag = tag;
	}


	public long getTrack() {
		return track;
	}


	public void setTrack(long track) {
		this.track = track;
	}


	public long getVisitorGroup() {
		return visitorGroup;
	}


	public void setVisitorGroup(long visitorGroup) {
		this.visitorGroup = visitorGroup;
	}


	public long getPermissionGroup() {
		return permissionGroup;
	}


	public void setPermissionGroup(long permissionGroup) {
		this.permissionGroup = permissionGroup;
	}


	public long getInterest() {
		return interest;
	}


	public void setInterest(long interest) {
		this.interest = interest;
	}


	public long getVisitorRole() {
		return visitorRole;
	}


	public void setVisitorRole(long visitorRole) {
		this.visitorRole = visitorRole;
	}
	
}
