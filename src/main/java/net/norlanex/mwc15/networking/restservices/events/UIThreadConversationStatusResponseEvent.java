package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;

/**
 * Event to show UI Thread that the conversation status call api was successful
 */
public class UIThreadConversationStatusResponseEvent implements Serializable {

    private static final long serialVersionUID = -652036463385063228L;
    private ConversationStatusDAO response;

    /**
     * Subscribers select this event by its parameter type, so the class itself is what routes a
     * conversation status result.
     */
    public UIThreadConversationStatusResponseEvent(ConversationStatusDAO response){
        this.response=response;
    }

    public ConversationStatusDAO getResponse() {
        return response;
    }
}
