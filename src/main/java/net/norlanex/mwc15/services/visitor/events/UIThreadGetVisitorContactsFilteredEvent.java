package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * The Class UIThreadGetVisitorContactsFilteredEvent.
 */
public class UIThreadGetVisitorContactsFilteredEvent implements Serializable {

	/** The visitors contacts. */
	private ArrayList<VisitorContact> visitorsContacts;

	/**
	 * Instantiates a new uI thread get visitor contacts filtered event.
	 *
	 * @param visitorsContacts the visitors contacts
	 */
	public UIThreadGetVisitorContactsFilteredEvent(ArrayList<VisitorContact> visitorsContacts) {
		super();
		// The caller's list is shared, not copied, so changing it after construction changes what
		// readers receive.
		this.visitorsContacts = visitorsContacts;
	}

	/**
	 * Gets the visitors contacts.
	 *
	 * @return the visitors contacts
	 */
	public ArrayList<VisitorContact> getVisitorsContacts() {
		// Returns the shared list itself; null if null was given.
		return visitorsContacts;
	}

	/**
	 * Sets the visitors contacts.
	 *
	 * @param visitorsContacts the new visitors contacts
	 */
	public void setVisitorsContacts(ArrayList<VisitorContact> visitorsContacts) {
		this.visitorsContacts = visitorsContacts;
	}

	
}
