/*
 * Empty serializable marker event; posting its type is the whole message.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadInfoButtonClickEvent implements Serializable {

	private static final long serialVersionUID = -3405277570531833992L;

}
