/*
 * Carries the BonaErrorDAO from a failed send message call and exposes it, stored as given,
 * through getResponse.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadSendMessageErrorEvent implements Serializable {

    private static final long serialVersionUID = 4556418073342044076L;
    private BonaErrorDAO response;

    public UIThreadSendMessageErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
