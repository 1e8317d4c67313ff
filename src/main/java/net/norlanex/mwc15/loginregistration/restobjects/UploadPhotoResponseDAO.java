package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Where the uploaded photo is served from.
 */
public class UploadPhotoResponseDAO implements Serializable {

    private static final long serialVersionUID = 1733092410418315834L;

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
