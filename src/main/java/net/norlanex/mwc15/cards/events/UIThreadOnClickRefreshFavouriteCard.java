package net.norlanex.mwc15.cards.events;

/**
 * Event that is produced when any of the favorite cards request a refresh
 */
public class UIThreadOnClickRefreshFavouriteCard {

	/**
	 * No payload, so receivers cannot tell which favourite card asked.
	 */
	public UIThreadOnClickRefreshFavouriteCard() {
	}
	
}
