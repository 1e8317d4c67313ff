package net.norlanex.mwc15.cards.events;

/**
 * Event that is produced when a Twitter link of the landing is clicked. It contains the
 * Twitter account
 */
public class UIThreadOnClickEventLandingTwitterLink {
	
	/**
	 * Set only by the constructor and never changed afterwards, since there is no setter.
	 */
	private String twitterAccount;

	
	public UIThreadOnClickEventLandingTwitterLink(String twitterAccount) {
		this.twitterAccount = twitterAccount;
	}


	public String getTwitterAccount() {
		return twitterAccount;
	}
	
}
