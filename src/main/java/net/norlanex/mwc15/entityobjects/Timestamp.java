/*
 * Carries one long value as the response data of a BonaResponse.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * This class represents a timestamp
 * 
 */
public class Timestamp extends BonaResponse implements Serializable {

	
	/**
	 * The object version
	 */
	private static final long serialVersionUID = -8077538487084297179L;
	
	private Long responseData;
	
	/**
	 * The primitive argument is boxed, so a new instance starts with non-null data; the value is
	 * not passed to the superclass.
	 */
	public Timestamp(long timestamp) {
		this.responseData = timestamp;
	}

	public Long getResponseData() {
		return responseData;
	}

	public void setResponseData(Long responseData) {
		this.responseData = responseData;
	}
	
	
}
