/*
 * Serializable event wrapping a BonaErrorDAO. The constructor stores the reference, and
 * getResponse hands back that same object unchanged.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadTokenErrorEvent implements Serializable {

	private static final long serialVersionUID = -860976915294144143L;

    private BonaErrorDAO response;

    public UIThreadTokenErrorEvent(BonaErrorDAO response) {
        this.response = response;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
