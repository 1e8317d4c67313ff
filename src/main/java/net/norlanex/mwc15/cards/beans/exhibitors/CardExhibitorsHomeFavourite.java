/*
 * A Card holding a list of ExhibitorHome entries along with Card's type and title. The full
 * constructor passes type and title to Card, the list-only one relies on Card's no-argument
 * constructor, and the empty one leaves the list null.
 */
package net.norlanex.mwc15.cards.beans.exhibitors;

import java.util.ArrayList;

import net.norlanex.mwc15.cards.beans.Card;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;

public class CardExhibitorsHomeFavourite extends Card {

	ArrayList<ExhibitorHome> exhibitorHomeFavouritesArrayList;

	public CardExhibitorsHomeFavourite(int typeCard, String title,
			ArrayList<ExhibitorHome> exhibitorHomeFavouritesArrayList) {
		super(typeCard, title);
		// The list is stored as passed, not copied, so this card and its caller share one list.
		this.exhibitorHomeFavouritesArrayList = exhibitorHomeFavouritesArrayList;
	}

	public CardExhibitorsHomeFavourite(ArrayList<ExhibitorHome> exhibitorHomeFavouritesArrayList) {
		this.exhibitorHomeFavouritesArrayList = exhibitorHomeFavouritesArrayList;
	}

	/**
	 * The list stays null until setExhibitorHomeFavouritesArrayList is called.
	 */
	public CardExhibitorsHomeFavourite() {
		
	}

	public ArrayList<ExhibitorHome> getExhibitorHomeFavouritesArrayList() {
		return exhibitorHomeFavouritesArrayList;
	}

	public void setExhibitorHomeFavouritesArrayList(
			ArrayList<ExhibitorHome> exhibitorHomeFavouritesArrayList) {
		this.exhibitorHomeFavouritesArrayList = exhibitorHomeFavouritesArrayList;
	}
	
	
	
}
