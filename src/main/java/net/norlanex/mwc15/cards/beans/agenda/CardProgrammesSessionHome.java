/*
 * A Card holding a list of ProgramButtonTextAndColor entries; it declares no constructor, so only
 * the implicit default one exists.
 */
package net.norlanex.mwc15.cards.beans.agenda;

import java.util.ArrayList;

import net.norlanex.mwc15.cards.beans.Card;
import net.norlanex.mwc15.services.sessions.objects.ProgramButtonTextAndColor;

public class CardProgrammesSessionHome extends Card {
	
	/**
	 * Stays null until setTraksHomeArrayList is called.
	 */
	ArrayList<ProgramButtonTextAndColor> traksHomeArrayList;
	
	public ArrayList<ProgramButtonTextAndColor> getTraksHomeArrayList() {
		return traksHomeArrayList;
	}

	public void setTraksHomeArrayList(
			ArrayList<ProgramButtonTextAndColor> traksHomeArrayList) {
		this.traksHomeArrayList = traksHomeArrayList;
	}
}
