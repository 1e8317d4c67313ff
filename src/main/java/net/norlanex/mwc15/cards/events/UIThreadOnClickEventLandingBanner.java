package net.norlanex.mwc15.cards.events;

/**
 * Event that is produced when the landing banner is clicked. It contains the
 * link of the banner
 */
public class UIThreadOnClickEventLandingBanner {
	
	/**
	 * There is no setter, so the link is fixed once the event is built.
	 */
	private String url;

	
	public UIThreadOnClickEventLandingBanner( String url) {
		this.url = url;
	}


	public String getLink() {
		return url;
	}
	
}
