/*
 * Pairs a LinkedInUserDetailsDAO with the auth token string in one serializable holder. Both
 * values are set only in the constructor, with no null checks, and the getters return them
 * unchanged.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.LinkedInUserDetailsDAO;

public class UIThreadLinkedInUserDetailsEvent implements Serializable {
	private static final long serialVersionUID = 6671894074689923056L;

	private LinkedInUserDetailsDAO response;
	private String authToken;
	
	public UIThreadLinkedInUserDetailsEvent(LinkedInUserDetailsDAO response, String authToken) {
		this.response=response;
		this.authToken=authToken;
	}

	public LinkedInUserDetailsDAO getResponse() {
		return response;
	}

	public String getAuthToken() {
		return authToken;
	}	
}
