/*
 * Delivers the outcome of retrieving a BonaParams object: a success flag and the object itself,
 * both stored by the constructor and replaceable through setters.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.BonaParams;

public class RetrieveBonaParamsEvent implements Serializable {
	
	/**
	 * An explicit version id stops Java serialization from computing one from the class shape;
	 * changing it makes older serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6836516419308463330L;
	
	private boolean responseSuccess;
	
    private BonaParams bonaParams;

	public RetrieveBonaParamsEvent(boolean responseSuccess, BonaParams bonaParams) {
		this.responseSuccess = responseSuccess;
		this.bonaParams = bonaParams;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public BonaParams getBonaParams() {
		return bonaParams;
	}

	public void setBonaParams(BonaParams bonaParams) {
		this.bonaParams = bonaParams;
	}

}
