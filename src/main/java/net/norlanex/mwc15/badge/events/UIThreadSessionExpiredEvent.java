/*
 * Field-less event that CustomWebViewClient posts when a loaded URL contains the login resource
 * string.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadSessionExpiredEvent implements Serializable {

	private static final long serialVersionUID = -7061029569814282922L;

}
