/*
 * Holds one visitor group's settings as plain serializable data: a name, meeting and message
 * credit counts, meeting targets overall and per days, and two Boolean meeting flags. Values are
 * set through the all-field constructor or the setters and returned unchanged. No credit is
 * counted down, no target is compared and nothing is validated, so every field may be null.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * This class represents a Visitor Group object.
 * 
 */
public class VisitorGroup implements Serializable {

	/**
	 * The object version 
	 */
	private static final long serialVersionUID = 2072657810903994784L;
	private Long egNamespace;
    private Long modifiedDate;
    private String name; 
    /**
     * Counts and targets are boxed Long values, so null means unset, and unboxing a null one in
     * arithmetic, such as getMeetingCredits() - 1, throws NullPointerException.
     */
    private Long meetingCredits;
    private Long meetingsTarget;
    /**
     * Both flags are boxed Boolean, so an unset flag is null rather than false, and the is-getters
     * return that null unchanged.
     */
    private Boolean autoIsDeletableMeeting;
    private Boolean autoAcceptMeeting;
    private Long messageCredits;
    private Long meetingTargetPerDays;
    private Long id; 
	
    public VisitorGroup() {
		
	}

	/**
	 * Same-typed Long arguments are easy to swap: meetingCredits and meetingsTarget come before
	 * the flags, messageCredits and meetingTargetPerDays come after them, and the compiler accepts
	 * any swap among them.
	 */
	public VisitorGroup(Long egNamespace, Long modifiedDate, String name,
			Long meetingCredits, Long meetingsTarget,
			Boolean autoIsDeletableMeeting, Boolean autoAcceptMeeting,
			Long messageCredits, Long meetingTargetPerDays, Long id) {
		super();
		this.egNamespace = egNamespace;
		this.modifiedDate = modifiedDate;
		this.name = name;
		this.meetingCredits = meetingCredits;
		this.meetingsTarget = meetingsTarget;
		this.autoIsDeletableMeeting = autoIsDeletableMeeting;
		this.autoAcceptMeeting = autoAcceptMeeting;
		this.messageCredits = messageCredits;
		this.meetingTargetPerDays = meetingTargetPerDays;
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

	public Long getMeetingCredits() {
		return meetingCredits;
	}

	public void setMeetingCredits(Long meetingCredits) {
		this.meetingCredits = meetingCredits;
	}

	public Long getMeetingsTarget() {
		return meetingsTarget;
	}

	public void setMeetingsTarget(Long meetingsTarget) {
		this.meetingsTarget = meetingsTarget;
	}

	public Boolean isAutoIsDeletableMeeting() {
		return autoIsDeletableMeeting;
	}

	public void setAutoIsDeletableMeeting(Boolean autoIsDeletableMeeting) {
		this.autoIsDeletableMeeting = autoIsDeletableMeeting;
	}

	public Boolean isAutoAcceptMeeting() {
		return autoAcceptMeeting;
	}

	public void setAutoAcceptMeeting(Boolean autoAcceptMeeting) {
		this.autoAcceptMeeting = autoAcceptMeeting;
	}

	public Long getMessageCredits() {
		return messageCredits;
	}

	public void setMessageCredits(Long messageCredits) {
		this.messageCredits = messageCredits;
	}

	public Long getMeetingTargetPerDays() {
		return meetingTargetPerDays;
	}

	public void setMeetingTargetPerDays(Long meetingTargetPerDays) {
		this.meetingTargetPerDays = meetingTargetPerDays;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	     
}
