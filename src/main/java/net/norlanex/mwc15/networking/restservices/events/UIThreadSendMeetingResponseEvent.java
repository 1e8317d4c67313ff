/*
 * Carries the NetworkingResponseDAO from a successful send meeting call to subscribers. It uses
 * the same response type as the send message and update meeting events.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;

public class UIThreadSendMeetingResponseEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private NetworkingResponseDAO response;

    public UIThreadSendMeetingResponseEvent(NetworkingResponseDAO response){
        this.response=response;
    }

    public NetworkingResponseDAO getResponse() {
        return response;
    }
}
