/*
 * Serializable detail record of one speaker together with that speaker's sessions. All values come
 * from the constructor, and only the favourite flag has a setter.
 */
package net.norlanex.mwc15.services.speakers.objects;

import java.io.Serializable;
import java.util.ArrayList;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;

/**
 * A speaker with the sessions he or she takes part in.
 */
public class SpeakerDetail implements Serializable {

    private static final long serialVersionUID = 5063096020947590351L;

    private long id;
    private String firstNames;
    private String lastNames;
    private String mugShotUrl;
    private String jobTitle;
    private String companyName;
    private String fullDescription;
    private boolean hasNotes;
    private boolean favourite;
    /**
     * Stored and returned by reference, so changes made through getSessions alter this object's
     * contents.
     */
    private ArrayList<SessionHome> sessions;

    /**
     * The order is firstNames then lastNames, as in SpeakerHome but opposite to SessionSpeaker;
     * both are Strings, so a swapped pair compiles unnoticed.
     */
    public SpeakerDetail(long id, String firstNames, String lastNames, String mugShotUrl, String jobTitle, String companyName, String fullDescription, boolean hasNotes, boolean favourite, ArrayList<SessionHome> sessions) {
        this.id = id;
        this.firstNames = firstNames;
        this.lastNames = lastNames;
        this.mugShotUrl = mugShotUrl;
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.fullDescription = fullDescription;
        this.hasNotes = hasNotes;
        this.favourite = favourite;
        this.sessions = sessions;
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

    public String getFullDescription() {
        return fullDescription;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<SessionHome> getSessions() {
        return sessions;
    }

    /**
     * Updates only this object's flag; the favourite flags of the SessionHome entries in sessions
     * are separate and stay unchanged.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
