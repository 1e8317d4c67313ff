/*
 * Event object carrying a speaker id. It is posted when a speaker is clicked in a session detail.
 */
package net.norlanex.mwc15.agendaspeakers.events;

public class UIThreadOnclickEventSessionDetailSpeaker {

	private long idSpeaker;

	public UIThreadOnclickEventSessionDetailSpeaker(long idSpeaker) {
		this.idSpeaker = idSpeaker;
	}

	public long getIdSpeaker() {
		return idSpeaker;
	}

	public void setIdSpeaker(long idSpeaker) {
		this.idSpeaker = idSpeaker;
	}

}
