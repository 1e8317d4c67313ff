/*
 * Serializable event that stores an endpoint URL and its JSON post body. The constructor assigns
 * both, and the two getters return them as given, without validation.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncTokenRestErrorEvent implements Serializable {

	private static final long serialVersionUID = -2526595568112584034L;
	
	private String endPointUrl;
    private JSONObject postObject;

    public AsyncTokenRestErrorEvent(String endPointUrl, JSONObject postObject){
        this.endPointUrl = endPointUrl;
        this.postObject = postObject;
    }

	public String getEndPointUrl() {
		return endPointUrl;
	}

    public JSONObject getPostObject() {
        return postObject;
    }
}
