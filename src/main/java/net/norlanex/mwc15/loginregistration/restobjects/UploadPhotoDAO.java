/*
 * Holds the photo upload reply, whose photo URL sits one level down in responseData.
 */
package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the photo upload endpoint.
 */
public class UploadPhotoDAO implements Serializable {

    private static final long serialVersionUID = -6640542986318371229L;

    private Boolean success;

    private UploadPhotoResponseDAO responseData;

    /**
     * Null when the reply had no responseData.
     */
    public UploadPhotoResponseDAO getResponseData() {
        return responseData;
    }
}
