/*
 * Marker event with no data; the act of posting it is the signal.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadQrButtonClickEvent implements Serializable {
    private static final long serialVersionUID = -9187714685219605939L;
}
