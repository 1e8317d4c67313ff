package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * The Class UIThreadGetVisitorWithNotesEvent.
 */
public class UIThreadGetVisitorWithNotesEvent implements Serializable {

	/** The visitors contacts. */
	private ArrayList<VisitorContact> visitorsContacts;

	/**
	 * Instantiates a new uI thread get visitor with notes event.
	 *
	 * @param visitorsContacts the visitors contacts
	 */
	public UIThreadGetVisitorWithNotesEvent(ArrayList<VisitorContact> visitorsContacts) {
		super();
		// Stored by reference, not copied.
		this.visitorsContacts = visitorsContacts;
	}

	/**
	 * Gets the visitors contacts.
	 *
	 * @return the visitors contacts
	 */
	public ArrayList<VisitorContact> getVisitorList() {
		// Named getVisitorList and setVisitorList, unlike the getVisitorsContacts of the sibling
		// events, though they read the same kind of field.
		return visitorsContacts;
	}

	/**
	 * Sets the visitors contacts.
	 *
	 * @param visitorsContacts the new visitors contacts
	 */
	public void setVisitorList(ArrayList<VisitorContact> visitorsContacts) {
		this.visitorsContacts = visitorsContacts;
	}

	
}
