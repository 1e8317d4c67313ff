/*
 * Wraps the NetworkingResponseDAO of a successful send message call. Subscribers tell it apart
 * from the meeting events by its class, since the payload type is shared.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;

public class UIThreadSendMessageResponseEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private NetworkingResponseDAO response;

    public UIThreadSendMessageResponseEvent(NetworkingResponseDAO response){
        this.response=response;
    }

    public NetworkingResponseDAO getResponse() {
        return response;
    }
}
