/*
 * Holds the endpoint URL and the JSON request object of a failed user profile call, so a
 * subscriber can see which request and payload failed.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncUserProfileRestErrorEvent implements Serializable {

    private static final long serialVersionUID = 3833236550466207313L;
    private String endPointUrl;
    private JSONObject postObject;

    public AsyncUserProfileRestErrorEvent(String endPointUrl,JSONObject postObject){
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
