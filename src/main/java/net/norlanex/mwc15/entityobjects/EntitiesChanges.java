/*
 * Carries a single EntityChanges record as responseData on top of the BonaResponse fields, not a
 * list.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class EntitiesChanges extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -4434877115623067342L;

	private EntityChanges responseData;
	
	public EntitiesChanges(EntityChanges responseData) {
		super();
		this.responseData = responseData;
	}
	/**
	 * Forwards success, time and elements to BonaResponse and keeps the given EntityChanges
	 * reference as is.
	 */
	public EntitiesChanges(Boolean success, Long time, Long elements, EntityChanges responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}
	
	public EntityChanges getResponseData() {
		return responseData;
	}
	
	public void setResponseData(EntityChanges responseData) {
		this.responseData = responseData;
	}
	
	
}
