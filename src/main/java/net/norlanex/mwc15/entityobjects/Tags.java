/*
 * Wraps a list of Tag records as BonaResponse data. The four-argument constructor forwards
 * success, timestamp and element count to the superclass, and the one-argument form sets only the
 * list.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Tags extends BonaResponse implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = -1346294059419986296L;

	private List<Tag> responseData;

	public Tags(List<Tag> json) {
		this.responseData = json;
	}

	public Tags(Boolean success, Long timestamp, Long elements,
			List<Tag> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<Tag> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Tag> responseData) {
		this.responseData = responseData;
	}

}
