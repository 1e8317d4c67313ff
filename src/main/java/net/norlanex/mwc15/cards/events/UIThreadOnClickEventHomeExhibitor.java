/*
 * An event object carrying the id and the name of one exhibitor. Both values are set in the
 * constructor and can be replaced through setters.
 */
package net.norlanex.mwc15.cards.events;

public class UIThreadOnClickEventHomeExhibitor {

	/**
	 * No range check is made, so any long, including zero or a negative value, is stored as given.
	 */
	private long idExhibitor;
	private String exhibitorName;
	
	public UIThreadOnClickEventHomeExhibitor(long idExhibitor, String exhibitorName) {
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
