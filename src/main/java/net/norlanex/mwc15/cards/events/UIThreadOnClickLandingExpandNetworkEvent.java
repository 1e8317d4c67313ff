/*
 * A Serializable event object wrapping one VisitorContact. Its fields and methods match
 * UIThreadOnClickExpandNetworkEvent, but it is a separate type.
 */
package net.norlanex.mwc15.cards.events;

import java.io.Serializable;

import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

public class UIThreadOnClickLandingExpandNetworkEvent implements Serializable{

	/**
	 * Serialization checks this value together with the class, so matching another class's number
	 * does not make their streams compatible.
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

	public UIThreadOnClickLandingExpandNetworkEvent(VisitorContact visitorContact) {
		this.visitorContact = visitorContact;
	}
	
}
