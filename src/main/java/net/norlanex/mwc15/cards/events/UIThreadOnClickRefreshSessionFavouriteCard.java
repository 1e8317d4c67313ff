package net.norlanex.mwc15.cards.events;

/**
 * Event that is produced when any of the favorite cards request a refresh
 */
public class UIThreadOnClickRefreshSessionFavouriteCard {

	/**
	 * Same doc text as UIThreadOnClickRefreshFavouriteCard, but a distinct type; only the type
	 * tells them apart.
	 */
	public UIThreadOnClickRefreshSessionFavouriteCard() {
	}
	
}
