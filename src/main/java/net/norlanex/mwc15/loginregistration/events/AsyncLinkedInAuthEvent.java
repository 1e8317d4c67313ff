/*
 * Carries one LinkedInAuthDAO in a serializable holder; unlike a constructor-only holder it has a
 * setter, so the reference returned by getResponseDAO can be replaced after construction.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.LinkedInAuthDAO;

public class AsyncLinkedInAuthEvent implements Serializable {
	private static final long serialVersionUID = -3303825236854520485L;

	private LinkedInAuthDAO responseDAO;
	
	public AsyncLinkedInAuthEvent(LinkedInAuthDAO responseDAO) {
		this.responseDAO=responseDAO;		
	}

	public LinkedInAuthDAO getResponseDAO() {
		return responseDAO;
	}

	public void setResponseDAO(LinkedInAuthDAO responseDAO) {
		this.responseDAO = responseDAO;
	}
}
