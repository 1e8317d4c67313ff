/*
 * Wraps a list of Subsession records as the response data of a BonaResponse. The four-argument
 * constructor passes success, timestamp and element count to the BonaResponse constructor, while
 * the one-argument form calls only its no-argument constructor and sets the list alone.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Subsessions extends BonaResponse implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = 6120867839859334580L;

	private List<Subsession> responseData;

	public Subsessions(List<Subsession> json) {
		this.responseData = json;
	}

	public Subsessions(Boolean success, Long timestamp, Long elements,
			List<Subsession> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<Subsession> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Subsession> responseData) {
		this.responseData = responseData;
	}

}
