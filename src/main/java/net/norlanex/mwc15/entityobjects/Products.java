package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class Products extends BonaResponse implements Serializable {
	
	private static final long serialVersionUID = -8323837587521283907L;
	
	private List<Product> responseData;
	
	public Products(List<Product> responseData) {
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
	public Products(Boolean success, Long timestamp, Long elements,
			List<Product> responseData) {
		super(success, timestamp, elements);
		this.responseData = responseData;
	}

	/**
	 * @return the responseData
	 */
	public List<Product> getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(List<Product> responseData) {
		this.responseData = responseData;
	}

}
