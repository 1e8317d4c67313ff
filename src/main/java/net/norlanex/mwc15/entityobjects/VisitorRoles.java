/*
 * Wraps a list of VisitorRole records as BonaResponse data, set either alone or with success,
 * timestamp and element count forwarded to the superclass. No serialVersionUID is declared, so
 * Java serialization computes one from the class shape, and changing its members stops earlier
 * serialized instances from being read.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a VisitorRoles object which holds a list of
 * VisitorRole objects.
 * 
 */
public class VisitorRoles extends BonaResponse implements Serializable {

	private List<VisitorRole> responseData;

	public VisitorRoles(List<VisitorRole> json) {
		this.responseData = json;
	}

	public VisitorRoles(Boolean success, Long timestamp, Long elements,
			List<VisitorRole> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<VisitorRole> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<VisitorRole> responseData) {
		this.responseData = responseData;
	}

}
