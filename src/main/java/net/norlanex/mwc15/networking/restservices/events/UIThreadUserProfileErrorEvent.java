/*
 * Carries the BonaErrorDAO from a failed user profile call to subscribers; the object is stored
 * and returned by reference and never copied.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadUserProfileErrorEvent implements Serializable {

    private static final long serialVersionUID = 5495785501735695605L;
    private BonaErrorDAO response;

    public UIThreadUserProfileErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
