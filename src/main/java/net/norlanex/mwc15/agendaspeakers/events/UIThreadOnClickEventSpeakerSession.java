/*
 * Event object carrying a long id, named as a session speaker id. It is posted on a click.
 */
package net.norlanex.mwc15.agendaspeakers.events;

public class UIThreadOnClickEventSpeakerSession {

	private long idSessionSpeaker;

	public UIThreadOnClickEventSpeakerSession(long idSessionSpeaker) {
		this.idSessionSpeaker = idSessionSpeaker;
	}

	public long getIdSessionSpeaker() {
		return idSessionSpeaker;
	}

	public void setIdSessionSpeaker(long idSessionSpeaker) {
		this.idSessionSpeaker = idSessionSpeaker;
	}

}
