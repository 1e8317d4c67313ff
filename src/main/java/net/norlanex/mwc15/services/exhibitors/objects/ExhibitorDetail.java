/*
 * Serializable value holder for one exhibitor's full record: contact channels, postal address,
 * description, images and share link, the nested lists of locations, downloadables and products,
 * and per-user flags for favourite, notes and partner app. The positional constructor fills every
 * field at once, and each field can then be read or replaced through its getter and setter pair.
 * No method validates, derives or combines anything. The three lists are held by reference, so a
 * caller that changes a list it passed in or got back changes this object too. Java serialization
 * writes the whole graph, including the nested list elements.
 */
package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ExhibitorDetail implements Serializable {

    /**
     * Fixed stream version: changing this value makes instances serialized before the change fail
     * to deserialize with InvalidClassException, while keeping it lets compatible field additions
     * still be read.
     */
    private static final long serialVersionUID = -4371534922348181817L;
    /**
     * Identifier supplied by the caller; nothing here generates or checks it, so zero or a
     * duplicate value is stored if one is passed in.
     */
    private long id;
    /**
     * Contact and address strings are stored exactly as given; any of them may be null or empty,
     * since neither the constructor nor the setters test their input.
     */
    private String contactTwitter;
    private String contactLinkedIn;
    private String contactEmail;
    private String contactFacebook;
    private String contactYoutube;
    private String contactWww;
    private String contactBlog;
    private String contactFax;
    private String contactTelephone;
    private String contactTelephone2;
    private String fullDescription;
    private String addressCounty;
    private String addressPostcode;
    private String addressTown;
    private String addressCountry;
    private String addressAddress1;
    private String addressAddress2;
    private String addressAddress3;
    private String urlCompanyIcon;
    private String shareUrl;
    private String logo;
    /**
     * Exposed through isFeature and setFeature, so JavaBeans introspection names the property
     * feature.
     */
    private boolean feature;
    /**
     * Held as a String rather than a boolean, so readers get whatever text was supplied; nothing
     * here parses or interprets it.
     */
    private String loginEmailSent;

    /**
     * Each list is kept as the very ArrayList instance passed in, not a copy, and may be null or
     * empty; serializing this object also serializes every element, which succeeds only if the
     * element classes are serializable.
     */
    private ArrayList<ExhibitorLocation> locations;
    private String exhibitorName;
    private ArrayList<ExhibitorDownloadable> downloadables;
    private ArrayList<ExhibitorProduct> products;

    //Own signals
    private boolean favourite;
    private boolean hasNotes;


    /**
     * Independent of partnerAppUrl: nothing requires the URL to be set when this flag is true or
     * to be cleared when it is false.
     */
    private boolean isPartnerApp;
    private String partnerAppUrl;

    /**
     * Takes one parameter per instance field and assigns each directly, without checks or copies.
     * Many neighbouring parameters share the String type, so the compiler cannot catch two swapped
     * arguments: exchanging contactTwitter and contactLinkedIn in a call compiles and silently
     * stores each value in the other field. Any change to this parameter order has to be mirrored
     * wherever the constructor is called.
     */
    public ExhibitorDetail(
            long id,
            String contactTwitter,
            String contactLinkedIn,
            String contactEmail,
            String contactFacebook,
            String contactYoutube,
            String contactWww,
            String contactBlog,
            String contactFax,
            String contactTelephone,
            String contactTelephone2,
            String fullDescription,
            String addressCounty,
            String addressPostcode,
            String addressTown,
            String addressCountry,
            String addressAddress1,
            String addressAddress2,
            String addressAddress3,
            String urlCompanyIcon,
            String shareUrl,
            String logo,
            boolean feature,
            String loginEmailSent,
            ArrayList<ExhibitorLocation> locations,
            String exhibitorName,
            ArrayList<ExhibitorDownloadable> downloadables,
            ArrayList<ExhibitorProduct> products,
            boolean favourite,
            boolean hasNotes,
            boolean isPartnerApp,
            String partnerAppUrl
    ) {
        this.id = id;
        this.contactTwitter = contactTwitter;
        this.contactLinkedIn = contactLinkedIn;
        this.contactEmail = contactEmail;
        this.contactFacebook = contactFacebook;
        this.contactYoutube = contactYoutube;
        this.contactWww = contactWww;
        this.contactBlog = contactBlog;
        this.contactFax = contactFax;
        this.contactTelephone = contactTelephone;
        this.contactTelephone2 = contactTelephone2;
        this.fullDescription = fullDescription;
        this.addressCounty = addressCounty;
        this.addressPostcode = addressPostcode;
        this.addressTown = addressTown;
        this.addressCountry = addressCountry;
        this.addressAddress1 = addressAddress1;
        this.addressAddress2 = addressAddress2;
        this.addressAddress3 = addressAddress3;
        this.urlCompanyIcon = urlCompanyIcon;
        this.shareUrl = shareUrl;
        this.logo = logo;
        this.feature = feature;
        this.loginEmailSent = loginEmailSent;
        // The caller's list object is stored as-is, so entries the caller adds to it later show up
        // through getLocations().
        this.locations = locations;
        this.exhibitorName = exhibitorName;
        this.downloadables = downloadables;
        this.products = products;
        this.favourite = favourite;
        this.hasNotes = hasNotes;
        this.isPartnerApp = isPartnerApp;
        this.partnerAppUrl = partnerAppUrl;
    }


    public String getPartnerAppUrl() {
        return partnerAppUrl;
    }

    public void setPartnerAppUrl(String partnerAppUrl) {
        this.partnerAppUrl = partnerAppUrl;
    }

    public boolean isFeature() {
        return feature;
    }

    public void setFeature(boolean feature) {
        this.feature = feature;
    }



    /**
     * Static accessor for the stream version constant; it needs no instance and returns the same
     * value as the serialVersionUID field.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getContactYoutube() {
        return contactYoutube;
    }

    public void setContactYoutube(String contactYoutube) {
        this.contactYoutube = contactYoutube;
    }

    public String getContactWww() {
        return contactWww;
    }

    public void setContactWww(String contactWww) {
        this.contactWww = contactWww;
    }

    public String getContactBlog() {
        return contactBlog;
    }

    public void setContactBlog(String contactBlog) {
        this.contactBlog = contactBlog;
    }

    public String getContactFax() {
        return contactFax;
    }

    public void setContactFax(String contactFax) {
        this.contactFax = contactFax;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    public String getContactTelephone2() {
        return contactTelephone2;
    }

    public void setContactTelephone2(String contactTelephone2) {
        this.contactTelephone2 = contactTelephone2;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getAddressCounty() {
        return addressCounty;
    }

    public void setAddressCounty(String addressCounty) {
        this.addressCounty = addressCounty;
    }

    public String getAddressPostcode() {
        return addressPostcode;
    }

    public void setAddressPostcode(String addressPostcode) {
        this.addressPostcode = addressPostcode;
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

    public String getUrlCompanyIcon() {
        return urlCompanyIcon;
    }

    public void setUrlCompanyIcon(String urlCompanyIcon) {
        this.urlCompanyIcon = urlCompanyIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLoginEmailSent() {
        return loginEmailSent;
    }

    public void setLoginEmailSent(String loginEmailSent) {
        this.loginEmailSent = loginEmailSent;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this exhibitor's locations directly; a null list is returned as null.
     */
    public ArrayList<ExhibitorLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<ExhibitorLocation> locations) {
        this.locations = locations;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public ArrayList<ExhibitorDownloadable> getDownloadables() {
        return downloadables;
    }

    public void setDownloadables(ArrayList<ExhibitorDownloadable> downloadables) {
        this.downloadables = downloadables;
    }

    public ArrayList<ExhibitorProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ExhibitorProduct> products) {
        this.products = products;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Named isHasNotes, so JavaBeans introspection still reports the property as hasNotes
     * alongside setHasNotes.
     */
    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }


    /**
     * Returns the isPartnerApp field; together with setPartnerApp this follows the boolean bean
     * pattern, so the property is seen as partnerApp.
     */
    public boolean isPartnerApp() {
        return isPartnerApp;
    }

    public void setPartnerApp(boolean isPartnerApp) {
        this.isPartnerApp = isPartnerApp;
    }
}
