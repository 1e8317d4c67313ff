/*
 * Carries one ChangePassDAO in a serializable holder, set only by the constructor and returned
 * as-is by getResponseDAO.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.ChangePassDAO;

public class UIThreadChangePassResponseEvent implements Serializable {
	/**
	 * The same value as in the error event is harmless, because each class's ID is checked only
	 * against its own serialized data.
	 */
	private static final long serialVersionUID = -2088713154313796864L;
	
	private ChangePassDAO responseDAO;
	
	public UIThreadChangePassResponseEvent(ChangePassDAO responseDAO) {
		this.responseDAO=responseDAO;
	}

	public ChangePassDAO getResponseDAO() {
		return responseDAO;
	}
}
