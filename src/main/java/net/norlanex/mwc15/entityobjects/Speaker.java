/*
 * Holds one speaker or user record as a mutable serializable bean. It groups login fields, contact
 * details, profile text, address lines, game-related fields and six lists of SpeakerSubEntity.
 * Objects are built either with the no-argument constructor and setters or with the all-arguments
 * constructor. Every accessor reads or writes its field directly, with no checks, conversion or
 * copying. Speakers wraps a list of these objects.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Speaker implements Serializable {
	
	/**
	 * Fixed serialization version; editing it breaks deserialization of Speaker data written under
	 * the current value.
	 */
	private static final long serialVersionUID = -6916164545010378837L;

	/**
	 * The Long fields are boxed, so null is a valid value for each and is the starting value after
	 * the no-argument constructor.
	 */
	private Long egNamespace;
	
	private Long modifiedDate;
	
	/**
	 * newPassword and password are two independent String fields; setting one never touches the
	 * other.
	 */
	private String newPassword;
	
	private String password;
	
	private String locale;
	
	private String username;
	
	/**
	 * userType is a Long with no range or allowed-value check; whatever number is given is stored.
	 */
	private Long userType;
	
	private String timezone;
	
	/**
	 * loginEmailSent is held as a String rather than a boolean, and no parsing of it happens in
	 * this class.
	 */
	private String loginEmailSent;
	
	/**
	 * The contact fields are free-form strings; none is checked as a URL, email address or phone
	 * number.
	 */
	private String contactYoutubeUrl;
	
	private String contactTwitter;
	
	private String contactLinkedIn;
	
	private String contactFax;
	
	private String contactTelephone2;
	
	private String contactEmail;
	
	private String contactFacebook;
	
	private String contactWww;
	
	private String contactTelephone;
	
	private String contactBlogUrl;
	
	/**
	 * mugShot is a Long and mugShotUrl is a String; they are stored independently, so nothing
	 * keeps them consistent with each other.
	 */
	private Long mugShot;
	
	private String mugShotUrl;
	
	private String title;
	
	private String department;
	
	private String companyName;
	
	private String fullDescription;
	
	private String briefDescription;
	
	/**
	 * firstNames and lastNames are separate plain strings; no combined full-name value is built
	 * here.
	 */
	private String firstNames;
	
	private String lastNames;
	
	private String jobTitle;
	
	/**
	 * visitor is a Long, not a boolean, and is stored unchecked.
	 */
	private Long visitor;
	
	/**
	 * lastAccessed is held as a String, so no date parsing or comparison happens in this class.
	 */
	private String lastAccessed;
	
	/**
	 * activeGamePlayer and enableGamification are strings, not booleans. totalPlayerPoints is a
	 * Long that nothing here increments, bounds or defaults to zero, so it stays null until it is
	 * set.
	 */
	private String activeGamePlayer;
	
	private String gamePersonaNickname;
	
	private Long totalPlayerPoints;
	
	private String enableGamification;
	
	/**
	 * The address lines are separate optional strings with no formatting or required-field rule.
	 */
	private String addressAddress1;
	
	private String addressAddress2;
	
	private String addressAddress3;
	
	private String addressCounty;
	
	private String addressPostCode;
	
	private String addressTown;
	
	private String addressCountry;
	
	/**
	 * shareUrl and nickname are unchecked strings. nickname is separate from gamePersonaNickname,
	 * and setting one leaves the other unchanged.
	 */
	private String shareUrl;
	
	private String nickname;
	
	/**
	 * The six SpeakerSubEntity lists may be null or empty. They are not created, copied or sorted
	 * here, so entry order and seqNo values come only from whoever supplies each list.
	 */
	private List<SpeakerSubEntity> cochairAtSessions;
	
	private List<SpeakerSubEntity> keySpeakerAtSessions;
	
	private List<SpeakerSubEntity> leadChairAtSessions;
	
	private List<SpeakerSubEntity> speakerAtSessions;
	
	private List<SpeakerSubEntity> downloadables;
	
	private List<SpeakerSubEntity> tags;
	
	/**
	 * id is only a field; Speaker defines no equals or hashCode, so equality is object identity
	 * even when two instances share an id.
	 */
	private Long id;

	/**
	 * Leaves every field null, lists included.
	 */
	public Speaker() {

	}

	/**
	 * Parameters are assigned in field order. Because most of them are String, swapping two
	 * neighbours such as firstNames and lastNames, or contactTelephone and contactTelephone2,
	 * compiles and silently stores the values in the wrong fields.
	 */
	public Speaker(Long egNamespace, Long modifiedDate, String newPassword,
			String password, String locale, String username, Long userType,
			String timezone, String loginEmailSent,
			String contactYoutubeUrl, String contactTwitter,
			String contactLinkedIn, String contactFax,
			String contactTelephone2, String contactEmail,
			String contactFacebook, String contactWww, String contactTelephone,
			String contactBlogUrl, Long mugShot, String mugShotUrl,
			String title, String department, String companyName,
			String fullDescription, String briefDescription,
			String firstNames, String lastNames, String jobTitle,
			Long visitor, String lastAccessed, String activeGamePlayer,
			String gamePersonaNickname, Long totalPlayerPoints,
			String enableGamification, String addressAddress1,
			String addressAddress2, String addressAddress3,
			String addressCounty, String addressPostCode,
			String addressTown, String addressCountry, String shareUrl,
			String nickname, List<SpeakerSubEntity> cochairAtSessions,
			List<SpeakerSubEntity> keySpeakerAtSessions,
			List<SpeakerSubEntity> leadChairAtSessions,
			List<SpeakerSubEntity> speakerAtSessions,
			List<SpeakerSubEntity> downloadables,
			List<SpeakerSubEntity> tags, Long id) {
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.newPassword = newPassword;
		this.password = password;
		this.locale = locale;
		this.username = username;
		this.userType = userType;
		this.timezone = timezone;
		this.loginEmailSent = loginEmailSent;
		this.contactYoutubeUrl = contactYoutubeUrl;
		this.contactTwitter = contactTwitter;
		this.contactLinkedIn = contactLinkedIn;
		this.contactFax = contactFax;
		this.contactTelephone2 = contactTelephone2;
		this.contactEmail = contactEmail;
		this.contactFacebook = contactFacebook;
		this.contactWww = contactWww;
		this.contactTelephone = contactTelephone;
		this.contactBlogUrl = contactBlogUrl;
		this.mugShot = mugShot;
		this.mugShotUrl = mugShotUrl;
		this.title = title;
		this.department = department;
		this.companyName = companyName;
		this.fullDescription = fullDescription;
		this.briefDescription = briefDescription;
		this.firstNames = firstNames;
		this.lastNames = lastNames;
		this.jobTitle = jobTitle;
		this.visitor = visitor;
		this.lastAccessed = lastAccessed;
		this.activeGamePlayer = activeGamePlayer;
		this.gamePersonaNickname = gamePersonaNickname;
		this.totalPlayerPoints = totalPlayerPoints;
		this.enableGamification = enableGamification;
		this.addressAddress1 = addressAddress1;
		this.addressAddress2 = addressAddress2;
		this.addressAddress3 = addressAddress3;
		this.addressCounty = addressCounty;
		this.addressPostCode = addressPostCode;
		this.addressTown = addressTown;
		this.addressCountry = addressCountry;
		this.shareUrl = shareUrl;
		this.nickname = nickname;
		// The lists are stored by reference, so later edits to the caller's lists are visible
		// through this Speaker.
		this.cochairAtSessions = cochairAtSessions;
		this.keySpeakerAtSessions = keySpeakerAtSessions;
		this.leadChairAtSessions = leadChairAtSessions;
		this.speakerAtSessions = speakerAtSessions;
		this.downloadables = downloadables;
		this.tags = tags;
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


	/**
	 * Returns the stored string exactly as it was set.
	 */
	public String getNewPassword() {
		return newPassword;
	}


	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}


	public String getPassword() {
		return password;
	}


	/**
	 * Replaces password without looking at newPassword; keeping the two in step, if that is
	 * needed, is up to the caller.
	 */
	public void setPassword(String password) {
		this.password = password;
	}


	public String getLocale() {
		return locale;
	}


	public void setLocale(String locale) {
		this.locale = locale;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public Long getUserType() {
		return userType;
	}


	/**
	 * Accepts any Long, including null and negative values.
	 */
	public void setUserType(Long userType) {
		this.userType = userType;
	}


	public String getTimezone() {
		return timezone;
	}


	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}


	public String getLoginEmailSent() {
		return loginEmailSent;
	}


	public void setLoginEmailSent(String loginEmailSent) {
		this.loginEmailSent = loginEmailSent;
	}


	public String getContactYoutubeUrl() {
		return contactYoutubeUrl;
	}


	public void setContactYoutubeUrl(String contactYoutubeUrl) {
		this.contactYoutubeUrl = contactYoutubeUrl;
	}


	public String getContactTwitter() {
		return contactTwitter;
	}


	public void setContactTwitter(String contactTwitter) {
		this.contactTwitter = contactTwitter;
	}


	public String getContactLinkedIn() {
		return contactLinkedIn;
	}


	public void setContactLinkedIn(String contactLinkedIn) {
		this.contactLinkedIn = contactLinkedIn;
	}


	public String getContactFax() {
		return contactFax;
	}


	public void setContactFax(String contactFax) {
		this.contactFax = contactFax;
	}


	public String getContactTelephone2() {
		return contactTelephone2;
	}


	public void setContactTelephone2(String contactTelephone2) {
		this.contactTelephone2 = contactTelephone2;
	}


	public String getContactEmail() {
		return contactEmail;
	}


	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}


	public String getContactFacebook() {
		return contactFacebook;
	}


	public void setContactFacebook(String contactFacebook) {
		this.contactFacebook = contactFacebook;
	}


	public String getContactWww() {
		return contactWww;
	}


	public void setContactWww(String contactWww) {
		this.contactWww = contactWww;
	}


	public String getContactTelephone() {
		return contactTelephone;
	}


	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}


	public String getContactBlogUrl() {
		return contactBlogUrl;
	}


	public void setContactBlogUrl(String contactBlogUrl) {
		this.contactBlogUrl = contactBlogUrl;
	}


	public Long getMugShot() {
		return mugShot;
	}


	public void setMugShot(Long mugShot) {
		this.mugShot = mugShot;
	}


	public String getMugShotUrl() {
		return mugShotUrl;
	}


	public void setMugShotUrl(String mugShotUrl) {
		this.mugShotUrl = mugShotUrl;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getDepartment() {
		return department;
	}


	public void setDepartment(String department) {
		this.department = department;
	}


	public String getCompanyName() {
		return companyName;
	}


	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}


	public String getFullDescription() {
		return fullDescription;
	}


	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}


	public String getBriefDescription() {
		return briefDescription;
	}


	public void setBriefDescription(String briefDescription) {
		this.briefDescription = briefDescription;
	}


	public String getFirstNames() {
		return firstNames;
	}


	public void setFirstNames(String firstNames) {
		this.firstNames = firstNames;
	}


	public String getLastNames() {
		return lastNames;
	}


	public void setLastNames(String lastNames) {
		this.lastNames = lastNames;
	}


	public String getJobTitle() {
		return jobTitle;
	}


	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}


	public Long getVisitor() {
		return visitor;
	}


	/**
	 * Stores any Long, including null; no flag meaning is enforced here.
	 */
	public void setVisitor(Long visitor) {
		this.visitor = visitor;
	}


	public String getLastAccessed() {
		return lastAccessed;
	}


	public void setLastAccessed(String lastAccessed) {
		this.lastAccessed = lastAccessed;
	}


	public String getActiveGamePlayer() {
		return activeGamePlayer;
	}


	public void setActiveGamePlayer(String activeGamePlayer) {
		this.activeGamePlayer = activeGamePlayer;
	}


	public String getGamePersonaNickname() {
		return gamePersonaNickname;
	}


	public void setGamePersonaNickname(String gamePersonaNickname) {
		this.gamePersonaNickname = gamePersonaNickname;
	}


	/**
	 * Returns null, not zero, when no total has been set.
	 */
	public Long getTotalPlayerPoints() {
		return totalPlayerPoints;
	}


	public void setTotalPlayerPoints(Long totalPlayerPoints) {
		this.totalPlayerPoints = totalPlayerPoints;
	}


	public String getEnableGamification() {
		return enableGamification;
	}


	public void setEnableGamification(String enableGamification) {
		this.enableGamification = enableGamification;
	}


	public String getAddressAddress1() {
		return addressAddress1;
	}


	public void setAddressAddress1(String addressAddress1) {
		this.addressAddress1 = addressAddress1;
	}


	public String getAddressAddress2() {
		return addressAddress2;
	}


	public void setAddressAddress2(String addressAddress2) {
		this.addressAddress2 = addressAddress2;
	}


	public String getAddressAddress3() {
		return addressAddress3;
	}


	public void setAddressAddress3(String addressAddress3) {
		this.addressAddress3 = addressAddress3;
	}


	public String getAddressCounty() {
		return addressCounty;
	}


	public void setAddressCounty(String addressCounty) {
		this.addressCounty = addressCounty;
	}


	public String getAddressPostCode() {
		return addressPostCode;
	}


	public void setAddressPostCode(String addressPostCode) {
		this.addressPostCode = addressPostCode;
	}


	public String getAddressTown() {
		return addressTown;
	}


	public void setAddressTown(String addressTown) {
		this.addressTown = addressTown;
	}


	public String getAddressCountry() {
		return addressCountry;
	}


	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}


	public String getShareUrl() {
		return shareUrl;
	}


	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	/**
	 * Returns the live list, so adding or removing entries changes this Speaker's data directly.
	 */
	public List<SpeakerSubEntity> getCochairAtSessions() {
		return cochairAtSessions;
	}


	/**
	 * Replaces the list reference only; the previous list is left unmodified.
	 */
	public void setCochairAtSessions(List<SpeakerSubEntity> cochairAtSessions) {
		this.cochairAtSessions = cochairAtSessions;
	}


	public List<SpeakerSubEntity> getKeySpeakerAtSessions() {
		return keySpeakerAtSessions;
	}


	public void setKeySpeakerAtSessions(List<SpeakerSubEntity> keySpeakerAtSessions) {
		this.keySpeakerAtSessions = keySpeakerAtSessions;
	}


	public List<SpeakerSubEntity> getLeadChairAtSessions() {
		return leadChairAtSessions;
	}


	public void setLeadChairAtSessions(List<SpeakerSubEntity> leadChairAtSessions) {
		this.leadChairAtSessions = leadChairAtSessions;
	}


	public List<SpeakerSubEntity> getSpeakerAtSessions() {
		return speakerAtSessions;
	}


	public void setSpeakerAtSessions(List<SpeakerSubEntity> speakerAtSessions) {
		this.speakerAtSessions = speakerAtSessions;
	}


	public List<SpeakerSubEntity> getDownloadables() {
		return downloadables;
	}


	public void setDownloadables(List<SpeakerSubEntity> downloadables) {
		this.downloadables = downloadables;
	}


	/**
	 * tags uses the same SpeakerSubEntity type as the session-role lists, so each tag entry
	 * carries seqNo, ownerId and relatedId like the others.
	 */
	public List<SpeakerSubEntity> getTags() {
		return tags;
	}


	public void setTags(List<SpeakerSubEntity> tags) {
		this.tags = tags;
	}


	public Long getId() {
		return id;
	}


	/**
	 * Changing id while the object sits in a hash-based collection does not affect lookups,
	 * because hashCode is Object's identity hash.
	 */
	public void setId(Long id) {
		this.id = id;
	}

}
