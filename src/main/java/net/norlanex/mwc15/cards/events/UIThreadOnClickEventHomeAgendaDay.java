/*
 * An event object carrying the Date of the chosen agenda day, which receivers read through
 * getDateAgendaDay.
 */
package net.norlanex.mwc15.cards.events;

import java.util.Date;

public class UIThreadOnClickEventHomeAgendaDay {

	/**
	 * The Date is held by reference, so later changes to that same Date object are visible here.
	 */
	private Date dateAgendaDay;
	
	public UIThreadOnClickEventHomeAgendaDay(Date dateAgendaDay) {
		this.dateAgendaDay = dateAgendaDay;
	}
	public Date getDateAgendaDay() {
		return dateAgendaDay;
	}

	public void setDateAgendaDay(Date dateAgendaDay) {
		this.dateAgendaDay = dateAgendaDay;
	}
}
