package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * timestamp and elements are primitive longs, so they read 0 when absent, unlike the nullable Long
 * fields in NetworkingResponseDAO.
 */
public class SearchProfileResponseDAO implements Serializable {
    
    private static final long serialVersionUID = 7628611387555132730L;
    
    /**
     * This may be null, and unboxing it in a condition then throws NullPointerException.
     */
    private Boolean success;
    
    /**
     * This is null until set, so check it before reading results.
     */
    private SearchResponseDAO responseData;
    
    private long timestamp;
    
    private long elements;


    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

	/**
	 * @return the responseData
	 */
	public SearchResponseDAO getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(SearchResponseDAO responseData) {
		this.responseData = responseData;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the elements
	 */
	public long getElements() {
		return elements;
	}

	/**
	 * @param elements the elements to set
	 */
	public void setElements(long elements) {
		this.elements = elements;
	}

}
