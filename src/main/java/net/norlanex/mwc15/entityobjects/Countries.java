/*
 * Carries a list of Country objects as responseData on top of the BonaResponse fields.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Countries extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -3834862249060765700L;

	private List<Country> responseData;

	public Countries(List<Country> responseData) {
		super();
		this.responseData = responseData;
	}
	/**
	 * Forwards success, time and elements to BonaResponse and keeps the caller's list reference,
	 * so later changes to that list show through getResponseData.
	 */
	public Countries(Boolean success, Long time, Long elements, List<Country> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public List<Country> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Country> responseData) {
		this.responseData = responseData;
	}
	
}
