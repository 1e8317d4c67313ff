package net.norlanex.mwc15.services.visitor.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * The Class UIThreadContactDetailEvent.
 */
public class UIThreadContactDetailEvent implements Serializable {

	/** The visitor contact. */
	private VisitorContact visitorContact;

	/**
	 * Instantiates a new uI thread contact detail event.
	 *
	 * @param visitorContact the visitor contact
	 */
	public UIThreadContactDetailEvent(VisitorContact visitorContact) {
		super();
		// The contact is stored by reference; the getter returns that same object, so edits
		// through it affect every holder of the event.
		this.visitorContact = visitorContact;
	}

	/**
	 * Gets the visitor contact.
	 *
	 * @return the visitor contact
	 */
	public VisitorContact getVisitorContact() {
		return visitorContact;
	}

	/**
	 * Sets the visitor contact.
	 *
	 * @param visitorContact the new visitor contact
	 */
	public void setVisitorContact(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}

}
