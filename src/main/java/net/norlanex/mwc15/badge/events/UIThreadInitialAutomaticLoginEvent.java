/*
 * Field-less marker event; it shares its serialVersionUID with UIThreadRefreshButtonClickEvent.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadInitialAutomaticLoginEvent implements Serializable {

	private static final long serialVersionUID = -7750190915851986518L;

}
