package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the token endpoint: the registration site's session token.
 */
public class TokenDAO implements Serializable {

    private static final long serialVersionUID = 7360491460458838290L;

    private Boolean success;

    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
