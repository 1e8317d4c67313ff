/*
 * Pairs a LoginDAO with a uuidHeader string in one serializable holder. Both start from
 * constructor arguments, but each has a setter, so either can be replaced independently later.
 * Nothing checks for null or ties the two values together.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;

public class UIThreadLoginResponseEvent implements Serializable {
	private static final long serialVersionUID = 4556418073342044076L;

	private LoginDAO response;
	//when login success, saves the uuidHeader
	private String uuidHeader;
	
	public UIThreadLoginResponseEvent(LoginDAO response, String uuidHeader) {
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
