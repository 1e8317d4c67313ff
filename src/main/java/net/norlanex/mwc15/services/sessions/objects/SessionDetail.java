/*
 * Holds the data for one session in a Serializable object: id, name, track, description texts, day
 * and time strings, a nullable lead-chair value, two URLs, two flags, a track colour, and lists of
 * locations, downloadables, moderators and speakers. It can be created empty by the no-argument
 * constructor and filled through setters, or filled at once by the full constructor. Its fields
 * have package access, so classes in the same package can read and write them directly without the
 * accessors.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
 * removing or retyping a field changes it, and data serialized under the earlier shape then fails
 * to deserialize.
 */
@SuppressWarnings("serial")
public class SessionDetail implements Serializable {
    /**
     * A primitive, so an object made by the no-argument constructor reports id 0 until setId is
     * called.
     */
    long id;
    String name;
    String track;
    String fullDescription;
    String addToAgendaMessage;
    String eventDay;
    String runningTimeFrom;
    String runnningTimeTo;
    /**
     * A boxed Long, so it can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    Long leadChair;
    String feedbackUrl;
    String shareUrl;
    /**
     * This flag and hasNotes are false after the no-argument constructor.
     */
    boolean favourite;
    boolean hasNotes;
    String trackColour;
    /**
     * The four lists are null after the no-argument constructor until they are set, so code
     * iterating them must check first.
     */
    ArrayList<SessionLocation> locations;
    ArrayList<SessionDownloadable> downloadables;
    ArrayList<SessionSpeaker> moderators;
    ArrayList<SessionSpeaker> speakers;

    public SessionDetail() {
    }

    /**
     * Several neighbouring parameters are Strings, so swapping a pair such as runningTimeFrom and
     * runnningTimeTo compiles without error; the lists are stored by reference, not copied.
     */
    public SessionDetail(long id, String name, String track, String fullDescription, String addToAgendaMessage, String eventDay, String runningTimeFrom, String runnningTimeTo, Long leadChair, String feedbackUrl, String shareUrl, boolean favourite, boolean hasNotes, String trackColour, ArrayList<SessionLocation> locations, ArrayList<SessionDownloadable> downloadables, ArrayList<SessionSpeaker> moderators, ArrayList<SessionSpeaker> speakers) {
        this.id = id;
        this.name = name;
        this.track = track;
        this.fullDescription = fullDescription;
        this.addToAgendaMessage = addToAgendaMessage;
        this.eventDay = eventDay;
        this.runningTimeFrom = runningTimeFrom;
        this.runnningTimeTo = runnningTimeTo;
        this.leadChair = leadChair;
        this.feedbackUrl = feedbackUrl;
        this.shareUrl = shareUrl;
        this.favourite = favourite;
        this.hasNotes = hasNotes;
        this.trackColour = trackColour;
        this.locations = locations;
        this.downloadables = downloadables;
        this.moderators = moderators;
        this.speakers = speakers;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getAddToAgendaMessage() {
        return addToAgendaMessage;
    }

    public void setAddToAgendaMessage(String addToAgendaMessage) {
        this.addToAgendaMessage = addToAgendaMessage;
    }

    public String getEventDay() {
        return eventDay;
    }

    public void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }

    public String getRunningTimeFrom() {
        return runningTimeFrom;
    }

    public void setRunningTimeFrom(String runningTimeFrom) {
        this.runningTimeFrom = runningTimeFrom;
    }

    public String getRunnningTimeTo() {
        return runnningTimeTo;
    }

    public void setRunnningTimeTo(String runnningTimeTo) {
        this.runnningTimeTo = runnningTimeTo;
    }

    /**
     * May return null; comparing two results with == compares Long objects rather than their
     * numbers.
     */
    public Long getLeadChair() {
        return leadChair;
    }

    public void setLeadChair(Long leadChair) {
        this.leadChair = leadChair;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Named by the is-prefix convention for boolean properties, so tools that map beans by
     * accessor name see a property called hasNotes.
     */
    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public String getTrackColour(){
        return trackColour;
    }

    public void setTrackColour(String trackColour){
        this.trackColour = trackColour;
    }

    public ArrayList<SessionLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<SessionLocation> locations) {
        this.locations = locations;
    }

    public ArrayList<SessionDownloadable> getDownloadables() {
        return downloadables;
    }

    public void setDownloadables(ArrayList<SessionDownloadable> downloadables) {
        this.downloadables = downloadables;
    }

    public ArrayList<SessionSpeaker> getModerators() {
        return moderators;
    }

    public void setModerators(ArrayList<SessionSpeaker> moderators) {
        this.moderators = moderators;
    }

    public ArrayList<SessionSpeaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(ArrayList<SessionSpeaker> speakers) {
        this.speakers = speakers;
    }
}
