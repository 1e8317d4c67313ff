/*
 * Holds the LinkedIn member's id and e-mail address read-only: it has getters only, with no
 * setters or constructor arguments to set them.
 */
package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * The LinkedIn member's id and e-mail address.
 */
public class LinkedInUserDetailsDAO implements Serializable {

    private static final long serialVersionUID = 2868153209440367140L;

    private String id;

    private String emailAddress;

    public String getId() {
        return id;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
