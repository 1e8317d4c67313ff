/*
 * A Serializable event object wrapping one VisitorContact, which can be read through
 * getVisitorContact and replaced through setVisitorContact.
 */
package net.norlanex.mwc15.cards.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

public class UIThreadOnClickMyContactsNetworkEvent implements Serializable {

	/**
	 * A stream written with a different value for this class will fail to deserialize into it.
	 */
	private static final long serialVersionUID = 5260998632968902411L;
	
	/**
	 * The event can only be serialized if this holds null or a serializable object.
	 */
	private VisitorContact visitorContact;

	public VisitorContact getVisitorContact() {
		return visitorContact;
	}

	public void setVisitorContact(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}

	public UIThreadOnClickMyContactsNetworkEvent(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}
	
}
