/*
 * An event object carrying the id of one session.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventLandingSession {

	/**
	 * Any long is stored as given, with no range check.
	 */
	private long idSession;
	
	public UIThreadOnClickEventLandingSession(long idSession) {
		this.idSession = idSession;
	}

	public long getIdSession() {
		return idSession;
	}

	public void setIdSession(long idSession) {
		this.idSession = idSession;
	}
}
