/*
 * Serializable carrier for a list of SpeakerHome entries, shaped like UIThreadSpeakerAllEvent but
 * a separate type; constructor and setter keep the given list by reference.
 */
package net.norlanex.mwc15.services.speakers.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;

public class UIThreadSpeakerFilteredEvent implements Serializable {

	private ArrayList<SpeakerHome> speakerHome;

	public UIThreadSpeakerFilteredEvent(ArrayList<SpeakerHome> speakerHome) {
		this.speakerHome = speakerHome;
	}

	public ArrayList<SpeakerHome> getSpeakerHome() {
		return speakerHome;
	}

	public void setSpeakerHome(ArrayList<SpeakerHome> speakerHome) {
		this.speakerHome = speakerHome;
	}

}
