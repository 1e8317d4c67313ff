/*
 * Describes a failed REST call as a serializable pair: the endpoint URL and the JSON body that was
 * posted, both fixed in the constructor with no setters or null checks.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import org.json.JSONObject;

public class AsyncLoginRestErrorEvent implements Serializable {
	private static final long serialVersionUID = 3833236550466207313L;

	private String endPointUrl;
	private JSONObject postObject;
	
	public AsyncLoginRestErrorEvent(String endPointUrl, JSONObject postObject) {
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
