/*
 * Event wrapping a BonaRestStatusErrorDAO built from an HTTP status code string. Both callbacks in
 * this package post it when the status is 400 or above or the body is missing.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.BonaRestStatusErrorDAO;

public class UIThreadRestPostErrorEvent implements Serializable {

    private BonaRestStatusErrorDAO response;

    public UIThreadRestPostErrorEvent(BonaRestStatusErrorDAO responseDAO) {
        this.response = responseDAO;
    }

    public BonaRestStatusErrorDAO getResponse() {
        return response;
    }
}
