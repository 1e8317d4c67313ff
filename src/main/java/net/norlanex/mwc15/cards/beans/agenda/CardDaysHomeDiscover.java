/*
 * A Card that carries a list of SessionDaysList entries next to the type and title kept by Card.
 * The full constructor passes type and title on to Card, the list-only constructor leaves them to
 * Card's no-argument constructor, and the empty constructor leaves the list null until the setter
 * is called.
 */
package net.norlanex.mwc15.cards.beans.agenda;

import java.util.ArrayList;

import net.norlanex.mwc15.cards.beans.Card;
import net.norlanex.mwc15.services.sessions.objects.SessionDaysList;

public class CardDaysHomeDiscover extends Card {

	/**
	 * The list is kept by reference, not copied, so changes made through the caller's list show up
	 * here.
	 */
	ArrayList<SessionDaysList> agendaDayHomeArrayList;

	public CardDaysHomeDiscover(int typeCard, String title,
			ArrayList<SessionDaysList> agendaDayHomeArrayList) {
		super(typeCard, title);
		this.agendaDayHomeArrayList = agendaDayHomeArrayList;
	}

	public CardDaysHomeDiscover(ArrayList<SessionDaysList> agendaDayHomeArrayList) {
		this.agendaDayHomeArrayList = agendaDayHomeArrayList;
	}

	public CardDaysHomeDiscover() {
		
	}

	public ArrayList<SessionDaysList> getAgendaDayHomeArrayList() {
		return agendaDayHomeArrayList;
	}

	public void setAgendaDayHomeArrayList(
			ArrayList<SessionDaysList> agendaDayHomeArrayList) {
		this.agendaDayHomeArrayList = agendaDayHomeArrayList;
	}
	
	
	
}
