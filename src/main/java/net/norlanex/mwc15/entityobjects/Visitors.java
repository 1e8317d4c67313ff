/*
 * Wraps a list of Visitor records as BonaResponse data. The four-argument constructor forwards
 * success, timestamp and element count to the superclass, and the one-argument form sets only the
 * list. Both forms store the list by reference rather than copying it.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a Visitors object.
 * 
 */
public class Visitors extends BonaResponse implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = -3805381333064156621L;

	private List<Visitor> responseData;

	public Visitors(List<Visitor> json) {
		this.responseData = json;
	}

	public Visitors(Boolean success, Long timestamp, Long elements,
			List<Visitor> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<Visitor> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Visitor> responseData) {
		this.responseData = responseData;
	}

}
