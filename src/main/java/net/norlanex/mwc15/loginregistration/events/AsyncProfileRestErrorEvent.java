/*
 * Describes a failed profile REST call as a serializable pair of endpoint URL and posted JSON
 * body, both set once in the constructor and exposed only through getters.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncProfileRestErrorEvent implements Serializable {
	private static final long serialVersionUID = 3833236550466207317L;

	private String endPointUrl;
	private JSONObject postObject;
	
	public AsyncProfileRestErrorEvent(String endPointUrl, JSONObject postObject) {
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
