/*
 * Only the success flag is exposed. Because it is a primitive, a reply that lacks it reads as
 * false.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * Reply of the profile save endpoint.
 */
public class SaveProfileResponseDAO implements Serializable {

    private static final long serialVersionUID = 4904121542771337815L;

    private boolean success;

    private Long timestamp;

    public boolean isSuccess() {
        return success;
    }
}
