/*
 * Event object carrying a session's location, posted when that location is tapped. The location
 * can be replaced after construction.
 */
package net.norlanex.mwc15.agendaspeakers.events;

import net.norlanex.mwc15.services.sessions.objects.SessionLocation;

public class UIThreadOnClickEventLocationSession {

	SessionLocation standSituation;

	public UIThreadOnClickEventLocationSession(SessionLocation standSituation){
		this.standSituation=standSituation;
	}

	public SessionLocation getStandSituation() {
		return standSituation;
	}

	public void setStandSituation(SessionLocation standSituation) {
		this.standSituation = standSituation;
	}

}
