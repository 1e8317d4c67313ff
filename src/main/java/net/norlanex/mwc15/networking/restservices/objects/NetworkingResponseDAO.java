/*
 * Wraps a networking reply: a success flag, a single NetworkingResponseDataDAO payload, a
 * timestamp and an element count. All are reference types, so each is null until set.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

public class NetworkingResponseDAO implements Serializable {
    
    private static final long serialVersionUID = -28131409845711786L;
    
    /**
     * This is Boolean rather than boolean, so an unboxing test such as if (getSuccess()) throws
     * NullPointerException when the flag was never set.
     */
    private Boolean success;
    
    private NetworkingResponseDataDAO responseData;
    
    private Long timestamp;
    
    private Long elements;
    

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }


    public NetworkingResponseDataDAO getResponseData() {
        return responseData;
    }

    public void setResponseData(NetworkingResponseDataDAO responseData) {
        this.responseData = responseData;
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
