/*
 * Reports one entity fetch: whether the response succeeded, which entity it was for, by name, and
 * the JSON object returned. The constructor stores the references as passed, and setters let any
 * holder overwrite each field.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import org.json.JSONObject;

public class RetrieveEntityDataEvent  implements Serializable {
	
	private boolean responseSuccess;
	
    /**
     * A plain string rather than an Entities constant, so nothing ties this name to the declared
     * entity kinds.
     */
    private String entityName;
    
    private JSONObject json;
    

	public RetrieveEntityDataEvent(boolean responseSuccess, String entityName, JSONObject json) {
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
