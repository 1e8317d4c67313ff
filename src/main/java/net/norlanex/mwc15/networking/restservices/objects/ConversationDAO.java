/*
 * Holds one conversation summary as a mutable serializable bean: exhibitor and visitor
 * identifiers, display names, photo URLs, a message count, an integer type, the last message text
 * and its timestamp. Each instance field has a getter and a setter that return or replace it
 * directly with no checks, so calls can come in any order. Fields that are never set keep Java
 * defaults: null for the boxed and String fields, 0 for the primitives.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

public class ConversationDAO implements Serializable {
    
    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * previously serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4771759258133131756L;
    
    /**
     * The six identifier fields are Long, so each reads as null until set, and callers that unbox
     * them to long must check for null first. No method checks that the from, to and other values
     * agree with each other.
     */
    private Long fromExhibitorId;
    
    private Long otherExhibitorId;
    
    private Long fromVisitorId;
    
    private Long otherVisitorId;
    
    private Long toExhibitorId;
    
    private Long toVisitorId;
    
    private String otherVisitorLastNames;
    
    private String otherVisitorFirstNames;
    
    private String otherExhibitorName;
    
    /**
     * This is a primitive long, so it reads as 0, not null, when never set.
     */
    private long totalMessases;
    
    /**
     * This defaults to 0 when unset, and the class gives no meaning to any particular value.
     */
    private int type;
    
    private long lastTimestamp;
    
    private String lastMsg;
    
    private String otherVisitorPhotoUrl;
    
    private String otherExhibitorPhotoUrl;
    
    private String otherVisitorIdLinkedin;


    public Long getOtherVisitorId() {
        return otherVisitorId;
    }


    public void setOtherVisitorId(Long otherVisitorId) {
        this.otherVisitorId = otherVisitorId;
    }


    public Long getFromVisitorId() {
        return fromVisitorId;
    }


    public void setFromVisitorId(Long fromVisitorId) {
        this.fromVisitorId = fromVisitorId;
    }


    public String getOtherVisitorLastNames() {
        return otherVisitorLastNames;
    }


    public void setOtherVisitorLastNames(String otherVisitorLastNames) {
        this.otherVisitorLastNames = otherVisitorLastNames;
    }


    public String getOtherVisitorFirstNames() {
        return otherVisitorFirstNames;
    }


    public void setOtherVisitorFirstNames(String otherVisitorFirstNames) {
        this.otherVisitorFirstNames = otherVisitorFirstNames;
    }


    public Long getOtherExhibitorId() {
        return otherExhibitorId;
    }


    public void setOtherExhibitorId(Long otherExhibitorId) {
        this.otherExhibitorId = otherExhibitorId;
    }


    public Long getToExhibitorId() {
        return toExhibitorId;
    }


    public void setToExhibitorId(Long toExhibitorId) {
        this.toExhibitorId = toExhibitorId;
    }


    public String getOtherExhibitorName() {
        return otherExhibitorName;
    }


    public void setOtherExhibitorName(String otherExhibitorName) {
        this.otherExhibitorName = otherExhibitorName;
    }


    public long getTotalMessases() {
        return totalMessases;
    }


    /**
     * The int parameter widens into the long field, so values above Integer.MAX_VALUE (2147483647)
     * cannot be set through this setter, even though getTotalMessases returns a long.
     */
    public void setTotalMessases(int totalMessases) {
        this.totalMessases = totalMessases;
    }


    public Long getToVisitorId() {
        return toVisitorId;
    }


    public void setToVisitorId(Long toVisitorId) {
        this.toVisitorId = toVisitorId;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public Long getFromExhibitorId() {
        return fromExhibitorId;
    }


    public void setFromExhibitorId(Long fromExhibitorId) {
        this.fromExhibitorId = fromExhibitorId;
    }


    /**
     * This returns 0 if setLastTimestamp was never called, and the class fixes no time unit.
     */
    public long getLastTimestamp() {
        return lastTimestamp;
    }


    public String getOtherVisitorPhotoUrl() {
        return otherVisitorPhotoUrl;
    }


    public void setOtherVisitorPhotoUrl(String otherVisitorPhotoUrl) {
        this.otherVisitorPhotoUrl = otherVisitorPhotoUrl;
    }


    public String getOtherVisitorIdLinkedin() {
        return otherVisitorIdLinkedin;
    }


    public void setOtherVisitorIdLinkedin(String otherVisitorIdLinkedin) {
        this.otherVisitorIdLinkedin = otherVisitorIdLinkedin;
    }


    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }


    public String getOtherExhibitorPhotoUrl() {
        return otherExhibitorPhotoUrl;
    }


    public void setOtherExhibitorPhotoUrl(String otherExhibitorPhotoUrl) {
        this.otherExhibitorPhotoUrl = otherExhibitorPhotoUrl;
    }


	public String getLastMsg() {
		return lastMsg;
	}


	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
    
}
