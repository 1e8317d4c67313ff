package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the forgot-password endpoint; only its success matters.
 */
public class ForgotPassDAO implements Serializable {

    private static final long serialVersionUID = 585529023L;

    private Boolean success;

    private Long timestamp;
}
