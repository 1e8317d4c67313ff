/*
 * A Serializable event object wrapping one VisitorContact, which can be read or replaced through
 * the getter and setter.
 */
package net.norlanex.mwc15.cards.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

public class UIThreadOnClickExpandNetworkEvent implements Serializable{

	/**
	 * Uses the same number as UIThreadOnClickLandingExpandNetworkEvent, but serialization matches
	 * on class as well, so the two are not interchangeable.
	 */
	private static final long serialVersionUID = 6624108781169105189L;
	
	/**
	 * Serializing this event only succeeds if this field is null or holds a serializable object.
	 */
	private VisitorContact visitorContact;

	public VisitorContact getVisitorContact() {
		return visitorContact;
	}

	public void setVisitorContact(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}

	public UIThreadOnClickExpandNetworkEvent(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}
	
}
