package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents a VisitorGroups object which holds a list of
 * VisitorGroup objects.
 * 
 */
public class VisitorGroups extends BonaResponse implements Serializable {

	/**
	 * The object version
	 */
	private static final long serialVersionUID = -5368091943790647772L;

	private List<VisitorGroup> responseData;

	/**
	 * Only the list is assigned, and it is kept by reference. The inherited response fields come
	 * from BonaResponse's no-argument constructor.
	 */
	public VisitorGroups(List<VisitorGroup> json) {
		this.responseData = json;
	}

	public VisitorGroups(Boolean success, Long timestamp, Long elements,
			List<VisitorGroup> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	public List<VisitorGroup> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<VisitorGroup> responseData) {
		this.responseData = responseData;
	}	
}
