package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * A reply whose success flag is false: the backend's error code is in responseData.
 */
public class BonaErrorDAO implements Serializable {

    private static final long serialVersionUID = -3104562718460283115L;

    private Boolean success;

    private BonaErrorResponseDataDAO responseData;

    public BonaErrorResponseDataDAO getResponseData() {
        return responseData;
    }

    public void setResponseData(BonaErrorResponseDataDAO responseData) {
        this.responseData = responseData;
    }
}
