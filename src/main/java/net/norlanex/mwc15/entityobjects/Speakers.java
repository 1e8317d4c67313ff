/*
 * Pairs the inherited BonaResponse fields with a list of Speaker objects held as responseData,
 * which is stored by reference and returned unchanged.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Speakers extends BonaResponse implements Serializable {

	private static final long serialVersionUID = -1791348128945808274L;

	private List<Speaker> responseData;
	
	public Speakers(List<Speaker> responseData) {
		this.responseData = responseData;
	}

	/**
	 * Passes success, timestamp and elements to BonaResponse; nothing here checks that elements
	 * matches the size of responseData.
	 */
	public Speakers(Boolean success, Long timestamp, Long elements, List<Speaker> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}
	
	public List<Speaker> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Speaker> responseData) {
		this.responseData = responseData;
	}

}
