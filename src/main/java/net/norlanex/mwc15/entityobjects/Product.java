package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts null. Serializing needs the runtime List classes behind downloadables, images
 * and tags to be Serializable, or NotSerializableException is thrown.
 */
public class Product implements Serializable {

	/**
	 * Fixes the serialized form: changing this value makes Product instances written under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2147427085932420547L;

	// EG namespace
	private Long egNamespace;
	// EG modification date
	private Long modifiedDate;
	// Name field
	private String name;
	// Telephone 1 field
	private String contactTelephone;
	// Telephone 2 field
	private String contactTelephone2;
	// Youtube URL field
	private String contactYoutubeUrl;
	// Twitter field
	private String contactTwitter;
	// LinkedIn field
	private String contactLinkedIn;
	// Fax field
	private String contactFax;
	// Email field
	private String contactEmail;
	// Facebook field
	private String contactFacebook;
	// WWW field
	private String contactWww;
	// Blog URL field
	private String contactBlogUrl;
	// Main image ID
	private Long mainImage;
	// Main image URL
	private String mainImageUrl;
	// Full description of record
	private String fullDescription;
	// Custom field 1
	private String customField1;
	// Custom field 2
	private String customField2;
	// Custom field 3
	private String customField3;
	// Custom field 4
	private String customField4;
	// Custom field 5
	private String customField5;
	// URL to be used in sharing a particular product
	private String shareUrl;
	// ID of the exhibitor that is displaying the particular product
	private Long exhibitorId;
	// List of downloadable files
	private List<ProductSubEntity> downloadables;
	// List of images related to particular product
	private List<ProductSubEntity> images;
	// List of tags
	private List<ProductSubEntity> tags;
	// Record ID
	private Long id;
	
	/**
	 * Leaves every field null, including the three lists, so callers must handle null before
	 * iterating any of them.
	 */
	public Product() {}

	/**
	 * @param egNamespace
	 * @param modifiedDate
	 * @param name
	 * @param contactTelephone
	 * @param contactTelephone2
	 * @param contactYoutubeUrl
	 * @param contactTwitter
	 * @param contactLinkedIn
	 * @param contactFax
	 * @param contactEmail
	 * @param contactFacebook
	 * @param contactWww
	 * @param contactBlogUrl
	 * @param mainImage
	 * @param mainImageUrl
	 * @param fullDescription
	 * @param customField1
	 * @param customField2
	 * @param customField3
	 * @param customField4
	 * @param customField5
	 * @param shareUrl
	 * @param exhibitorId
	 * @param downloadables
	 * @param images
	 * @param tags
	 * @param id
	 */
	public Product(Long egNamespace, Long modifiedDate, String name,
			String contactTelephone, String contactTelephone2,
			String contactYoutubeUrl, String contactTwitter,
			String contactLinkedIn, String contactFax, String contactEmail,
			String contactFacebook, String contactWww, String contactBlogUrl,
			Long mainImage, String mainImageUrl, String fullDescription,
			String customField1, String customField2, String customField3,
			String customField4, String customField5, String shareUrl,
			Long exhibitorId, List<ProductSubEntity> downloadables,
			List<ProductSubEntity> images, List<ProductSubEntity> tags, Long id) {
		// Takes 27 positional arguments, 19 of them String, and the three trailing lists share the
		// type List<ProductSubEntity>. Swapping downloadables, images and tags, or two adjacent
		// strings, still compiles.
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.name = name;
		this.contactTelephone = contactTelephone;
		// contactTelephone comes before contactTelephone2 here, the reverse of Poi's constructor.
		this.contactTelephone2 = contactTelephone2;
		this.contactYoutubeUrl = contactYoutubeUrl;
		this.contactTwitter = contactTwitter;
		this.contactLinkedIn = contactLinkedIn;
		this.contactFax = contactFax;
		this.contactEmail = contactEmail;
		this.contactFacebook = contactFacebook;
		this.contactWww = contactWww;
		this.contactBlogUrl = contactBlogUrl;
		// mainImage is a Long kept apart from the String mainImageUrl, and nothing here keeps the
		// two consistent.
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
		// The three lists are stored by reference, not copied, so passing one list object for two
		// parameters makes both fields share it.
		this.downloadables = downloadables;
		this.images = images;
		this.tags = tags;
		this.id = id;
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
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the contactTelephone
	 */
	public String getContactTelephone() {
		return contactTelephone;
	}

	/**
	 * @param contactTelephone the contactTelephone to set
	 */
	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}

	/**
	 * @return the contactTelephone2
	 */
	public String getContactTelephone2() {
		return contactTelephone2;
	}

	/**
	 * @param contactTelephone2 the contactTelephone2 to set
	 */
	public void setContactTelephone2(String contactTelephone2) {
		this.contactTelephone2 = contactTelephone2;
	}

	/**
	 * @return the contactYoutubeUrl
	 */
	public String getContactYoutubeUrl() {
		return contactYoutubeUrl;
	}

	/**
	 * @param contactYoutubeUrl the contactYoutubeUrl to set
	 */
	public void setContactYoutubeUrl(String contactYoutubeUrl) {
		this.contactYoutubeUrl = contactYoutubeUrl;
	}

	/**
	 * @return the contactTwitter
	 */
	public String getContactTwitter() {
		return contactTwitter;
	}

	/**
	 * @param contactTwitter the contactTwitter to set
	 */
	public void setContactTwitter(String contactTwitter) {
		this.contactTwitter = contactTwitter;
	}

	/**
	 * @return the contactLinkedIn
	 */
	public String getContactLinkedIn() {
		return contactLinkedIn;
	}

	/**
	 * @param contactLinkedIn the contactLinkedIn to set
	 */
	public void setContactLinkedIn(String contactLinkedIn) {
		this.contactLinkedIn = contactLinkedIn;
	}

	/**
	 * @return the contactFax
	 */
	public String getContactFax() {
		return contactFax;
	}

	/**
	 * @param contactFax the contactFax to set
	 */
	public void setContactFax(String contactFax) {
		this.contactFax = contactFax;
	}

	/**
	 * @return the contactEmail
	 */
	public String getContactEmail() {
		return contactEmail;
	}

	/**
	 * @param contactEmail the contactEmail to set
	 */
	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	/**
	 * @return the contactFacebook
	 */
	public String getContactFacebook() {
		return contactFacebook;
	}

	/**
	 * @param contactFacebook the contactFacebook to set
	 */
	public void setContactFacebook(String contactFacebook) {
		this.contactFacebook = contactFacebook;
	}

	/**
	 * @return the contactWww
	 */
	public String getContactWww() {
		return contactWww;
	}

	/**
	 * @param contactWww the contactWww to set
	 */
	public void setContactWww(String contactWww) {
		this.contactWww = contactWww;
	}

	/**
	 * @return the contactBlogUrl
	 */
	public String getContactBlogUrl() {
		return contactBlogUrl;
	}

	/**
	 * @param contactBlogUrl the contactBlogUrl to set
	 */
	public void setContactBlogUrl(String contactBlogUrl) {
		this.contactBlogUrl = contactBlogUrl;
	}

	/**
	 * @return the mainImage
	 */
	public Long getMainImage() {
		return mainImage;
	}

	/**
	 * @param mainImage the mainImage to set
	 */
	public void setMainImage(Long mainImage) {
		this.mainImage = mainImage;
	}

	/**
	 * @return the mainImageUrl
	 */
	public String getMainImageUrl() {
		return mainImageUrl;
	}

	/**
	 * @param mainImageUrl the mainImageUrl to set
	 */
	public void setMainImageUrl(String mainImageUrl) {
		this.mainImageUrl = mainImageUrl;
	}

	/**
	 * @return the fullDescription
	 */
	public String getFullDescription() {
		return fullDescription;
	}

	/**
	 * @param fullDescription the fullDescription to set
	 */
	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}

	/**
	 * @return the customField1
	 */
	public String getCustomField1() {
		return customField1;
	}

	/**
	 * @param customField1 the customField1 to set
	 */
	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	/**
	 * @return the customField2
	 */
	public String getCustomField2() {
		return customField2;
	}

	/**
	 * @param customField2 the customField2 to set
	 */
	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	/**
	 * @return the customField3
	 */
	public String getCustomField3() {
		return customField3;
	}

	/**
	 * @param customField3 the customField3 to set
	 */
	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	/**
	 * @return the customField4
	 */
	public String getCustomField4() {
		return customField4;
	}

	/**
	 * @param customField4 the customField4 to set
	 */
	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	/**
	 * @return the customField5
	 */
	public String getCustomField5() {
		return customField5;
	}

	/**
	 * @param customField5 the customField5 to set
	 */
	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	/**
	 * @return the shareUrl
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * @param shareUrl the shareUrl to set
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * @return the exhibitorId
	 */
	public Long getExhibitorId() {
		return exhibitorId;
	}

	/**
	 * @param exhibitorId the exhibitorId to set
	 */
	public void setExhibitorId(Long exhibitorId) {
		this.exhibitorId = exhibitorId;
	}

	/**
	 * @return the downloadables
	 */
	public List<ProductSubEntity> getDownloadables() {
		// Returns the internal list itself, so changes made through it alter this Product. It is
		// null if never set.
		return downloadables;
	}

	/**
	 * @param downloadables the downloadables to set
	 */
	public void setDownloadables(List<ProductSubEntity> downloadables) {
		// The list is stored as given, not copied, and null is accepted.
		this.downloadables = downloadables;
	}

	/**
	 * @return the images
	 */
	public List<ProductSubEntity> getImages() {
		// Like getDownloadables, this returns the internal list, which may be null.
		return images;
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(List<ProductSubEntity> images) {
		this.images = images;
	}

	/**
	 * @return the tags
	 */
	public List<ProductSubEntity> getTags() {
		// Like getDownloadables, this returns the internal list, which may be null.
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(List<ProductSubEntity> tags) {
		this.tags = tags;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

}
