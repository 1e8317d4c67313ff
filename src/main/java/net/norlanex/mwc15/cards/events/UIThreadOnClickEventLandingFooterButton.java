/*
 * An event object carrying a call-to-action as a plain String rather than as a
 * LandingHeaderAction.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventLandingFooterButton {

	/**
	 * Any String, including null or an empty one, is stored as given.
	 */
	private String callToAction;
	
	public String getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public UIThreadOnClickEventLandingFooterButton(
			String callToAction) {
		this.callToAction = callToAction;
	}

}
