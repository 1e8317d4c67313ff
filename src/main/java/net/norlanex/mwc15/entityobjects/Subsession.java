/*
 * Holds one subsession record as plain mutable data: scalar details, a Long session reference and
 * three lists of SubsessionSubEntity items for downloadables, key speakers and speakers. Values
 * come in through the all-field constructor, or through the no-argument constructor followed by
 * setters, and the getters return them unchanged. Nothing is validated, parsed or defaulted, so
 * every field may be null. Because the class is Serializable, Java serialization succeeds only if
 * the list instances it holds are themselves serializable.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a Subsession object.
 * 
 */
public class Subsession implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = 7957968513937775419L;
	/**
	 * Every numeric field is a boxed Long, so an unset value stays null, and unboxing it, as in
	 * long n = getPriority(), throws NullPointerException.
	 */
	private Long egNamespace;
    private Long modifiedDate;
    private String addToAgendaMessage; 
    private String runningTimeto; 
    private String runningTimefrom;
    private String eventDay;
    private String fullDescription;
    private String briefDescription;
    private Long session;
    private Long priority; 
    private String name; 
    private String shareUrl; 
    /**
     * The three lists share one element type and are stored by reference, so this object does not
     * own them: a list passed in or read out is the same instance the caller holds, and changing
     * it changes this record.
     */
    private List<SubsessionSubEntity> downloadables; 
    private List<SubsessionSubEntity> keySpeakers; 
    private List<SubsessionSubEntity> speakers; 
	private Long id;
    
    /**
     * Leaves every field null, so the object is filled through the setters.
     */
    public Subsession() {
		
	}

	/**
	 * Arguments are assigned in parameter order, which puts runningTimeto before runningTimefrom.
	 * Both are Strings, so a swap compiles without error: new Subsession(..., "10:30", "10:00",
	 * ...) stores "10:30" as runningTimeto.
	 */
	public Subsession(Long egNamespace, Long modifiedDate,
			String addToAgendaMessage, String runningTimeto,
			String runningTimefrom, String eventDay, String fullDescription,
			String briefDescription, Long session, Long priority, String name,
			String shareUrl, List<SubsessionSubEntity> downloadables,
			List<SubsessionSubEntity> keySpeakers,
			List<SubsessionSubEntity> speakers, Long id) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.addToAgendaMessage = addToAgendaMessage;
		this.runningTimeto = runningTimeto;
		this.runningTimefrom = runningTimefrom;
		this.eventDay = eventDay;
		this.fullDescription = fullDescription;
		this.briefDescription = briefDescription;
		this.session = session;
		this.priority = priority;
		this.name = name;
		this.shareUrl = shareUrl;
		this.downloadables = downloadables;
		this.keySpeakers = keySpeakers;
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


	public String getAddToAgendaMessage() {
		return addToAgendaMessage;
	}


	public void setAddToAgendaMessage(String addToAgendaMessage) {
		this.addToAgendaMessage = addToAgendaMessage;
	}


	public String getRunningTimeto() {
		return runningTimeto;
	}


	public void setRunningTimeto(String runningTimeto) {
		this.runningTimeto = runningTimeto;
	}


	public String getRunningTimefrom() {
		return runningTimefrom;
	}


	public void setRunningTimefrom(String runningTimefrom) {
		this.runningTimefrom = runningTimefrom;
	}


	public String getEventDay() {
		return eventDay;
	}


	public void setEventDay(String eventDay) {
		this.eventDay = eventDay;
	}


	public String getFullDescription() {
		return fullDescription;
	}


	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}


	public String getBriefDescription() {
		return briefDescription;
	}


	public void setBriefDescription(String briefDescription) {
		this.briefDescription = briefDescription;
	}


	public Long getSession() {
		return session;
	}


	public void setSession(Long session) {
		this.session = session;
	}


	public Long getPriority() {
		return priority;
	}


	public void setPriority(Long priority) {
		this.priority = priority;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getShareUrl() {
		return shareUrl;
	}


	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}


	public List<SubsessionSubEntity> getDownloadables() {
		return downloadables;
	}


	public void setDownloadables(List<SubsessionSubEntity> downloadables) {
		this.downloadables = downloadables;
	}


	public List<SubsessionSubEntity> getKeySpeakers() {
		return keySpeakers;
	}


	public void setKeySpeakers(List<SubsessionSubEntity> keySpeakers) {
		this.keySpeakers = keySpeakers;
	}


	public List<SubsessionSubEntity> getSpeakers() {
		return speakers;
	}


	public void setSpeakers(List<SubsessionSubEntity> speakers) {
		this.speakers = speakers;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}
}
