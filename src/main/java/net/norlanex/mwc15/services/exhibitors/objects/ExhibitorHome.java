/*
 * Smaller serializable record holding only the name, icon, locations, feature, notes, favourite,
 * id and partner app URL of an exhibitor, with no contact, address, download or product data.
 * Either constructor creates it: the no-argument one leaves every field at its Java default, the
 * other sets all of them in one call, and setters change single fields afterwards.
 */
package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ExhibitorHome implements Serializable {
    private static final long serialVersionUID = 4675880666069909806L;
    private String exhibitorName;
    private String urlCompanyIcon;
    private ArrayList<ExhibitorLocation> locations;
    /**
     * Boolean fields prefixed with is are exposed as isFeature/setFeature and
     * isFavourite/setFavourite, so bean tools name the properties feature and favourite.
     */
    private boolean isFeature;
    private boolean hasNotes;
    private boolean isFavourite;
    private long id;

    private String partnerAppUrl;


    /**
     * Leaves the strings and locations null, the three flags false and id zero until setters or
     * the other constructor supply values.
     */
    public ExhibitorHome() {
    }

    public String getPartnerAppUrl() {
        return partnerAppUrl;
    }

    public void setPartnerAppUrl(String partnerAppUrl) {
        this.partnerAppUrl = partnerAppUrl;
    }

    public ExhibitorHome(String exhibitorName, String urlCompanyIcon, ArrayList<ExhibitorLocation> locations, boolean isFeature,
                         boolean hasNotes, boolean isFavourite, long id, String partnerAppUrl) {
        this.exhibitorName = exhibitorName;
        this.urlCompanyIcon = urlCompanyIcon;
        this.locations = locations;
        this.isFeature = isFeature;
        this.hasNotes = hasNotes;
        this.isFavourite = isFavourite;
        this.id = id;
        this.partnerAppUrl = partnerAppUrl;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public String getUrlCompanyIcon() {
        return urlCompanyIcon;
    }

    public void setUrlCompanyIcon(String urlCompanyIcon) {
        this.urlCompanyIcon = urlCompanyIcon;
    }

    public ArrayList<ExhibitorLocation> getLocations() {
        return locations;
    }

    public void
    setLocations(ArrayList<ExhibitorLocation> locations) {
        this.locations = locations;
    }

    public boolean isFeature() {
        return isFeature;
    }

    public void setFeature(boolean feature) {
        isFeature = feature;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
