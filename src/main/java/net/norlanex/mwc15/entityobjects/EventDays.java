/*
 * Carries a list of EventDay objects as responseData on top of the BonaResponse fields.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Quien va a referenciar todos los eventDays.
 * 
 */
public class EventDays extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -2270266153849249680L;

	private List<EventDay> responseData;

	/**
	 * Only sets the list; success, time and elements are whatever BonaResponse's no-argument
	 * constructor leaves.
	 */
	public EventDays(List<EventDay> responseData) {
		super();
		this.responseData = responseData;
	}
	
	public EventDays(Boolean success, Long time, Long elements, List<EventDay> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public List<EventDay> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<EventDay> responseData) {
		this.responseData = responseData;
	}

	
}
