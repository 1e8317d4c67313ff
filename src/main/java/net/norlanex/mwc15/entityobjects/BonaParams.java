/*
 * Carries BonaParam entries as responseData on top of the BonaResponse fields; unlike its sibling
 * wrappers, it is typed to ArrayList rather than List.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class BonaParams extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -8013072994878712011L;
	private ArrayList<BonaParam> responseData;

	/**
	 * Only sets the list; the inherited fields come from BonaResponse's no-argument constructor.
	 */
	public BonaParams(ArrayList<BonaParam> responseData) {
		super();
		this.responseData = responseData;
	}
	
	public BonaParams(Boolean success, Long time, Long elements, ArrayList<BonaParam> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public ArrayList<BonaParam> getResponseData() {
		return responseData;
	}

	public void setResponseData(ArrayList<BonaParam> responseData) {
		this.responseData = responseData;
	}
	
	
}
