/*
 * Holds one session record as a mutable serializable bean made of scalar fields plus six lists of
 * SessionSubEntity. It is filled either through the all-arguments constructor or through the
 * no-argument constructor followed by setters. Every getter and setter reads or writes its field
 * directly, with no checks, copies or defaults, so the lists are shared by reference with whoever
 * passed or fetched them. Sessions wraps a list of these objects.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Session implements Serializable {

	/**
	 * Fixed serialization version; changing it makes Session data serialized under the current
	 * value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -2629928861274364615L;

	/**
	 * The numeric fields are boxed Long rather than long, so each can be null, and null is their
	 * value after the no-argument constructor.
	 */
	private Long egNamespace;
	
	private Long modifiedDate;
	
	private String name;
	
	private String track;
	
	private String fullDescription;
	
	private String addToAgendaMessage;
	
	private String eventDay;
	
	/**
	 * runningTimeFrom and runningTimeTo are stored independently; nothing here requires From to be
	 * at most To, or either of them to be set.
	 */
	private Long runningTimeFrom;
	
	private Long runningTimeTo;
	
	/**
	 * leadChair is a single Long, while co-chairs and the other related groups below are lists of
	 * SessionSubEntity.
	 */
	private Long leadChair;
	
	private String feedbackUrl;
	
	private String shareUrl;
	
	/**
	 * Each list may be null or empty, since nothing here creates one, so code that iterates these
	 * must handle null; entries keep the order of the supplied list, and no sorting by seqNo
	 * happens here.
	 */
	private List<SessionSubEntity> downloadables;
	
	private List<SessionSubEntity> coChairs;
	
	private List<SessionSubEntity> exhibitors;
	
	private List<SessionSubEntity> keySpeakers;
	
	private List<SessionSubEntity> locations;
	
	private List<SessionSubEntity> speakers;

	private Long id;
	
	/**
	 * Leaves every field null, including the six lists.
	 */
	public Session() {

	}

	/**
	 * Parameters are assigned in field order. Many share a type, so swapping name and track (both
	 * String) or runningTimeFrom and runningTimeTo (both Long) compiles and silently stores the
	 * wrong values.
	 */
	public Session(Long egNamespace, Long modifiedDate, String name,
			String track, String fullDescription, String addToAgendaMessage,
			String eventDay, Long runningTimeFrom, Long runningTimeTo,
			Long leadChair, String feedbackUrl, String shareUrl,
			List<SessionSubEntity> downloadables,
			List<SessionSubEntity> coChairs, List<SessionSubEntity> exhibitors,
			List<SessionSubEntity> keySpeakers,
			List<SessionSubEntity> locations, List<SessionSubEntity> speakers,
			Long id) {
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.name = name;
		this.track = track;
		this.fullDescription = fullDescription;
		this.addToAgendaMessage = addToAgendaMessage;
		this.eventDay = eventDay;
		this.runningTimeFrom = runningTimeFrom;
		this.runningTimeTo = runningTimeTo;
		this.leadChair = leadChair;
		this.feedbackUrl = feedbackUrl;
		this.shareUrl = shareUrl;
		// The lists are stored as given, not copied, so later changes to a caller's list show
		// through this object.
		this.downloadables = downloadables;
		this.coChairs = coChairs;
		this.exhibitors = exhibitors;
		this.keySpeakers = keySpeakers;
		this.locations = locations;
		this.speakers = speakers;
		this.id = id;
	}

	public Long getEgNamespace() {
		return egNamespace;
	}

	public void setEgNamespace(Long egNamespace) {
		this.egNamespace = egNamespace;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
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

	public Long getRunningTimeFrom() {
		return runningTimeFrom;
	}

	public void setRunningTimeFrom(Long runningTimeFrom) {
		this.runningTimeFrom = runningTimeFrom;
	}

	public Long getRunningTimeTo() {
		return runningTimeTo;
	}

	public void setRunningTimeTo(Long runningTimeTo) {
		this.runningTimeTo = runningTimeTo;
	}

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

	/**
	 * Returns the stored list itself, so a caller that modifies it modifies this Session.
	 */
	public List<SessionSubEntity> getDownloadables() {
		return downloadables;
	}

	public void setDownloadables(List<SessionSubEntity> downloadables) {
		this.downloadables = downloadables;
	}

	public List<SessionSubEntity> getCoChairs() {
		return coChairs;
	}

	public void setCoChairs(List<SessionSubEntity> coChairs) {
		this.coChairs = coChairs;
	}

	public List<SessionSubEntity> getExhibitors() {
		return exhibitors;
	}

	public void setExhibitors(List<SessionSubEntity> exhibitors) {
		this.exhibitors = exhibitors;
	}

	public List<SessionSubEntity> getKeySpeakers() {
		return keySpeakers;
	}

	public void setKeySpeakers(List<SessionSubEntity> keySpeakers) {
		this.keySpeakers = keySpeakers;
	}

	public List<SessionSubEntity> getLocations() {
		return locations;
	}

	public void setLocations(List<SessionSubEntity> locations) {
		this.locations = locations;
	}

	public List<SessionSubEntity> getSpeakers() {
		return speakers;
	}

	public void setSpeakers(List<SessionSubEntity> speakers) {
		this.speakers = speakers;
	}

	/**
	 * id is just a field; the class defines no equals or hashCode, so two Sessions with the same
	 * id are still unequal under equals.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
			
}
