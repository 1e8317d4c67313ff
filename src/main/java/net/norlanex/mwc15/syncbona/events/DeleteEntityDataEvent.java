/*
 * Bundles the result of a delete step for one entity: a success flag, the entity's name as a
 * string and a JSON payload. All three fields can be changed through setters, and the constructor
 * stores the given references without copying or validating them.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import org.json.JSONObject;

public class DeleteEntityDataEvent implements Serializable {
	
	private boolean responseSuccess;
	
    private String entityName;
    
    private JSONObject json;

	public DeleteEntityDataEvent(boolean responseSuccess, String entityName, JSONObject json) {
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
