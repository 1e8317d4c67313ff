/*
 * An event object carrying the id of one session, which can be replaced through setIdSessionToday.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventHomeSessionToday {

	/**
	 * Any long value is accepted unchecked.
	 */
	private long idSessionToday;
	
	public UIThreadOnClickEventHomeSessionToday(long idSessionToday) {
		this.idSessionToday = idSessionToday;
	}

	public long getIdSessionToday() {
		return idSessionToday;
	}

	public void setIdSessionToday(long idSessionToday) {
		this.idSessionToday = idSessionToday;
	}
}
