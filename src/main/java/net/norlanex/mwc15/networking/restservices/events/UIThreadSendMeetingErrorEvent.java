/*
 * Carries the BonaErrorDAO from a failed send meeting call. The constructor stores it as given, so
 * a null argument yields a null response.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadSendMeetingErrorEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private BonaErrorDAO response;

    public UIThreadSendMeetingErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
