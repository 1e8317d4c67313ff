package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

/**
 * Event to show UI Thread that there was an error on a search profile status api call
 */
public class UIThreadSearchProfileStatusErrorEvent implements Serializable  {

    private static final long serialVersionUID = 2747260982919659428L;
    private BonaErrorDAO response;

    /**
     * Differs from UIThreadSearchProfileErrorEvent only by class, which is what EventBus uses to
     * pick subscribers.
     */
    public UIThreadSearchProfileStatusErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
