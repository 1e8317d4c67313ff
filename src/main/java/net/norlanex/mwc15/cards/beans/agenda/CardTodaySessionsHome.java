/*
 * A Card holding a list of SessionHome entries along with the type and title kept by Card. The
 * three constructors differ in what they set: type, title and list; only the list; or nothing,
 * which leaves the list null.
 */
package net.norlanex.mwc15.cards.beans.agenda;

import java.util.ArrayList;

import net.norlanex.mwc15.cards.beans.Card;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;

public class CardTodaySessionsHome extends Card {

	ArrayList<SessionHome> sessionHomeArrayList;

	public CardTodaySessionsHome(int typeCard, String title,
			ArrayList<SessionHome> sessionHomeArrayList) {
		super(typeCard, title);
		this.sessionHomeArrayList = sessionHomeArrayList;
	}

	/**
	 * Type and title come from Card's no-argument constructor, which runs implicitly here.
	 */
	public CardTodaySessionsHome(ArrayList<SessionHome> sessionHomeArrayList) {
		this.sessionHomeArrayList = sessionHomeArrayList;
	}

	public CardTodaySessionsHome() {
		
	}

	public ArrayList<SessionHome> getSessionHomeArrayList() {
		return sessionHomeArrayList;
	}

	public void setSessionHomeArrayList(
			ArrayList<SessionHome> sessionHomeArrayList) {
		this.sessionHomeArrayList = sessionHomeArrayList;
	}
	
	
	
}
