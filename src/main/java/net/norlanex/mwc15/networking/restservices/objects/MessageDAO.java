/*
 * Holds one message as a mutable serializable bean. It has the same fields as MeetingDAO plus
 * fromExhibitor and toExhibitor identifiers. Every field is a reference type and stays null until
 * set, and each accessor returns or replaces its field with no checks.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

public class MessageDAO implements Serializable {
    
    private static final long serialVersionUID = -6557737297528107500L;
    
    /**
     * There is no SerializedName here, so under Gson's default naming this field maps to the key
     * "id", not the "_id" that MeetingDAO uses.
     */
    private Long id;
    
    private String body;
    
    private String subject;
    
    private String eventDay;
    
    private Long type;
    
    private Long fromVisitor;
    
    private Long toVisitor;
    
    /**
     * fromExhibitor and toExhibitor sit alongside fromVisitor and toVisitor. The class sets no
     * rule about which of them are filled, so any combination is possible, including all four
     * null.
     */
    private Long fromExhibitor;
    
    private Long toExhibitor;
    
    /**
     * The two running-time bounds are unrelated Longs, and nothing checks their order or requires
     * both to be present.
     */
    private Long runningTimeFrom;
    
    private Long runningTimeTo;

    private String meetingLocation;
    
    private Long status;
    
    private Long modifiedDate;
    
    /**
     * idMessage is distinct from id, and nothing in the class links the two.
     */
    private Long idMessage;
    
    private Long bonaEventId;


    public Long getBonaEventId() {
        return bonaEventId;
    }

    public void setBonaEventId(Long bonaEventId) {
        this.bonaEventId = bonaEventId;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getFromVisitor() {
        return fromVisitor;
    }

    public void setFromVisitor(Long fromVisitor) {
        this.fromVisitor = fromVisitor;
    }

    public Long getToVisitor() {
        return toVisitor;
    }

    public void setToVisitor(Long toVisitor) {
        this.toVisitor = toVisitor;
    }

    public Long getFromExhibitor() {
        return fromExhibitor;
    }

    public void setFromExhibitor(Long fromExhibitor) {
        this.fromExhibitor = fromExhibitor;
    }

    public Long getToExhibitor() {
        return toExhibitor;
    }

    public void setToExhibitor(Long toExhibitor) {
        this.toExhibitor = toExhibitor;
    }

    public Long getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(Long idMessage) {
        this.idMessage = idMessage;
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

    public String getMeetingLocation() {
        return meetingLocation;
    }

    public void setMeetingLocation(String meetingLocation) {
        this.meetingLocation = meetingLocation;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
