/*
 * Wraps a list of Track records as BonaResponse data. The four-argument constructor forwards
 * success, timestamp and element count to the superclass, while the one-argument form sets only
 * the list and stores it by reference.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Tracks extends BonaResponse implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = 1030456219696320539L;

	private List<Track> responseData;

	public Tracks(List<Track> json) {
		this.responseData = json;
	}

	public Tracks(Boolean success, Long timestamp, Long elements,
			List<Track> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<Track> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Track> responseData) {
		this.responseData = responseData;
	}

}
