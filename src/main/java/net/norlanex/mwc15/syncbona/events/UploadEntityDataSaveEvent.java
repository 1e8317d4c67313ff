/*
 * Reports the result of uploading saved data for one entity, with the same three fields as the
 * delete variant: success flag, entity name string and JSON object. Each field is set in the
 * constructor without validation and can be overwritten by its setter.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadEntityDataSaveEvent implements Serializable {

	private boolean responseSuccess;
	
    private String entityName;
    
    private JSONObject json;

	public UploadEntityDataSaveEvent(boolean responseSuccess, String entityName, JSONObject json) {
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
