/*
 * Wraps a list of PermissionGroup records in a BonaResponse envelope, whose constructor takes a
 * success flag, timestamp and element count. The four-argument constructor passes those to the
 * superclass; the one-argument constructor sets only the list.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class PermissionGroups extends BonaResponse implements Serializable {

	private static final long serialVersionUID = 2888396582433722421L;

	private List<PermissionGroup> responseData;
	
	/**
	 * Envelope values come from BonaResponse's no-argument constructor.
	 */
	public PermissionGroups(List<PermissionGroup> responseData) {
		this.responseData = responseData;
	}
	
	/**
	 * @param success
	 * @param timestamp
	 * @param elements
	 * @param responseData
	 */
	public PermissionGroups(Boolean success, Long timestamp, Long elements,
			List<PermissionGroup> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	/**
	 * @return the responseData
	 */
	public List<PermissionGroup> getResponseData() {
		// Returns the stored list itself, not a copy.
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(List<PermissionGroup> responseData) {
		this.responseData = responseData;
	}

	
}
