/*
 * Groups the payload of a networking reply: FromVisitorDAO, ToVisitorDAO, FromExhibitorDAO and
 * ToExhibitorDAO objects, a list of MessageDAO entries, and two exhibitor ids. Accessors read or
 * replace fields directly. The nested objects start as null and the message list starts empty.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkingResponseDataDAO implements Serializable {
    
    private static final long serialVersionUID = -2193325456022412302L;
    
    private FromVisitorDAO fromVisitor;
    
    private ToVisitorDAO toVisitor;
    
    private FromExhibitorDAO fromExhibitor;
    
    private ToExhibitorDAO toExhibitor;
    
    /**
     * This is initialized to an empty ArrayList, so getMessages is non-null until setMessages
     * replaces it. setMessages keeps the caller's own list, so later changes to that list show
     * through here.
     */
    private List<MessageDAO> messages = new ArrayList<MessageDAO>();
    
    /**
     * These two ids are primitive long, unlike the Long ids in the other classes, so an unset id
     * reads as 0 and cannot be told apart from a real id of 0.
     */
    private long fromExhibitorId;
    
    private long toExhibitorId;
    

    
    public long getFromExhibitorId() {
        return fromExhibitorId;
    }

    public void setFromExhibitorId(long fromExhibitorId) {
        this.fromExhibitorId = fromExhibitorId;
    }

    public long getToExhibitorId() {
        return toExhibitorId;
    }

    public void setToExhibitorId(long toExhibitorId) {
        this.toExhibitorId = toExhibitorId;
    }

    public FromVisitorDAO getFromVisitor() {
        return fromVisitor;
    }

    public void setFromVisitor(FromVisitorDAO fromVisitorDAO) {
        this.fromVisitor = fromVisitorDAO;
    }

    public ToVisitorDAO getToVisitor() {
        return toVisitor;
    }

    public void setToVisitor(ToVisitorDAO toVisitor) {
        this.toVisitor = toVisitor;
    }

    public List<MessageDAO> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageDAO> messages) {
        this.messages = messages;
    }



    public FromExhibitorDAO getFromExhibitor() {
        return fromExhibitor;
    }

    public void setFromExhibitor(FromExhibitorDAO fromExhibitor) {
        this.fromExhibitor = fromExhibitor;
    }

    public ToExhibitorDAO getToExhibitor() {
        return toExhibitor;
    }

    public void setToExhibitor(ToExhibitorDAO toExhibitor) {
        this.toExhibitor = toExhibitor;
    }
    
}
