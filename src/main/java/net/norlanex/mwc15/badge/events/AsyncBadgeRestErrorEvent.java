/*
 * Serializable event pairing an endpoint URL with the JSON body posted to it. The constructor
 * fixes both values, and the getters only expose them; nulls are not checked.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncBadgeRestErrorEvent implements Serializable {

	private static final long serialVersionUID = 3833236550466207313L;
	
	private String endPointUrl;
    private JSONObject postObject;

    public AsyncBadgeRestErrorEvent(String endPointUrl, JSONObject postObject){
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
