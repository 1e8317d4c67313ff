/*
 * Data-less marker event; its type alone tells subscribers what happened.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadRefreshLoginFinishEvent implements Serializable {

    private static final long serialVersionUID = -5153869465139562569L;

}
