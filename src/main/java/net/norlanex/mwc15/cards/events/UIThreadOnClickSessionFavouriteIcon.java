/*
 * An event with no fields; unlike UIThreadOnClickFavouriteIcon it carries no popup flag, so its
 * type alone is the signal.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickSessionFavouriteIcon {
	
	public UIThreadOnClickSessionFavouriteIcon() {
	}

}
