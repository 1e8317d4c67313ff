/*
 * Holds the BonaErrorDAO describing a failed user profile save. The event only stores the
 * reference and exposes it through getResponse.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadSaveUserProfileErrorEvent implements Serializable {

    private static final long serialVersionUID = 5033117129581934700L;
    private BonaErrorDAO response;

    public UIThreadSaveUserProfileErrorEvent(BonaErrorDAO response){
        this.response=response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
