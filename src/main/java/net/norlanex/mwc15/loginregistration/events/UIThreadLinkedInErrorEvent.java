/*
 * Stateless serializable signal with no fields, so its type alone distinguishes it.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

public class UIThreadLinkedInErrorEvent implements Serializable {
	private static final long serialVersionUID = 2123690041031381708L;

	public UIThreadLinkedInErrorEvent() {		
	}	
}
