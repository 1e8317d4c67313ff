/*
 * Event that pairs a failed call's endpoint URL with its JSON request object.
 * SearchProfileCallback posts it when the body is null or the HTTP code is 400 or more.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Event posted when a networking service call fails
 */
public class AsyncNetworkingRestErrorEvent implements Serializable {

    private static final long serialVersionUID = 3833236550466207313L;
    private String endPointUrl;
    private JSONObject postObject;

    public AsyncNetworkingRestErrorEvent(String endPointUrl,JSONObject postObject){
        this.endPointUrl=endPointUrl;
        this.postObject=postObject;
    }

    public String getEndPointUrl() {
        return endPointUrl;
    }

    public JSONObject getPostObject() {
        return postObject;
    }
}
