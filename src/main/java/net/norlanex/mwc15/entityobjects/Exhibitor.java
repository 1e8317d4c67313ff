/*
 * Holds one exhibitor as a mutable, serializable bean whose only behaviour is storing values and
 * handing them back. An instance is filled either in one step through the thirty-nine-argument
 * constructor, or field by field through setters after the no-argument constructor. The Exhibitors
 * wrapper carries a list of these as its response data. Some values are single Long fields (logo,
 * apps, gameRecords, types), while others are lists of ExhibitorSubEntity (downloadables,
 * locations, products, sessions, tags, visitors). No field is validated, defaulted or copied, so
 * each getter returns exactly what was last stored.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Represent a Exhibitor
 */
public class Exhibitor implements Serializable
{
    /**
     * Fixed stream identifier for Java serialization: data written under this value reads back
     * only into a class that declares the same one, and changing it makes earlier serialized
     * Exhibitor data fail with InvalidClassException. Serializing an Exhibitor also writes its
     * sub-entity lists, which works because ExhibitorSubEntity is Serializable, provided the
     * stored List objects are serializable too.
     */
    private static final long serialVersionUID = 4068664577238505066L;
    /**
     * egNamespace and modifiedDate also appear on ExhibitorSubEntity and the Favourite classes;
     * here they are stored and returned without interpretation.
     */
    private Long egNamespace;
    private Long modifiedDate;
    /**
     * A Boolean object rather than a primitive, so it has three states: true, false, and null when
     * never set. Using it directly in a condition unboxes it and throws NullPointerException on
     * null.
     */
    private Boolean loginEmailSent;
    /**
     * Kept as a Long, unlike the Boolean flags beside it, and passed through with no range check.
     */
    private Long featured;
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
    private String fullDescription;
    private String name;
    /**
     * logo and logoUrl are stored independently, so setting one never updates the other and the
     * two can disagree.
     */
    private Long logo;
    private String logoUrl;
    private String addressAddress1;
    private String addressAddress2;
    private String addressAddress3;
    private String addressCounty;
    private String addressPostCode;
    private String addressTown;
    private String addressCountry;
    private String shareUrl;
    private Long apps;
    /**
     * Each list field holds the very list the caller supplied, not a copy. It is null until
     * assigned, and an empty list stays distinct from null.
     */
    private List<ExhibitorSubEntity> downloadables;
    private Long gameRecords;
    private List<ExhibitorSubEntity> locations;
    private List<ExhibitorSubEntity> products;
    private List<ExhibitorSubEntity> sessions;
    private List<ExhibitorSubEntity> tags;
    private List<ExhibitorSubEntity> visitors;
    private Long types;
    /**
     * Three-state like loginEmailSent, so check for null before unboxing.
     */
    private Boolean partnerApp;
    private String partnerAppUrl;
    private String boothType;
    /**
     * Stored like every other field, with no null or duplicate check. Because the class does not
     * override equals or hashCode, two Exhibitors with the same id still count as different
     * objects in sets and maps.
     */
    private Long id;
    
    /**
     * Leaves every field null, so each getter returns null until its setter has run.
     */
    public Exhibitor()
    {
        super();
    }
    
    /**
     * Assigns each argument to the field of the same name. Many neighbouring parameters share a
     * type (long runs of String, and Longs such as logo, apps and gameRecords), so swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public Exhibitor(Long egNamespace, Long modifiedDate, Boolean loginEmailSent, Long featured,
                    String contactYoutubeUrl, String contactTwitter, String contactLinkedIn, String contactFax,
                    String contactTelephone2, String contactEmail, String contactFacebook, String contactWww,
                    String contactTelephone, String contactBlogUrl, String fullDescription, String name, Long logo,
                    String logoUrl, String addressAddress1, String addressAddress2, String addressAddress3,
                    String addressCounty, String addressPostCode, String addressTown, String addressCountry,
                    String shareUrl, Long apps, List<ExhibitorSubEntity> downloadables, Long gameRecords,
                    List<ExhibitorSubEntity> locations, List<ExhibitorSubEntity> products,
                    List<ExhibitorSubEntity> sessions, List<ExhibitorSubEntity> tags,
                    List<ExhibitorSubEntity> visitors, Long types, Boolean partnerApp, String partnerAppUrl,
                    String boothType, Long id)
    {
        super();
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.loginEmailSent = loginEmailSent;
        this.featured = featured;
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
        this.fullDescription = fullDescription;
        this.name = name;
        this.logo = logo;
        this.logoUrl = logoUrl;
        this.addressAddress1 = addressAddress1;
        this.addressAddress2 = addressAddress2;
        this.addressAddress3 = addressAddress3;
        this.addressCounty = addressCounty;
        this.addressPostCode = addressPostCode;
        this.addressTown = addressTown;
        this.addressCountry = addressCountry;
        this.shareUrl = shareUrl;
        this.apps = apps;
        // From here the six lists are stored by reference, so this object and the caller share
        // them afterwards.
        this.downloadables = downloadables;
        this.gameRecords = gameRecords;
        this.locations = locations;
        this.products = products;
        this.sessions = sessions;
        this.tags = tags;
        this.visitors = visitors;
        this.types = types;
        this.partnerApp = partnerApp;
        this.partnerAppUrl = partnerAppUrl;
        this.boothType = boothType;
        this.id = id;
    }
    
    public Long getEgNamespace()
    {
        return egNamespace;
    }
    
    public void setEgNamespace(Long egNamespace)
    {
        this.egNamespace = egNamespace;
    }
    
    public Long getModifiedDate()
    {
        return modifiedDate;
    }
    
    public void setModifiedDate(Long modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }
    
    /**
     * Named get rather than is because the return type is the Boolean wrapper, and it may return
     * null.
     */
    public Boolean getLoginEmailSent()
    {
        return loginEmailSent;
    }
    
    public void setLoginEmailSent(Boolean loginEmailSent)
    {
        this.loginEmailSent = loginEmailSent;
    }
    
    public Long getFeatured()
    {
        return featured;
    }
    
    public void setFeatured(Long featured)
    {
        this.featured = featured;
    }
    
    public String getContactYoutubeUrl()
    {
        return contactYoutubeUrl;
    }
    
    public void setContactYoutubeUrl(String contactYoutubeUrl)
    {
        this.contactYoutubeUrl = contactYoutubeUrl;
    }
    
    public String getContactTwitter()
    {
        return contactTwitter;
    }
    
    public void setContactTwitter(String contactTwitter)
    {
        this.contactTwitter = contactTwitter;
    }
    
    public String getContactLinkedIn()
    {
        return contactLinkedIn;
    }
    
    public void setContactLinkedIn(String contactLinkedIn)
    {
        this.contactLinkedIn = contactLinkedIn;
    }
    
    public String getContactFax()
    {
        return contactFax;
    }
    
    public void setContactFax(String contactFax)
    {
        this.contactFax = contactFax;
    }
    
    public String getContactTelephone2()
    {
        return contactTelephone2;
    }
    
    public void setContactTelephone2(String contactTelephone2)
    {
        this.contactTelephone2 = contactTelephone2;
    }
    
    public String getContactEmail()
    {
        return contactEmail;
    }
    
    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }
    
    public String getContactFacebook()
    {
        return contactFacebook;
    }
    
    public void setContactFacebook(String contactFacebook)
    {
        this.contactFacebook = contactFacebook;
    }
    
    public String getContactWww()
    {
        return contactWww;
    }
    
    public void setContactWww(String contactWww)
    {
        this.contactWww = contactWww;
    }
    
    public String getContactTelephone()
    {
        return contactTelephone;
    }
    
    public void setContactTelephone(String contactTelephone)
    {
        this.contactTelephone = contactTelephone;
    }
    
    public String getContactBlogUrl()
    {
        return contactBlogUrl;
    }
    
    public void setContactBlogUrl(String contactBlogUrl)
    {
        this.contactBlogUrl = contactBlogUrl;
    }
    
    public String getFullDescription()
    {
        return fullDescription;
    }
    
    public void setFullDescription(String fullDescription)
    {
        this.fullDescription = fullDescription;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public Long getLogo()
    {
        return logo;
    }
    
    public void setLogo(Long logo)
    {
        this.logo = logo;
    }
    
    public String getLogoUrl()
    {
        return logoUrl;
    }
    
    public void setLogoUrl(String logoUrl)
    {
        this.logoUrl = logoUrl;
    }
    
    public String getAddressAddress1()
    {
        return addressAddress1;
    }
    
    public void setAddressAddress1(String addressAddress1)
    {
        this.addressAddress1 = addressAddress1;
    }
    
    public String getAddressAddress2()
    {
        return addressAddress2;
    }
    
    public void setAddressAddress2(String addressAddress2)
    {
        this.addressAddress2 = addressAddress2;
    }
    
    public String getAddressAddress3()
    {
        return addressAddress3;
    }
    
    public void setAddressAddress3(String addressAddress3)
    {
        this.addressAddress3 = addressAddress3;
    }
    
    public String getAddressCounty()
    {
        return addressCounty;
    }
    
    public void setAddressCounty(String addressCounty)
    {
        this.addressCounty = addressCounty;
    }
    
    public String getAddressPostCode()
    {
        return addressPostCode;
    }
    
    public void setAddressPostCode(String addressPostCode)
    {
        this.addressPostCode = addressPostCode;
    }
    
    public String getAddressTown()
    {
        return addressTown;
    }
    
    public void setAddressTown(String addressTown)
    {
        this.addressTown = addressTown;
    }
    
    public String getAddressCountry()
    {
        return addressCountry;
    }
    
    public void setAddressCountry(String addressCountry)
    {
        this.addressCountry = addressCountry;
    }
    
    public String getShareUrl()
    {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }
    
    public Long getApps()
    {
        return apps;
    }
    
    public void setApps(Long apps)
    {
        this.apps = apps;
    }
    
    /**
     * Returns the stored list itself, so adding to or clearing the result changes this Exhibitor's
     * contents too.
     */
    public List<ExhibitorSubEntity> getDownloadables()
    {
        return downloadables;
    }
    
    /**
     * Only replaces the reference; the previously held list is neither cleared nor touched.
     */
    public void setDownloadables(List<ExhibitorSubEntity> downloadables)
    {
        this.downloadables = downloadables;
    }
    
    public Long getGameRecords()
    {
        return gameRecords;
    }
    
    public void setGameRecords(Long gameRecords)
    {
        this.gameRecords = gameRecords;
    }
    
    /**
     * Returns the shared list like every list getter here, or null when nothing was assigned.
     */
    public List<ExhibitorSubEntity> getLocations()
    {
        return locations;
    }
    
    public void setLocations(List<ExhibitorSubEntity> locations)
    {
        this.locations = locations;
    }
    
    public List<ExhibitorSubEntity> getProducts()
    {
        return products;
    }
    
    public void setProducts(List<ExhibitorSubEntity> products)
    {
        this.products = products;
    }
    
    public List<ExhibitorSubEntity> getSessions()
    {
        return sessions;
    }
    
    public void setSessions(List<ExhibitorSubEntity> sessions)
    {
        this.sessions = sessions;
    }
    
    public List<ExhibitorSubEntity> getTags()
    {
        return tags;
    }
    
    public void setTags(List<ExhibitorSubEntity> tags)
    {
        this.tags = tags;
    }
    
    public List<ExhibitorSubEntity> getVisitors()
    {
        return visitors;
    }
    
    public void setVisitors(List<ExhibitorSubEntity> visitors)
    {
        this.visitors = visitors;
    }
    
    public Long getTypes()
    {
        return types;
    }
    
    public void setTypes(Long types)
    {
        this.types = types;
    }
    
    public Boolean getPartnerApp()
    {
        return partnerApp;
    }
    
    public void setPartnerApp(Boolean partnerApp)
    {
        this.partnerApp = partnerApp;
    }
    
    public String getPartnerAppUrl()
    {
        return partnerAppUrl;
    }
    
    /**
     * Stored independently of partnerApp: setting a URL does not set the flag, and clearing the
     * flag leaves the URL in place.
     */
    public void setPartnerAppUrl(String partnerAppUrl)
    {
        this.partnerAppUrl = partnerAppUrl;
    }
    
    public String getBoothType()
    {
        return boothType;
    }
    
    public void setBoothType(String boothType)
    {
        this.boothType = boothType;
    }
    
    /**
     * Returns the stored id or null; nothing in this class assigns one automatically.
     */
    public Long getId()
    {
        return id;
    }
    
    public void setId(Long id)
    {
        this.id = id;
    }    

}
