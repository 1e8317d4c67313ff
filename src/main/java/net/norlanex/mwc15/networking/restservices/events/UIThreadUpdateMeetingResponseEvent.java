/*
 * Holds the NetworkingResponseDAO of a successful update meeting call and returns the same
 * reference from getResponse for EventBus subscribers.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;

public class UIThreadUpdateMeetingResponseEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private NetworkingResponseDAO response;

    public UIThreadUpdateMeetingResponseEvent(NetworkingResponseDAO response){
        this.response=response;
    }

    public NetworkingResponseDAO getResponse() {
        return response;
    }
}
