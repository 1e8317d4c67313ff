/*
 * Holds the access token read from the LinkedIn token reply.
 */
package net.norlanex.mwc15.loginregistration.restobjects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the LinkedIn token endpoint.
 */
public class LinkedInAuthDAO implements Serializable {

    private static final long serialVersionUID = -1904331760733117423L;

    /**
     * Gson fills these fields from the snake_case keys access_token and expires_in; expiresIn has
     * no getter.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private Long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }
}
