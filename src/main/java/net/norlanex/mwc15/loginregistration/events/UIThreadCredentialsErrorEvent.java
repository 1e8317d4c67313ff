/*
 * Holds one BonaErrorDAO for a credentials failure; the constructor is its only writer, and
 * getResponse returns exactly what was passed, including null.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadCredentialsErrorEvent implements Serializable {
	private static final long serialVersionUID = -8660595850861248789L;

	private BonaErrorDAO response;
	
	public UIThreadCredentialsErrorEvent(BonaErrorDAO responseDAO) {
		this.response=responseDAO;		
	}

	public BonaErrorDAO getResponse() {
		return response;
	}
}
