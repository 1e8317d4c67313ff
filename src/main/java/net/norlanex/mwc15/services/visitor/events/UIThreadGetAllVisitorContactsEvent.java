package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;
import java.util.ArrayList;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * The Class UIThreadGetAllVisitorContactsEvent.
 */
public class UIThreadGetAllVisitorContactsEvent implements Serializable {

	/** The visitors contacts. */
	private ArrayList<VisitorContact> visitorsContacts;

	/**
	 * Instantiates a new uI thread get all visitor contacts event.
	 *
	 * @param visitorsContacts the visitors contacts
	 */
	public UIThreadGetAllVisitorContactsEvent(ArrayList<VisitorContact> visitorsContacts) {
		super();
		// The list is not copied: the sender and every reader of this event share it, and null
		// passes through unchanged.
		this.visitorsContacts = visitorsContacts;
	}

	/**
	 * Gets the visitors contacts.
	 *
	 * @return the visitors contacts
	 */
	public ArrayList<VisitorContact> getVisitorsContacts() {
		// Returns the stored list itself, so a reader that modifies it changes what other readers
		// see.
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
