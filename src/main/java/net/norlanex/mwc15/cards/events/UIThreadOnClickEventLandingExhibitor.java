/*
 * An event object carrying the id and the name of one exhibitor. Its fields and methods match
 * UIThreadOnClickEventHomeExhibitor, but it is a separate type.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventLandingExhibitor {

	/**
	 * Stored unchecked, so zero or negative ids pass through as given.
	 */
	private long idExhibitor;
	private String exhibitorName;
	
	public UIThreadOnClickEventLandingExhibitor(long idExhibitor, String exhibitorName) {
		this.idExhibitor = idExhibitor;
		this.exhibitorName = exhibitorName;
	}

	public long getIdExhibitor() {
		return idExhibitor;
	}

	public void setIdExhibitor(long idExhibitor) {
		this.idExhibitor = idExhibitor;
	}

	public String getExhibitorName() {
		return exhibitorName;
	}

	public void setExhibitorName(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}
	
}
