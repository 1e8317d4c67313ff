package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

/**
 * Event to show UI Thread that there was an error on a conversation status api call
 */
public class UIThreadConversationStatusErrorEvent implements Serializable {

    private static final long serialVersionUID = -4998707516701388155L;
    private BonaErrorDAO response;

    /**
     * EventBus routes by class, so this stays separate from UIThreadConversationErrorEvent despite
     * the identical BonaErrorDAO payload.
     */
    public UIThreadConversationStatusErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
