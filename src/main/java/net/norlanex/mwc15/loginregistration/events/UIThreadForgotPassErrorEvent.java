/*
 * Holds one BonaErrorDAO for a forgot-pass failure; it is set only in the constructor and returned
 * unchanged by getResponse, with no null check.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadForgotPassErrorEvent implements Serializable {
	private static final long serialVersionUID = 1199947797274934936L;
	
	private BonaErrorDAO response;
	
	public UIThreadForgotPassErrorEvent(BonaErrorDAO responseDAO) {
		this.response=responseDAO;
	}

	public BonaErrorDAO getResponse() {
		return response;
	}
}
