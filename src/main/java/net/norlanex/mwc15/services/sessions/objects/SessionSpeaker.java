/*
 * Serializable row for one speaker inside a session, built by the constructor. Afterwards only the
 * favourite flag can change, while hasNotes stays as constructed.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;

/**
 * A speaker of a session, with the user's note and favourite flags.
 */
public class SessionSpeaker implements Serializable {

    private static final long serialVersionUID = 3023468097688625803L;

    private long id;
    private String lastNames;
    private String firstNames;
    private String companyName;
    private String jobTitle;
    private String mugShotUrl;
    private boolean hasNotes;
    private boolean favourite;

    /**
     * Takes lastNames before firstNames, the reverse of SpeakerHome and SpeakerDetail. Both are
     * Strings, so swapping them compiles and silently shows the names the wrong way round.
     */
    public SessionSpeaker(long id, String lastNames, String firstNames, String companyName, String jobTitle, String mugShotUrl, boolean hasNotes, boolean favourite) {
        this.id = id;
        this.lastNames = lastNames;
        this.firstNames = firstNames;
        this.companyName = companyName;
        this.jobTitle = jobTitle;
        this.mugShotUrl = mugShotUrl;
        this.hasNotes = hasNotes;
        this.favourite = favourite;
    }

    public long getId() {
        return id;
    }

    public String getLastNames() {
        return lastNames;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMugShotUrl() {
        return mugShotUrl;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Changes this object only; any other object describing the same speaker keeps its own flag.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
