/*
 * Carries one visitor's profile as plain fields, each with a getter and a setter, so the same
 * object can be read after login, edited field by field and handed back. Nothing is validated or
 * derived: every setter stores exactly what it is given, including null, and every getter returns
 * the stored value or reference. Lists are held by reference, so edits made through a returned
 * list show up in this object.
 */
package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;

/**
 * The visitor as the login endpoint returns it and the profile save endpoint takes it back.
 * passType is the numeric id of the badge type.
 */
public class LoginResponseDataDAO implements Serializable {

    /**
     * Part of the Java serialized form; changing it makes instances serialized before the change
     * unreadable.
     */
    private static final long serialVersionUID = -5063716316207290472L;

    /**
     * Primitive, so an absent value reads as 0 and can't be told apart from an explicit 0.
     */
    private int bonaEventId;
    /**
     * Boxed and null until set; unboxing a null into a long throws NullPointerException.
     */
    private Long id;
    private String login;
    private String firstNames;
    private String lastNames;
    private String companyName;
    private String photoUrl;
    private String updates;
    private String biography;
    private String reasonForAttending;
    private String jobTitle;
    /**
     * Defaults to false when never set, as fastTrack does.
     */
    private boolean networkingEnabled;
    private String exhibitorId;
    private String address;
    private String town;
    private String county;
    private String postcode;
    /**
     * Held as a String id, unlike the Long id and the int ids; no conversion is made.
     */
    private String countryId;
    private String website;
    private String phone;
    private String twitter;
    private String photoValidationStatus;
    private String regStatus;
    /**
     * Held as text; this class neither parses it nor imposes a format.
     */
    private String checkInDate;
    private String tokenLinkedIn;
    private String free2;
    private String badgeId;
    private String technicalSeminars;
    private boolean fastTrack;
    private String idLinkedIn;
    /**
     * Boxed like id, so it may be null.
     */
    private Long merchantId;
    private String genieConnectId;
    /**
     * A number to which this class attaches no unit or time zone; null until set.
     */
    private Long createdDate;
    private String localizador;
    /**
     * Primitive, defaulting to 0 like bonaEventId.
     */
    private int visitorGroupId;
    /**
     * Declared as List, while the three lists below need an ArrayList in their setters.
     */
    private List<Skills> skills;
    /**
     * Its entries share the VisitorSubEntity type with interests and roles.
     */
    private ArrayList<VisitorSubEntity> attendingDays;
    private ArrayList<VisitorSubEntity> interests;
    private ArrayList<VisitorSubEntity> roles;
    /**
     * Text, even though it holds a numeric id.
     */
    private String passType;

    public int getBonaEventId() {
        return bonaEventId;
    }

    /**
     * Stores the value as given; no range is checked, so 0 or negative values are kept.
     */
    public void setBonaEventId(int bonaEventId) {
        this.bonaEventId = bonaEventId;
    }

    /**
     * Returns null when no id was set or supplied.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null; nothing here checks ids.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the stored text as is; this class does not check that it is a URL.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUpdates() {
        return updates;
    }

    public void setUpdates(String updates) {
        this.updates = updates;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getReasonForAttending() {
        return reasonForAttending;
    }

    public void setReasonForAttending(String reasonForAttending) {
        this.reasonForAttending = reasonForAttending;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public boolean isNetworkingEnabled() {
        return networkingEnabled;
    }

    public void setNetworkingEnabled(boolean networkingEnabled) {
        this.networkingEnabled = networkingEnabled;
    }

    public String getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(String exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getPhotoValidationStatus() {
        return photoValidationStatus;
    }

    public void setPhotoValidationStatus(String photoValidationStatus) {
        this.photoValidationStatus = photoValidationStatus;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(String regStatus) {
        this.regStatus = regStatus;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getTokenLinkedIn() {
        return tokenLinkedIn;
    }

    public void setTokenLinkedIn(String tokenLinkedIn) {
        this.tokenLinkedIn = tokenLinkedIn;
    }

    public String getFree2() {
        return free2;
    }

    public void setFree2(String free2) {
        this.free2 = free2;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getTechnicalSeminars() {
        return technicalSeminars;
    }

    public void setTechnicalSeminars(String technicalSeminars) {
        this.technicalSeminars = technicalSeminars;
    }

    /**
     * Returns false both when the value is unset and when it is explicitly false.
     */
    public boolean isFastTrack() {
        return fastTrack;
    }

    public void setFastTrack(boolean fastTrack) {
        this.fastTrack = fastTrack;
    }

    public String getIdLinkedIn() {
        return idLinkedIn;
    }

    public void setIdLinkedIn(String idLinkedIn) {
        this.idLinkedIn = idLinkedIn;
    }

    /**
     * May return null, so check before unboxing.
     */
    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getGenieConnectId() {
        return genieConnectId;
    }

    public void setGenieConnectId(String genieConnectId) {
        this.genieConnectId = genieConnectId;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    /**
     * Accepts null, which clears the value.
     */
    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getLocalizador() {
        return localizador;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }

    /**
     * Returns 0 both for group 0 and for a value never set.
     */
    public int getVisitorGroupId() {
        return visitorGroupId;
    }

    public void setVisitorGroupId(int visitorGroupId) {
        this.visitorGroupId = visitorGroupId;
    }

    /**
     * Returns the held list itself, or null if none was set; changes to it change this object.
     */
    public List<Skills> getSkills() {
        return skills;
    }

    /**
     * Keeps the caller's list, not a copy, so the caller's later edits show here.
     */
    public void setSkills(List<Skills> skills) {
        this.skills = skills;
    }

    /**
     * Shares its list the same way as getSkills: the returned list is this object's own.
     */
    public ArrayList<VisitorSubEntity> getAttendingDays() {
        return attendingDays;
    }

    /**
     * Takes only an ArrayList; a plain List must be wrapped first, e.g. new
     * ArrayList<VisitorSubEntity>(list).
     */
    public void setAttendingDays(ArrayList<VisitorSubEntity> attendingDays) {
        this.attendingDays = attendingDays;
    }

    public ArrayList<VisitorSubEntity> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<VisitorSubEntity> interests) {
        this.interests = interests;
    }

    public ArrayList<VisitorSubEntity> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<VisitorSubEntity> roles) {
        this.roles = roles;
    }

    /**
     * The string "3" gives 3 through Integer.parseInt; null or non-numeric text throws
     * NumberFormatException.
     */
    public String getPassType() {
        return passType;
    }

    /**
     * Stores any text; nothing checks that it is numeric.
     */
    public void setPassType(String passType) {
        this.passType = passType;
    }
}
