/*
 * Carries the UserProfileResponseDAO of a successful user profile call to EventBus subscribers,
 * and returns it unchanged from getResponse.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.UserProfileResponseDAO;

public class UIThreadUserProfileResponseEvent implements Serializable {

    private static final long serialVersionUID = -1023702486336087246L;
    private UserProfileResponseDAO response;

    public UIThreadUserProfileResponseEvent(UserProfileResponseDAO response){
        this.response=response;
    }

    public UserProfileResponseDAO getResponse() {
        return response;
    }
}
