/*
 * Holds one agenda entry as a serializable bean. It is filled either by the no-argument
 * constructor and setters or by the all-fields constructor, and getters read it back. Every field
 * is a reference type, so any value may be null, and nothing here validates, converts or links the
 * ids it stores.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class AgendaItem implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1828575174384989407L;
	private Long egNamespace;
	private Long modifiedDate;
	/**
	 * Session, sub-session, meeting and visitor are held only as Long ids; the class never
	 * resolves them or checks them against other objects.
	 */
	private Long relatedSession;
	private Long relatedSubSession;
	private Long relatedMeeting;
	private String type;
	/**
	 * Start and end times stay as raw strings; no format is enforced and no ordering between them
	 * is checked.
	 */
	private String runningTimeFrom;
	private String runningTimeTo;
	private Long visitor;
	private String eventDay;
	private String fullDescription;
	private String name;
	/**
	 * Kept as text rather than a boolean, so callers must interpret its value themselves.
	 */
	private String isDeletable;
	private Long id;

	/**
	 * Leaves every field null until setters run.
	 */
	public AgendaItem() {}
	
	/**
	 * Arguments bind by position, and several neighbours share a type, such as runningTimeFrom and
	 * runningTimeTo, so swapping two still compiles but stores each value in the other's field.
	 */
	public AgendaItem(Long egNamespace, Long modifiedDate,
			Long relatedSession, Long relatedSubSession, Long relatedMeeting,
			String type, String runningTimeFrom, String runningTimeTo,
			Long visitor, String eventDay, String fullDescription, String name,
			String isDeletable, Long id) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.relatedSession = relatedSession;
		this.relatedSubSession = relatedSubSession;
		this.relatedMeeting = relatedMeeting;
		this.type = type;
		this.runningTimeFrom = runningTimeFrom;
		this.runningTimeTo = runningTimeTo;
		this.visitor = visitor;
		this.eventDay = eventDay;
		this.fullDescription = fullDescription;
		this.name = name;
		this.isDeletable = isDeletable;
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

	public Long getRelatedSession() {
		return relatedSession;
	}

	public void setRelatedSession(Long relatedSession) {
		this.relatedSession = relatedSession;
	}

	public Long getRelatedSubSession() {
		return relatedSubSession;
	}

	public void setRelatedSubSession(Long relatedSubSession) {
		this.relatedSubSession = relatedSubSession;
	}

	public Long getRelatedMeeting() {
		return relatedMeeting;
	}

	public void setRelatedMeeting(Long relatedMeeting) {
		this.relatedMeeting = relatedMeeting;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRunningTimeFrom() {
		return runningTimeFrom;
	}

	public void setRunningTimeFrom(String runningTimeFrom) {
		this.runningTimeFrom = runningTimeFrom;
	}

	public String getRunningTimeTo() {
		return runningTimeTo;
	}

	public void setRunningTimeTo(String runningTimeTo) {
		this.runningTimeTo = runningTimeTo;
	}

	public Long getVisitor() {
		return visitor;
	}

	public void setVisitor(Long visitor) {
		this.visitor = visitor;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(String isDeletable) {
		this.isDeletable = isDeletable;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
