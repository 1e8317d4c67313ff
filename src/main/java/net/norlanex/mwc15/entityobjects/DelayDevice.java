/*
 * Carries a single Long as responseData on top of the BonaResponse fields, rather than a list as
 * the other wrappers do.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class DelayDevice extends BonaResponse implements Serializable {
	private static final long serialVersionUID = -8013072994878712011L;
	/**
	 * Null unless a constructor or setter supplies a value.
	 */
	private Long responseData;

	public DelayDevice(Long responseData) {
		super();
		this.responseData = responseData;
	}
	public DelayDevice(Boolean success, Long time, Long elements, Long responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public Long getResponseData() {
		return responseData;
	}

	public void setResponseData(Long responseData) {
		this.responseData = responseData;
	}
		
}
