package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Pois extends BonaResponse implements Serializable {
	
	private static final long serialVersionUID = 6073377712983923372L;
	
	private List<Poi> responseData;
	
	public Pois(List<Poi> responseData) {
		// The implicit super() leaves the inherited fields as BonaResponse's no-argument
		// constructor sets them. The list is kept by reference.
		this.responseData = responseData;
	}
	
	/**
	 * @param success
	 * @param timestamp
	 * @param elements
	 * @param responseData
	 */
	public Pois(Boolean success, Long timestamp, Long elements,
			List<Poi> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	/**
	 * @return the responseData
	 */
	public List<Poi> getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(List<Poi> responseData) {
		this.responseData = responseData;
	}

}
