/*
 * Pairs a LoginDAO with a uuidHeader string in a serializable holder, with the same fields and
 * setters as the login response event. The constructor sets both values and each can later be
 * replaced on its own, with no null checks.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;

public class UIThreadProfileResponseEvent implements Serializable {
	private static final long serialVersionUID = 4556418073342044076L;

	private LoginDAO response;
	private String uuidHeader;
	
	public UIThreadProfileResponseEvent(LoginDAO response, String uuidHeader) {
		this.response=response;
		this.uuidHeader=uuidHeader;
	}

	public LoginDAO getResponse() {
		return response;
	}

	public void setResponse(LoginDAO response) {
		this.response = response;
	}

	public String getUuidHeader() {
		return uuidHeader;
	}

	public void setUuidHeader(String uuidHeader) {
		this.uuidHeader = uuidHeader;
	}	
}
