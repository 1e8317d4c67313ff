/*
 * Holds the SaveProfileResponseDAO of a successful profile save and returns it unchanged from
 * getResponse, so subscribers read the parsed reply directly.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.SaveProfileResponseDAO;

public class UIThreadSaveUserProfileResponseEvent implements Serializable {

    private static final long serialVersionUID = -1023702486336087246L;
    private SaveProfileResponseDAO response;

    public UIThreadSaveUserProfileResponseEvent(SaveProfileResponseDAO response){
        this.response=response;
    }

    public SaveProfileResponseDAO getResponse() {
        return response;
    }
}
