/*
 * Serializable event class with no fields, so only its type carries meaning.
 */
package net.norlanex.mwc15.fragmentdialogutils.events;

import java.io.Serializable;

public class UIThreadDeletedNoteEvent implements Serializable{
	private static final long serialVersionUID = 7481161519174326730L;
}
