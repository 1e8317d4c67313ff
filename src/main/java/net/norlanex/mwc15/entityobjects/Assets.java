/*
 * Carries a list of Asset objects as responseData on top of the BonaResponse fields.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Assets extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -199900285393595595L;

	private List<Asset> responseData;

	public Assets(List<Asset> responseData) {
		super();
		this.responseData = responseData;
	}
	/**
	 * Passes success, time and elements up to BonaResponse and stores the list reference it is
	 * given.
	 */
	public Assets(Boolean success, Long time, Long elements, List<Asset> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public List<Asset> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Asset> responseData) {
		this.responseData = responseData;
	}

	
}
