/*
 * Serializable list row for one speaker, built by the constructor; after construction only the
 * favourite flag can change, and hasNotes stays fixed.
 */
package net.norlanex.mwc15.services.speakers.objects;

import java.io.Serializable;

/**
 * A speaker as the speaker list shows it.
 */
public class SpeakerHome implements Serializable {

    /**
     * Fixed serial version; changing it stops SpeakerHome data serialized with the current value
     * from deserializing.
     */
    private static final long serialVersionUID = 2567684908531994880L;

    private long id;
    private String firstNames;
    private String lastNames;
    private String mugShotUrl;
    private String jobTitle;
    private String companyName;
    private boolean hasNotes;
    private boolean favourite;

    /**
     * firstNames comes before lastNames here, unlike in SessionSpeaker; keep this order, because a
     * swap between these String arguments compiles.
     */
    public SpeakerHome(long id, String firstNames, String lastNames, String mugShotUrl, String jobTitle, String companyName, boolean hasNotes, boolean favourite) {
        this.id = id;
        this.firstNames = firstNames;
        this.lastNames = lastNames;
        this.mugShotUrl = mugShotUrl;
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.hasNotes = hasNotes;
        this.favourite = favourite;
    }

    public long getId() {
        return id;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public String getLastNames() {
        return lastNames;
    }

    public String getMugShotUrl() {
        return mugShotUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Changes this instance only; nothing else is notified.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
