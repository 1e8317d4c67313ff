/*
 * Serializable carrier for a list of SpeakerHome entries; the constructor and setter keep the
 * given list by reference, so later changes to it show through the event.
 */
package net.norlanex.mwc15.services.speakers.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;

public class UIThreadSpeakerAllEvent implements Serializable {

	private ArrayList<SpeakerHome> speakerHome;

	public UIThreadSpeakerAllEvent(ArrayList<SpeakerHome> speakerHome) {
		this.speakerHome = speakerHome;
	}

	public ArrayList<SpeakerHome> getSpeakerHome() {
		return speakerHome;
	}

	public void setSpeakerHome(ArrayList<SpeakerHome> speakerHome) {
		this.speakerHome = speakerHome;
	}

}
