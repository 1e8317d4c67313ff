package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.Visitor;

/**
 * The Visitor field is neither transient nor static, so Java serialization of this object also
 * serializes the Visitor. Visitor must be Serializable or writing throws NotSerializableException.
 */
public class UserProfileResponseDAO  implements Serializable {
    
    private static final long serialVersionUID = 2472375010020396022L;
    
    /**
     * This may be null, so test it with Boolean.TRUE.equals.
     */
    private Boolean success;
    
    private Visitor responseData;
    
    /**
     * These are primitive, so they read 0 when never set, never null.
     */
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
	public Visitor getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData the responseData to set
	 */
	public void setResponseData(Visitor responseData) {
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
