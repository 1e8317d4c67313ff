/*
 * An event with no data, so its type alone is the signal.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventLandingSessionsBtnMore {
	
	public UIThreadOnClickEventLandingSessionsBtnMore() {
	}
}
