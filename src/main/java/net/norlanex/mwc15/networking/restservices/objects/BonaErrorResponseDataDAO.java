package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * The backend's error code (shown through the login_error_<code> texts).
 */
public class BonaErrorResponseDataDAO implements Serializable {

    private static final long serialVersionUID = 6620137150912467325L;

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
