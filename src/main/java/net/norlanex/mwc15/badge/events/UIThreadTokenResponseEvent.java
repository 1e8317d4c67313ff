/*
 * Serializable event carrying a TokenDAO to subscribers. The constructor keeps the given
 * reference, and getResponse returns it without copying or validation.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.TokenDAO;

public class UIThreadTokenResponseEvent implements Serializable {

    private static final long serialVersionUID = 7983814181319214815L;

    private TokenDAO response;

    public UIThreadTokenResponseEvent(TokenDAO response) {
        this.response = response;
    }

    public TokenDAO getResponse() {
        return response;
    }
}
