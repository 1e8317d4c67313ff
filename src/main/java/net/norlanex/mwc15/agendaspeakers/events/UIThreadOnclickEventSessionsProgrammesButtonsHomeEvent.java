/*
 * Event object carrying a programme name. It is posted when a programme button is tapped.
 */
package net.norlanex.mwc15.agendaspeakers.events;

public class UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent {
	
	private String nameProgramme;
	
	public UIThreadOnclickEventSessionsProgrammesButtonsHomeEvent(String name) {
		this.nameProgramme = name;
	}
	
	public String getNameProgramme() {
		return nameProgramme;
	}

	public void setNameProgramme(String nameProgramme) {
		this.nameProgramme = nameProgramme;
	}
}
