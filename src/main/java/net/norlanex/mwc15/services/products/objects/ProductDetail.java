/*
 * Serializable value holder for one product: the constructor takes every value in one fixed order,
 * and the getters hand each one back unchanged. There are no setters, so the scalar and String
 * fields stay as they were constructed. The image list is the exception, because the object keeps
 * and returns the very list it was given. No argument is checked, so any String or the list may be
 * null.
 */
package net.norlanex.mwc15.services.products.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product with the urls of its images.
 */
public class ProductDetail implements Serializable {

    /**
     * Fixed serial version; changing it makes ProductDetail data serialized with the current value
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 684070342426173503L;

    private long id;
    private String name;
    private String contactTelephone;
    private String contactTelephone2;
    private String contactYoutubeUrl;
    private String contactTwitter;
    private String contactLinkedIn;
    private String contactFax;
    private String contactEmail;
    private String contactFacebook;
    private String contactWww;
    private String contactBlogUrl;
    /**
     * mainImage and mainImageUrl are two independent Strings; nothing here derives one from the
     * other or keeps them in step.
     */
    private String mainImage;
    private String mainImageUrl;
    private String fullDescription;
    private String customField1;
    private String customField2;
    private String customField3;
    private String customField4;
    private String customField5;
    private String shareUrl;
    /**
     * A plain long, stored without any check against other data.
     */
    private long exhibitorId;
    /**
     * Declared as ArrayList, which is Serializable, so the whole object serializes as long as its
     * elements do; Strings do.
     */
    private ArrayList<String> imagesUrls;

    /**
     * Twenty-three positional arguments, twenty of them a run of Strings from name to shareUrl.
     * Swapping two neighbours, such as contactTelephone and contactTelephone2, still compiles, so
     * callers must follow this exact order.
     */
    public ProductDetail(long id, String name, String contactTelephone, String contactTelephone2, String contactYoutubeUrl, String contactTwitter, String contactLinkedIn, String contactFax, String contactEmail, String contactFacebook, String contactWww, String contactBlogUrl, String mainImage, String mainImageUrl, String fullDescription, String customField1, String customField2, String customField3, String customField4, String customField5, String shareUrl, long exhibitorId, ArrayList<String> imagesUrls) {
        this.id = id;
        this.name = name;
        this.contactTelephone = contactTelephone;
        this.contactTelephone2 = contactTelephone2;
        this.contactYoutubeUrl = contactYoutubeUrl;
        this.contactTwitter = contactTwitter;
        this.contactLinkedIn = contactLinkedIn;
        this.contactFax = contactFax;
        this.contactEmail = contactEmail;
        this.contactFacebook = contactFacebook;
        this.contactWww = contactWww;
        this.contactBlogUrl = contactBlogUrl;
        this.mainImage = mainImage;
        this.mainImageUrl = mainImageUrl;
        this.fullDescription = fullDescription;
        this.customField1 = customField1;
        this.customField2 = customField2;
        this.customField3 = customField3;
        this.customField4 = customField4;
        this.customField5 = customField5;
        this.shareUrl = shareUrl;
        this.exhibitorId = exhibitorId;
        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up through getImagesUrls.
        this.imagesUrls = imagesUrls;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    public String getContactTelephone2() {
        return contactTelephone2;
    }

    public String getContactYoutubeUrl() {
        return contactYoutubeUrl;
    }

    public String getContactTwitter() {
        return contactTwitter;
    }

    public String getContactLinkedIn() {
        return contactLinkedIn;
    }

    public String getContactFax() {
        return contactFax;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactFacebook() {
        return contactFacebook;
    }

    public String getContactWww() {
        return contactWww;
    }

    public String getContactBlogUrl() {
        return contactBlogUrl;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public String getCustomField1() {
        return customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public String getCustomField3() {
        return customField3;
    }

    public String getCustomField4() {
        return customField4;
    }

    public String getCustomField5() {
        return customField5;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getExhibitorId() {
        return exhibitorId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's contents.
     */
    public ArrayList<String> getImagesUrls() {
        return imagesUrls;
    }
}
