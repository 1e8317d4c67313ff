/*
 * Holds the envelope fields that backend answers share, and subclasses such as AppUpdateInfo add
 * their payload field. Both an empty and an all-fields constructor exist, and every field has a
 * setter, so an answer can be built empty and filled later.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * The wrapper every backend answer shares: {"success", "timestamp", "elements", "responseData"};
 * each subclass adds its own responseData.
 */
public class BonaResponse implements Serializable {

	private static final long serialVersionUID = 2754019938511420376L;

	/**
	 * This is a Boolean, not a boolean, so null means no flag was given; unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean success;
	private Long timestamp;
	private Long elements;

	public BonaResponse() {
	}

	public BonaResponse(Boolean success, Long timestamp, Long elements) {
		this.success = success;
		this.timestamp = timestamp;
		this.elements = elements;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Long getElements() {
		return elements;
	}

	public void setElements(Long elements) {
		this.elements = elements;
	}
}
