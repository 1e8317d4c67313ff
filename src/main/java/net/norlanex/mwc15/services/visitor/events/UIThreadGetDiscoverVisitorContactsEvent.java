package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * The Class UIThreadGetDiscoverVisitorContactsEvent.
 */
public class UIThreadGetDiscoverVisitorContactsEvent implements Serializable {

	/** The visitors contacts. */
	private ArrayList<VisitorContact> visitorsContacts;

	/**
	 * Instantiates a new uI thread get discover visitor contacts event.
	 *
	 * @param visitorsContacts the visitors contacts
	 */
	public UIThreadGetDiscoverVisitorContactsEvent(ArrayList<VisitorContact> visitorsContacts) {
		super();
		// Kept by reference, not copied; a null list is stored and later returned as is.
		this.visitorsContacts = visitorsContacts;
	}

	/**
	 * Gets the visitors contacts.
	 *
	 * @return the visitors contacts
	 */
	public ArrayList<VisitorContact> getVisitorsContacts() {
		return visitorsContacts;
	}

	/**
	 * Sets the visitors contacts.
	 *
	 * @param visitorsContacts the new visitors contacts
	 */
	public void setVisitorsContacts(ArrayList<VisitorContact> visitorsContacts) {
		// Replaces the list for everyone holding this event, since all readers share the one
		// instance.
		this.visitorsContacts = visitorsContacts;
	}

	
}
