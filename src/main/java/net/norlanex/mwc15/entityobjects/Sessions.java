/*
 * Pairs the inherited BonaResponse fields with a list of Session objects held as responseData,
 * which is set by a constructor or setter and returned unchanged by the getter.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Sessions extends BonaResponse implements Serializable {

	private static final long serialVersionUID = -8191310949907696415L;

	private List<Session> responseData;
	
	public Sessions(List<Session> responseData) {
		this.responseData = responseData;
	}

	/**
	 * Passes success, timestamp and elements to BonaResponse; nothing here checks that elements
	 * matches the size of responseData.
	 */
	public Sessions(Boolean success, Long timestamp, Long elements, List<Session> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<Session> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Session> responseData) {
		this.responseData = responseData;
	}
	
}
