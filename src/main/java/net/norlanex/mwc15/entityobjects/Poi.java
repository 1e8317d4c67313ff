package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts null. Serializing a Poi also needs the runtime List class behind poiTags to
 * be Serializable, or writeObject throws NotSerializableException.
 */
public class Poi implements Serializable {
	
	/**
	 * Fixes the serialized form: changing this value makes Poi instances written under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7996142721311480813L;
	
	// EG namespace
	private Long egNamespace;
	// EG modified date
	private Long modifiedDate;
	// Description
	private String fullDescription;
	// Name
	private String name;
	// Thumbnail URL
	private String thumbUrl;
	// Share URL
	private String shareUrl;
	// Thumbnail
	private Long thumb;
	// Address field 1
	private String addressAddress1;
	// Address field 2
	private String addressAddress2;
	// Address field 3
	private String addressAddress3;
	// Address county
	private String addressCounty;
	// Address post code
	private String addressPostCode;
	// Address town
	private String addressTown;
	// Address country
	private String addressCountry;
	// YouTube URL
	private String contactYoutubeUrl;
	// Twitter
	private String contactTwitter;
	// LinkedIn
	private String contactLinkedIn;
	// Fax
	private String contactFax;
	// Telephone 2
	private String contactTelephone2;
	// Email
	private String contactEmail;
	// Facebook
	private String contactFacebook;
	// WWW
	private String contactWww;
	// Telephone 1
	private String contactTelephone;
	// Blog URL
	private String contactBlogUrl;
	// POI subentities
	private List<PoiSubEntity> poiTags;
	// Record ID
	private Long id;
	
	/**
	 * Leaves every field null, poiTags included, so code iterating the tags must handle a null
	 * list.
	 */
	public Poi() {}

	/**
	 * @param egNamespace
	 * @param modifiedDate
	 * @param fullDescription
	 * @param name
	 * @param thumbUrl
	 * @param shareUrl
	 * @param thumb
	 * @param addressAddress1
	 * @param addressAddress2
	 * @param addressAddress3
	 * @param addressCounty
	 * @param addressPostCode
	 * @param addressTown
	 * @param addressCountry
	 * @param contactYoutubeUrl
	 * @param contactTwitter
	 * @param contactLinkedIn
	 * @param contactFax
	 * @param contactTelephone2
	 * @param contactEmail
	 * @param contactFacebook
	 * @param contactWww
	 * @param contactTelephone
	 * @param contactBlogUrl
	 * @param poiTags
	 * @param id
	 */
	public Poi(Long egNamespace, Long modifiedDate, String fullDescription,
			String name, String thumbUrl, String shareUrl, Long thumb,
			String addressAddress1, String addressAddress2,
			String addressAddress3, String addressCounty,
			String addressPostCode, String addressTown, String addressCountry,
			String contactYoutubeUrl, String contactTwitter,
			String contactLinkedIn, String contactFax, String contactTelephone2,
			String contactEmail, String contactFacebook, String contactWww,
			String contactTelephone, String contactBlogUrl,
			List<PoiSubEntity> poiTags, Long id) {
		// Takes 26 positional arguments, 21 of them String, so swapping two adjacent strings
		// compiles and quietly stores values in the wrong fields.
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.fullDescription = fullDescription;
		this.name = name;
		this.thumbUrl = thumbUrl;
		this.shareUrl = shareUrl;
		// thumb is a Long kept apart from the String thumbUrl, and nothing here keeps the two
		// consistent with each other.
		this.thumb = thumb;
		this.addressAddress1 = addressAddress1;
		this.addressAddress2 = addressAddress2;
		this.addressAddress3 = addressAddress3;
		this.addressCounty = addressCounty;
		this.addressPostCode = addressPostCode;
		this.addressTown = addressTown;
		this.addressCountry = addressCountry;
		this.contactYoutubeUrl = contactYoutubeUrl;
		this.contactTwitter = contactTwitter;
		this.contactLinkedIn = contactLinkedIn;
		this.contactFax = contactFax;
		// contactTelephone2 comes before contactTelephone in this constructor, the reverse of
		// Product's, so an argument list copied between the two swaps the phone numbers.
		this.contactTelephone2 = contactTelephone2;
		this.contactEmail = contactEmail;
		this.contactFacebook = contactFacebook;
		this.contactWww = contactWww;
		this.contactTelephone = contactTelephone;
		this.contactBlogUrl = contactBlogUrl;
		// Stored by reference, not copied, so adding to or removing from the caller's list
		// afterwards changes this Poi's tags.
		this.poiTags = poiTags;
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
	 * @return the thumbUrl
	 */
	public String getThumbUrl() {
		return thumbUrl;
	}

	/**
	 * @param thumbUrl the thumbUrl to set
	 */
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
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
	 * @return the thumb
	 */
	public Long getThumb() {
		return thumb;
	}

	/**
	 * @param thumb the thumb to set
	 */
	public void setThumb(Long thumb) {
		this.thumb = thumb;
	}

	/**
	 * @return the addressAddress1
	 */
	public String getAddressAddress1() {
		return addressAddress1;
	}

	/**
	 * @param addressAddress1 the addressAddress1 to set
	 */
	public void setAddressAddress1(String addressAddress1) {
		this.addressAddress1 = addressAddress1;
	}

	/**
	 * @return the addressAddress2
	 */
	public String getAddressAddress2() {
		return addressAddress2;
	}

	/**
	 * @param addressAddress2 the addressAddress2 to set
	 */
	public void setAddressAddress2(String addressAddress2) {
		this.addressAddress2 = addressAddress2;
	}

	/**
	 * @return the addressAddress3
	 */
	public String getAddressAddress3() {
		return addressAddress3;
	}

	/**
	 * @param addressAddress3 the addressAddress3 to set
	 */
	public void setAddressAddress3(String addressAddress3) {
		this.addressAddress3 = addressAddress3;
	}

	/**
	 * @return the addressCounty
	 */
	public String getAddressCounty() {
		return addressCounty;
	}

	/**
	 * @param addressCounty the addressCounty to set
	 */
	public void setAddressCounty(String addressCounty) {
		this.addressCounty = addressCounty;
	}

	/**
	 * @return the addressPostCode
	 */
	public String getAddressPostCode() {
		return addressPostCode;
	}

	/**
	 * @param addressPostCode the addressPostCode to set
	 */
	public void setAddressPostCode(String addressPostCode) {
		this.addressPostCode = addressPostCode;
	}

	/**
	 * @return the addressTown
	 */
	public String getAddressTown() {
		return addressTown;
	}

	/**
	 * @param addressTown the addressTown to set
	 */
	public void setAddressTown(String addressTown) {
		this.addressTown = addressTown;
	}

	/**
	 * @return the addressCountry
	 */
	public String getAddressCountry() {
		return addressCountry;
	}

	/**
	 * @param addressCountry the addressCountry to set
	 */
	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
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
	 * @return the poiTags
	 */
	public List<PoiSubEntity> getPoiTags() {
		// Returns the internal list itself, so changes made through it alter this Poi. It is null
		// if never set.
		return poiTags;
	}

	/**
	 * @param poiTags the poiTags to set
	 */
	public void setPoiTags(List<PoiSubEntity> poiTags) {
		// Same reference rule as the constructor: the list is not copied, and passing null clears
		// the tags.
		this.poiTags = poiTags;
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
