/*
 * Serializable holder that pairs a type string with a list of speakers, so both can travel
 * together in a Bundle or an Intent. Both fields can be replaced after construction.
 */
package net.norlanex.mwc15.agendaspeakers.beans;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;

public class SpeakerFilterForFragmentsDays implements Serializable {

	private static final long serialVersionUID = 1L;
	String type;
	ArrayList<SpeakerHome> daysEvents;

	public SpeakerFilterForFragmentsDays(String type, ArrayList<SpeakerHome> daysEvents) {
		this.type = type;
		this.daysEvents = daysEvents;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<SpeakerHome> getDaysEvents() {
		return daysEvents;
	}
	public void setDaysEvents(ArrayList<SpeakerHome> daysEvents) {
		this.daysEvents = daysEvents;
	}



}
