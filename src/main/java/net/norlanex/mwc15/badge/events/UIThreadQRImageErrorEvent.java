/*
 * Field-less marker event with an explicit empty constructor and no serialVersionUID.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class UIThreadQRImageErrorEvent implements Serializable {

    public UIThreadQRImageErrorEvent() {
    }

}
