package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the login endpoint: the signed-in visitor in responseData.
 */
public class LoginDAO implements Serializable {

    private static final long serialVersionUID = 3518742315587345171L;

    private Boolean success;

    private LoginResponseDataDAO responseData;

    private Long timestamp;

    public LoginResponseDataDAO getResponseData() {
        return responseData;
    }
}
