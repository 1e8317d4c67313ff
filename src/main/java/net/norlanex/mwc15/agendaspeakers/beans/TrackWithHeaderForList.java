/*
 * Immutable serializable holder for one entry in a session list: a list of sessions, a track name,
 * and a flag that marks the entry as a header row rather than a plain item.
 */
package net.norlanex.mwc15.agendaspeakers.beans;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class TrackWithHeaderForList implements Serializable  {

	private final ArrayList<SessionHome> sessionHome;
	private final boolean header;
	private final String trackName;

	public TrackWithHeaderForList(ArrayList<SessionHome> sessionHome, boolean header, String trackName) {
		this.sessionHome = sessionHome;
		this.header = header;
		this.trackName = trackName;
	}

	public ArrayList<SessionHome> getSessionHome() {
		return sessionHome;
	}

	public boolean isHeader() {
		return header;
	}

	public String getTrackName() {
		return trackName;
	}

}
