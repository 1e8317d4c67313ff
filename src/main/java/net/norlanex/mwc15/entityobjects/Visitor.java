/*
 * Carries one visitor's profile: flat profile fields plus four lists of related items (skills,
 * attending days, interests and roles). It can be built empty, or filled completely through the
 * long constructor. Apart from setBonaEventId it offers only getters, so after construction only
 * the event id can change through this class. Every field is a reference type, so any value the
 * source lacks stays null.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * A visitor (the user's contacts, table visitor): Gson builds it from the backend's JSON, whose keys
 * are these field names.
 */
public class Visitor implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialised Visitor objects readable while the field layout
	 * stays compatible; change it only on an incompatible change.
	 */
	private static final long serialVersionUID = -5590143716420512283L;

	/**
	 * This is the only field with a setter, so it is the one value that can be set after
	 * construction.
	 */
	private Long bonaEventId;
	private Long modifiedDate;
	private String login;
	private String lastNames;
	private String firstNames;
	private String companyName;
	private String photoUrl;
	private String updates;
	private String biography;
	private String reasonForAttending;
	private String jobTitle;
	/**
	 * networkingEnabled and fastTrack are Boolean, not boolean, so null means unknown; unboxing a
	 * null in a condition throws NullPointerException.
	 */
	private Boolean networkingEnabled;
	private Long exhibitorId;
	private String address;
	private String town;
	private String county;
	private String postcode;
	/**
	 * countryId and exhibitorId hold plain Long ids, not linked Country or exhibitor objects.
	 */
	private Long countryId;
	private String website;
	private String phone;
	private String twitter;
	private String photoValidationStatus;
	private String regStatus;
	/**
	 * checkInDate, createdDate and modifiedDate are plain Long values; this class neither formats
	 * nor checks them.
	 */
	private Long checkInDate;
	private String tokenLinkedIn;
	private String passType;
	private Long merchantId;
	private Long genieConnectId;
	private Long createdDate;
	private String idLinkedIn;
	private String localizador;
	private Long visitorGroupId;
	private String free2;
	private String badgeId;
	private String technicalSeminars;
	private Boolean fastTrack;
	/**
	 * skills holds Skills objects, while attendingDays, interests and roles share the
	 * VisitorSubEntity type. All four lists are stored and returned as the same references, so a
	 * caller that changes a returned list changes this visitor's list.
	 */
	private List<Skills> skills;
	private List<VisitorSubEntity> attendingDays;
	private List<VisitorSubEntity> interests;
	private List<VisitorSubEntity> roles;
	private Long id;

	/**
	 * Leaves every field null, including the four lists, so callers must null-check the lists
	 * before iterating them.
	 */
	public Visitor() {
	}

	/**
	 * Takes all 41 fields in declaration order, with id last. Many neighbouring parameters share
	 * the type String or Long, so swapping two of them still compiles; match each position to the
	 * field list when calling it.
	 */
	public Visitor(Long bonaEventId, Long modifiedDate, String login, String lastNames, String firstNames, String companyName, String photoUrl, String updates, String biography, String reasonForAttending, String jobTitle, Boolean networkingEnabled, Long exhibitorId, String address, String town, String county, String postcode, Long countryId, String website, String phone, String twitter, String photoValidationStatus, String regStatus, Long checkInDate, String tokenLinkedIn, String passType, Long merchantId, Long genieConnectId, Long createdDate, String idLinkedIn, String localizador, Long visitorGroupId, String free2, String badgeId, String technicalSeminars, Boolean fastTrack, List<Skills> skills, List<VisitorSubEntity> attendingDays, List<VisitorSubEntity> interests, List<VisitorSubEntity> roles, Long id) {
		this.bonaEventId = bonaEventId;
		this.modifiedDate = modifiedDate;
		this.login = login;
		this.lastNames = lastNames;
		this.firstNames = firstNames;
		this.companyName = companyName;
		this.photoUrl = photoUrl;
		this.updates = updates;
		this.biography = biography;
		this.reasonForAttending = reasonForAttending;
		this.jobTitle = jobTitle;
		this.networkingEnabled = networkingEnabled;
		this.exhibitorId = exhibitorId;
		this.address = address;
		this.town = town;
		this.county = county;
		this.postcode = postcode;
		this.countryId = countryId;
		this.website = website;
		this.phone = phone;
		this.twitter = twitter;
		this.photoValidationStatus = photoValidationStatus;
		this.regStatus = regStatus;
		this.checkInDate = checkInDate;
		this.tokenLinkedIn = tokenLinkedIn;
		this.passType = passType;
		this.merchantId = merchantId;
		this.genieConnectId = genieConnectId;
		this.createdDate = createdDate;
		this.idLinkedIn = idLinkedIn;
		this.localizador = localizador;
		this.visitorGroupId = visitorGroupId;
		this.free2 = free2;
		this.badgeId = badgeId;
		this.technicalSeminars = technicalSeminars;
		this.fastTrack = fastTrack;
		// The list arguments are assigned, not copied, so later changes the caller makes to them
		// show up in this visitor.
		this.skills = skills;
		this.attendingDays = attendingDays;
		this.interests = interests;
		this.roles = roles;
		this.id = id;
	}

	public Long getBonaEventId() {
		return bonaEventId;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public String getLogin() {
		return login;
	}

	public String getLastNames() {
		return lastNames;
	}

	public String getFirstNames() {
		return firstNames;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getUpdates() {
		return updates;
	}

	public String getBiography() {
		return biography;
	}

	public String getReasonForAttending() {
		return reasonForAttending;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public Boolean getNetworkingEnabled() {
		return networkingEnabled;
	}

	public Long getExhibitorId() {
		return exhibitorId;
	}

	public String getAddress() {
		return address;
	}

	public String getTown() {
		return town;
	}

	public String getCounty() {
		return county;
	}

	public String getPostcode() {
		return postcode;
	}

	public Long getCountryId() {
		return countryId;
	}

	public String getWebsite() {
		return website;
	}

	public String getPhone() {
		return phone;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getPhotoValidationStatus() {
		return photoValidationStatus;
	}

	public String getRegStatus() {
		return regStatus;
	}

	public Long getCheckInDate() {
		return checkInDate;
	}

	public String getTokenLinkedIn() {
		return tokenLinkedIn;
	}

	public String getPassType() {
		return passType;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public Long getGenieConnectId() {
		return genieConnectId;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public String getIdLinkedIn() {
		return idLinkedIn;
	}

	public String getLocalizador() {
		return localizador;
	}

	public Long getVisitorGroupId() {
		return visitorGroupId;
	}

	public String getFree2() {
		return free2;
	}

	public String getBadgeId() {
		return badgeId;
	}

	public String getTechnicalSeminars() {
		return technicalSeminars;
	}

	public Boolean getFastTrack() {
		return fastTrack;
	}

	/**
	 * Returns the stored list itself, which may be null.
	 */
	public List<Skills> getSkills() {
		return skills;
	}

	public List<VisitorSubEntity> getAttendingDays() {
		return attendingDays;
	}

	public List<VisitorSubEntity> getInterests() {
		return interests;
	}

	public List<VisitorSubEntity> getRoles() {
		return roles;
	}

	public Long getId() {
		return id;
	}

	/**
	 * The only mutator, which sets or replaces the event id after construction.
	 */
	public void setBonaEventId(Long bonaEventId) {
		this.bonaEventId = bonaEventId;
	}
}
