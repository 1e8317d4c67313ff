/*
 * Wraps one CredentialsDAO in a serializable holder; the constructor is the only place the
 * reference is set, so getResponseDAO always returns that same reference, or null if null was
 * passed.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.CredentialsDAO;

public class AsyncCredentialsResponseEvent implements Serializable {
	private static final long serialVersionUID = -8660595850861248789L;

	private CredentialsDAO responseDAO;
	
	public AsyncCredentialsResponseEvent(CredentialsDAO responseDAO) {
		this.responseDAO=responseDAO;		
	}

	public CredentialsDAO getResponseDAO() {
		return responseDAO;
	}
}
