/*
 * Reports the result of uploading a deletion for one entity: a success flag, the entity name and a
 * JSON payload. The fields match DeleteEntityDataEvent's, but the separate class lets code tell
 * upload results from other deletes by type.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadEntityDataDeleteEvent implements Serializable{
	
	private boolean responseSuccess;
	private String entityName;
	private JSONObject json;
	
	public UploadEntityDataDeleteEvent(boolean responseSuccess, String entityName, JSONObject json) {
		this.responseSuccess = responseSuccess;
		this.entityName = entityName;
		this.json = json;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

}
