package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

/**
 * Event to show UI Thread that there was an error on a conversation api call
 */
public class UIThreadConversationErrorEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private BonaErrorDAO response;

    /**
     * Keeps the parsed error reply as given; getResponse returns that same object, or null if null
     * was passed.
     */
    public UIThreadConversationErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
