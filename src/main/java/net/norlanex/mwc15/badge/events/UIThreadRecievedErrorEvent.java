/*
 * Data-less event that CustomWebViewClient posts whenever the WebView reports a load error.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadRecievedErrorEvent implements Serializable {

	private static final long serialVersionUID = 6142450472252849523L;

}
