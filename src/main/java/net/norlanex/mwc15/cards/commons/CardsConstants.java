/*
 * Integer codes for the card kinds discover, favourites and buttons, numbered 0 to 2.
 */
package net.norlanex.mwc15.cards.commons;

public class CardsConstants {

	//TYPES OF CARDS
	public static final int DISCOVER = 0;
	public static final int FAVOURITES = 1;
	public static final int BUTTONS = 2;
	
}
