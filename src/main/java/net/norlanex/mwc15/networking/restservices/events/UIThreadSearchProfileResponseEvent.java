/*
 * Carries the SearchProfileResponseDAO that SearchProfileCallback parses with Gson when the
 * reply's success flag is true, and returns that same object from getResponse.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.SearchProfileResponseDAO;

public class UIThreadSearchProfileResponseEvent implements Serializable {

    private static final long serialVersionUID = -1023702486336087246L;
    private SearchProfileResponseDAO response;

    public UIThreadSearchProfileResponseEvent(SearchProfileResponseDAO response){
        this.response=response;
    }

    public SearchProfileResponseDAO getResponse() {
        return response;
    }
}
