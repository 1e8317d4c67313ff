/*
 * Carries one meeting record as a mutable serializable bean whose identifier is bound to the JSON
 * key "_id" through a Gson annotation. Every field is a reference type, so anything never set or
 * absent from the source stays null. Each getter and setter only returns or replaces its field,
 * without validation or cross-field checks.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingDAO implements Serializable {
    
    private static final long serialVersionUID = 4416069579783024109L;
    
    /**
     * SerializedName makes Gson read and write this field under "_id" rather than "Id", so
     * renaming the Java field leaves the JSON key unchanged. Removing the annotation would make
     * Gson expect "Id".
     */
    @SerializedName("_id")
    private Long Id;
    
    private String body;
    
    private String subject;
    
    private String eventDay;
    
    private Long type;
    
    private Long fromVisitor;
    
    private Long toVisitor;
    
    /**
     * runningTimeFrom and runningTimeTo are independent Longs. Nothing enforces that the start is
     * at or before the end, and either may be null.
     */
    private Long runningTimeFrom;
    
    private Long runningTimeTo;

    private String meetingLocation;
    
    private Long status;
    
    private Long modifiedDate;
    
    /**
     * idMessage is a separate field from Id, and the class never copies one into the other.
     */
    private Long idMessage;
    
    private Long bonaEventId;

    public Long getRunningTimeTo() {
        return runningTimeTo;
    }

    public void setRunningTimeTo(Long runningTimeTo) {
        this.runningTimeTo = runningTimeTo;
    }
    
    public Long getIdMessage(){
        return this.idMessage;
    }

    public void setIdMessage(Long idMessage) {
        this.idMessage = idMessage;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEventDay() {
        return eventDay;
    }

    public void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public Long getRunningTimeFrom() {
        return runningTimeFrom;
    }

    public void setRunningTimeFrom(Long runningTimeFrom) {
        this.runningTimeFrom = runningTimeFrom;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getMeetingLocation() {
        return meetingLocation;
    }

    public void setMeetingLocation(String meetingLocation) {
        this.meetingLocation = meetingLocation;
    }


    public Long getModifiedDate() {
        return modifiedDate;
    }


    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }


    public Long getBonaEventId() {
        return bonaEventId;
    }


    public void setBonaEventId(Long bonaEventId) {
        this.bonaEventId = bonaEventId;
    }
    
}
