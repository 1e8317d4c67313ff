package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;

/**
 * Event to show UI Thread that the conversation call api was successful
 */
public class UIThreadConversationResponseEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private NetworkingResponseDAO response;

    /**
     * Stores the reference as given, with no copy or null check; getResponse returns that same
     * object.
     */
    public UIThreadConversationResponseEvent(NetworkingResponseDAO response){
        this.response=response;
    }

    public NetworkingResponseDAO getResponse() {
        return response;
    }
}
