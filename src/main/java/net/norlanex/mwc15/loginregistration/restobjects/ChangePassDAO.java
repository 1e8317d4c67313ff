package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the change-password endpoint; only its success matters.
 */
public class ChangePassDAO implements Serializable {

    private static final long serialVersionUID = 2813613328L;

    private Boolean success;

    private Long timestamp;
}
