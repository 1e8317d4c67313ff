/*
 * Serializable carrier for a single SpeakerDetail, stored and returned by reference; the fixed
 * serialVersionUID lets serialized copies stay readable as long as the class stays compatible.
 */
package net.norlanex.mwc15.services.speakers.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.speakers.objects.SpeakerDetail;

public class UIThreadSpeakerDetailEvent implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7346841343697065155L;

	private SpeakerDetail speakerDetail;

	public UIThreadSpeakerDetailEvent(SpeakerDetail speakerDetail) {
		this.speakerDetail = speakerDetail;
	}

	public SpeakerDetail getSpeakerDetail() {
		return speakerDetail;
	}

	public void setSpeakerDetail(SpeakerDetail speakerDetail) {
		this.speakerDetail = speakerDetail;
	}

}
