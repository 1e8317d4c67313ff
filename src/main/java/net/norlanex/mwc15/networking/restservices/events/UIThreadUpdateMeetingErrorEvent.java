/*
 * Holds the BonaErrorDAO from a failed update meeting call; having a distinct class lets
 * subscribers pick out this failure by event type alone.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadUpdateMeetingErrorEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private BonaErrorDAO response;

    public UIThreadUpdateMeetingErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
