package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

/**
 * Event to show UI Thread that there was an error on a search profile api call
 */
public class UIThreadSearchProfileErrorEvent implements Serializable {

    private static final long serialVersionUID = 5495785501735695605L;
    private BonaErrorDAO response;

    /**
     * SearchProfileCallback posts this when a reply arrives but its success flag is false or
     * missing.
     */
    public UIThreadSearchProfileErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
