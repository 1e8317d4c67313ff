/*
 * getInstance() returns the in-memory user without touching storage, creating a blank one if none
 * exists. getInstance(Context) replaces it once with the stored copy, carries the live connected
 * flag over, and fills in the event id when it is 0. Setters change only the in-memory object
 * until persistInPreferencesJson writes it whole; removeFromPreferences deletes the stored copy
 * and swaps in a blank user. After either swap, a reference kept from before still points at the
 * old object.
 */
package net.norlanex.mwc15.utils.singletones;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.singletones.Enums;

/**
 * The signed-in user, kept as one JSON document in the preferences. A null regStatus means that
 * nobody is signed in. getInstance(Context) loads the stored user once per process; the event id
 * defaults to the event the app is built for (R.string.BONAEVENTID).
 */
public class UserInfo {

    /**
     * The whole user lives under this one key of one private preferences file, so each write or
     * removal covers every stored field at once.
     */
    private static final String PREFERENCES = "USER_INFO";
    private static final String KEY_JSON = "userInfo";
    /** The registration status of a user whose registration is paid. */
    public static final String REG_STATUS_PAID = "PAID";

    /**
     * This object is replaced, never reset in place, by getInstance(Context) and
     * removeFromPreferences; both the static getters and the swap hold the class lock.
     */
    private static UserInfo instance;
    /**
     * Kept apart from instance because getInstance() may already have created a blank user. Only
     * this flag decides whether the preferences still have to be read.
     */
    private static boolean loaded;

    /** Live state of the connection, not stored. */
    private transient boolean connected;

    /**
     * The only field that isLogged and userHasPayed look at.
     */
    private String regStatus;
    private String login;
    private String password;
    private String firstNames;
    private String lastNames;
    private String companyName;
    private String photoUrl;
    private String updates;
    private String biography;
    private String reasonForAttending;
    private String jobTitle;
    private String exhibitorId;
    private String address;
    private String town;
    private String county;
    private String postcode;
    private String countryId;
    private String country;
    private String website;
    private String phone;
    private String twitter;
    private String photoValidationStatus;
    private String checkInDate;
    private String tokenLinkedIn;
    private String idLinkedIn;
    private String free2;
    private String badgeId;
    private String technicalSeminars;
    private String merchantId;
    private String genieConnectId;
    private String localizador;
    private String uuidHeader;
    private long id;
    /**
     * 0 stands for "not set": the first getInstance(Context) and removeFromPreferences fill it
     * from R.string.BONAEVENTID.
     */
    private int bonaEventId;
    private int visitorGroupId;
    /**
     * Boxed, so unlike id these can hold null, and the getters hand that null back as is.
     */
    private Long createdDate;
    private Long partnerAppTempId;
    private Enums.BadgeType passType;
    /**
     * Each list starts empty for a blank user. The setters keep the list they are given rather
     * than a copy, so a caller's later changes show here, and passing null makes the getter return
     * null.
     */
    private List<Skills> skills = new ArrayList<Skills>();
    private ArrayList<VisitorSubEntity> attendingDays = new ArrayList<VisitorSubEntity>();
    private ArrayList<Interest> interests = new ArrayList<Interest>();
    private ArrayList<Interest> neworkingInterests = new ArrayList<Interest>();
    private ArrayList<Interest> areaOfResponsabilityList = new ArrayList<Interest>();
    private ArrayList<Interest> companyMainActivityList = new ArrayList<Interest>();
    private ArrayList<VisitorRole> roles = new ArrayList<VisitorRole>();
    private boolean networkingEnabled;
    private boolean fastTrack;
    private boolean initialized;

    /**
     * Never reads storage: before the first getInstance(Context) this returns a blank user with
     * bonaEventId 0 and isLogged() false.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public static synchronized UserInfo getInstance(Context context) {
        if (!loaded) {
            // Set before the read, so the preferences are read at most once per process; from then
            // on data flows only from memory to storage.
            loaded = true;
            String json = prefs(context).getString(KEY_JSON, null);
            // Read before the swap because the transient flag is not in the JSON, so the
            // deserialized user would otherwise start disconnected. The call also ensures an
            // instance exists when nothing is stored.
            boolean connected = getInstance().connected;
            // With nothing stored, the current, possibly blank, instance stays.
            if (json != null) {
                // Reading goes through UserInfoTypeAdapter, whereas persistInPreferencesJson
                // writes with a plain Gson.
                Gson gson = new GsonBuilder().registerTypeAdapter(UserInfo.class, new UserInfoTypeAdapter()).create();
                instance = gson.fromJson(json, UserInfo.class);
                instance.connected = connected;
            }
            // Example: a stored user with bonaEventId 0, or no stored user at all, gets the
            // build's event id, while a stored 7 stays 7. Integer.parseInt throws
            // NumberFormatException if the resource is not a whole number.
            if (instance.bonaEventId == 0) {
                instance.bonaEventId = Integer.parseInt(context.getString(R.string.BONAEVENTID));
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void persistInPreferencesJson(Context context) {
        // Gson by default leaves out static and transient fields, so connected is not stored, and
        // it omits null fields. commit() blocks until the preferences file has been written.
        prefs(context).edit().putString(KEY_JSON, new Gson().toJson(this)).commit();
    }

    /** Signs the user out: the stored user is removed and the in-memory one starts afresh. */
    public void removeFromPreferences(Context context) {
        // The stored copy is removed first. The swap after it keeps connected and sets loaded, so
        // a later getInstance(Context) returns the blank user instead of reading the preferences.
        prefs(context).edit().remove(KEY_JSON).commit();
        synchronized (UserInfo.class) {
            UserInfo fresh = new UserInfo();
            fresh.connected = connected;
            // Filled here at once, because getInstance(Context) will not run its first-load step
            // again.
            fresh.bonaEventId = Integer.parseInt(context.getString(R.string.BONAEVENTID));
            instance = fresh;
            loaded = true;
        }
    }

    /**
     * Any non-null status counts as signed in, whether paid or not.
     */
    public boolean isLogged() {
        return regStatus != null;
    }

    public boolean userHasPayed() {
        // Called on the constant, so a null regStatus gives false instead of throwing; case is
        // ignored, so "paid" also matches.
        return REG_STATUS_PAID.equalsIgnoreCase(regStatus);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Only the in-memory flag changes: it is never persisted, and both swaps carry it over to the
     * new instance.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(String regStatus) {
        this.regStatus = regStatus;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Kept as given, and written into the preferences JSON with the rest of the user by
     * persistInPreferencesJson.
     */
    public void setPassword(String password) {
        this.password = password;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getIdLinkedIn() {
        return idLinkedIn;
    }

    public void setIdLinkedIn(String idLinkedIn) {
        this.idLinkedIn = idLinkedIn;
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

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getGenieConnectId() {
        return genieConnectId;
    }

    public void setGenieConnectId(String genieConnectId) {
        this.genieConnectId = genieConnectId;
    }

    public String getLocalizador() {
        return localizador;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }

    public String getUuidHeader() {
        return uuidHeader;
    }

    public void setUuidHeader(String uuidHeader) {
        this.uuidHeader = uuidHeader;
    }

    public long getId() {
        return id;
    }

    /**
     * A blank user has id 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getBonaEventId() {
        return bonaEventId;
    }

    /**
     * A 0 set here is not refilled from R.string.BONAEVENTID once the first load has run.
     */
    public void setBonaEventId(int bonaEventId) {
        this.bonaEventId = bonaEventId;
    }

    public int getVisitorGroupId() {
        return visitorGroupId;
    }

    public void setVisitorGroupId(int visitorGroupId) {
        this.visitorGroupId = visitorGroupId;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Long getPartnerAppTempId() {
        return partnerAppTempId;
    }

    public void setPartnerAppTempId(Long partnerAppTempId) {
        this.partnerAppTempId = partnerAppTempId;
    }

    public Enums.BadgeType getPassType() {
        return passType;
    }

    /**
     * A blank user has no pass type, so this getter returns null for it.
     */
    public void setPassType(Enums.BadgeType passType) {
        this.passType = passType;
    }

    public List<Skills> getSkills() {
        return skills;
    }

    public void setSkills(List<Skills> skills) {
        this.skills = skills;
    }

    public ArrayList<VisitorSubEntity> getAttendingDays() {
        return attendingDays;
    }

    public void setAttendingDays(ArrayList<VisitorSubEntity> attendingDays) {
        this.attendingDays = attendingDays;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public ArrayList<Interest> getNeworkingInterests() {
        return neworkingInterests;
    }

    public void setNeworkingInterests(ArrayList<Interest> neworkingInterests) {
        this.neworkingInterests = neworkingInterests;
    }

    public ArrayList<Interest> getAreaOfResponsabilityList() {
        return areaOfResponsabilityList;
    }

    public void setAreaOfResponsabilityList(ArrayList<Interest> areaOfResponsabilityList) {
        this.areaOfResponsabilityList = areaOfResponsabilityList;
    }

    public ArrayList<Interest> getCompanyMainActivityList() {
        return companyMainActivityList;
    }

    public void setCompanyMainActivityList(ArrayList<Interest> companyMainActivityList) {
        this.companyMainActivityList = companyMainActivityList;
    }

    public ArrayList<VisitorRole> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<VisitorRole> roles) {
        this.roles = roles;
    }

    public boolean isNetworkingEnabled() {
        return networkingEnabled;
    }

    public void setNetworkingEnabled(boolean networkingEnabled) {
        this.networkingEnabled = networkingEnabled;
    }

    public boolean isFastTrack() {
        return fastTrack;
    }

    public void setFastTrack(boolean fastTrack) {
        this.fastTrack = fastTrack;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
