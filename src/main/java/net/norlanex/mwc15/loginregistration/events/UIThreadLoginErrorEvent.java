/*
 * Holds one BonaErrorDAO for a login failure, set only in the constructor and returned unchanged
 * by getResponse.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadLoginErrorEvent implements Serializable {
	private static final long serialVersionUID = 4556418073342044076L;

	private BonaErrorDAO response;
	
	public UIThreadLoginErrorEvent(BonaErrorDAO responseDao) {
		this.response=responseDao;
	}

	public BonaErrorDAO getResponse() {
		return response;
	}
}
