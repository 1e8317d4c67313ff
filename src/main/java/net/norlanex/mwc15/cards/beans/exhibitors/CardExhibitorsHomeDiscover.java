/*
 * A Card holding a list of ExhibitorHome entries along with Card's type and title. It has the same
 * three-constructor pattern as CardExhibitorsHomeFavourite and differs only in the field name, so
 * code that needs the list must use the getter that matches the card's class.
 */
package net.norlanex.mwc15.cards.beans.exhibitors;

import java.util.ArrayList;

import net.norlanex.mwc15.cards.beans.Card;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class CardExhibitorsHomeDiscover extends Card {

	ArrayList<ExhibitorHome> exhibitorHomeDiscoverArrayList;

	public CardExhibitorsHomeDiscover(int typeCard, String title,
			ArrayList<ExhibitorHome> exhibitorHomeDiscoverArrayList) {
		super(typeCard, title);
		// The list is stored as passed, not copied, so later edits through the caller's list
		// change this card's contents.
		this.exhibitorHomeDiscoverArrayList = exhibitorHomeDiscoverArrayList;
	}

	public CardExhibitorsHomeDiscover(ArrayList<ExhibitorHome> exhibitorHomeDiscoverArrayList) {
		this.exhibitorHomeDiscoverArrayList = exhibitorHomeDiscoverArrayList;
	}

	/**
	 * Leaves the list null; callers must set it before reading it.
	 */
	public CardExhibitorsHomeDiscover() {
	}

	public ArrayList<ExhibitorHome> getExhibitorHomeDiscoverArrayList() {
		return exhibitorHomeDiscoverArrayList;
	}

	public void setExhibitorHomeDiscoverArrayList(
			ArrayList<ExhibitorHome> exhibitorHomeDiscoverArrayList) {
		this.exhibitorHomeDiscoverArrayList = exhibitorHomeDiscoverArrayList;
	}
	
}
