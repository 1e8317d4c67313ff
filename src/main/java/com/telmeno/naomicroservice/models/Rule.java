package com.telmeno.naomicroservice.models;

/**
 * One condition of an alert: it takes the events that concern it and says whether it holds.
 */
public abstract class Rule {
	protected boolean isValidated = false;

	public boolean isValidated() {
		return isValidated;
	}

	public void setValidated(boolean validated) {
		isValidated = validated;
	}

	public void reset() {
		isValidated = false;
	}

	public abstract void onEvent(NaoAlertEvent event);

	public abstract Region getConcernedRegion();

	public abstract boolean isConcernedByEvent(NaoAlertEvent event);
}
