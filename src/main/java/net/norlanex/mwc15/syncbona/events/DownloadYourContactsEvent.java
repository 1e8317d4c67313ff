/*
 * Reports the result of a contacts download as a success flag plus the JSON object received; the
 * constructor and setter keep the given JSONObject reference, so receivers share that object with
 * the sender.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import org.json.JSONObject;

public class DownloadYourContactsEvent implements Serializable {
	
	private boolean responseSuccess;
	
    private JSONObject json;

	public DownloadYourContactsEvent(boolean responseSuccess, JSONObject json) {
		this.responseSuccess = responseSuccess;
		this.json = json;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

}
