/*
 * An event object carrying one partner app URL as a String.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventLandingPartnerApp {
	/**
	 * Final, so it is fixed at construction and has no setter.
	 */
	private final String partnerAppUrl;

	public String getPartnerAppUrl() {
		return partnerAppUrl;
	}

	public UIThreadOnClickEventLandingPartnerApp(String partnerAppUrl) {
		this.partnerAppUrl = partnerAppUrl;
	}
}
