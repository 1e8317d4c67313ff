/*
 * Holds one BonaErrorDAO for a change-pass failure, set only by the constructor and read through
 * getResponse; a null argument is stored and returned unchanged.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadChangePassErrorEvent implements Serializable {
	private static final long serialVersionUID = -2088713154313796864L;
	
	private BonaErrorDAO response;
	
	public UIThreadChangePassErrorEvent(BonaErrorDAO responseDAO) {
		this.response=responseDAO;
	}

	public BonaErrorDAO getResponse() {
		return response;
	}
}
