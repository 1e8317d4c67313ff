/*
 * An event object carrying one boolean, popup, which is set in the constructor and can be changed
 * through setPopup.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickFavouriteIcon {
	
	private boolean popup;
	
	public UIThreadOnClickFavouriteIcon( boolean popup) {
		this.popup=popup;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

}
