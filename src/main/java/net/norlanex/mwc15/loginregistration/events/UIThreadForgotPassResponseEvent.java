/*
 * Carries one ForgotPassDAO in a serializable holder; the constructor is the only writer, and
 * getResponseDAO returns that reference, or null if null was given.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.ForgotPassDAO;

public class UIThreadForgotPassResponseEvent implements Serializable {
	private static final long serialVersionUID = 1199947797274934936L;
	
	private ForgotPassDAO responseDAO;
	
	public UIThreadForgotPassResponseEvent(ForgotPassDAO responseDAO) {
		this.responseDAO=responseDAO;
	}

	public ForgotPassDAO getResponseDAO() {
		return responseDAO;
	}
}
