/*
 * An event object wrapping one LandingHeaderAction, so a receiver gets that action's text, button,
 * Intent and flags in one value.
 */
package net.norlanex.mwc15.cards.events;

import net.norlanex.mwc15.cards.beans.actions.LandingHeaderAction;

public class UIThreadOnClickEventLandingActionRequested {

	/**
	 * Holds the same LandingHeaderAction the caller passed in, not a copy.
	 */
	private LandingHeaderAction callToAction;
	
	public LandingHeaderAction getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(LandingHeaderAction callToAction) {
		this.callToAction = callToAction;
	}

	public UIThreadOnClickEventLandingActionRequested(
			LandingHeaderAction callToAction) {
		this.callToAction = callToAction;
	}

	
	
}
