/*
 * Wraps one Visitor as BonaResponse data, either alone or with success, timestamp and element
 * count forwarded to the superclass. No serialVersionUID is declared, so Java serialization
 * derives one from the class shape, and any change to its members changes that value.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * This class represents a UserProfile object.
 * 
 */
public class UserProfile extends BonaResponse implements Serializable {

	private Visitor responseData;

	public UserProfile(Visitor responseData) {
		this.responseData = responseData;
	}

	public UserProfile(Boolean success, Long timestamp, Long elements,
			Visitor responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public Visitor getResponseData() {
		return responseData;
	}

	public void setResponseData(Visitor responseData) {
		this.responseData = responseData;
	}

}
