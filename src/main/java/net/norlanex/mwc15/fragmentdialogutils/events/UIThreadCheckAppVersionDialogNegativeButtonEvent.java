package net.norlanex.mwc15.fragmentdialogutils.events;

import java.io.Serializable;

/**
 * Marker event with no fields; its type alone is the signal.
 */
public class UIThreadCheckAppVersionDialogNegativeButtonEvent implements Serializable {
    // this dialog hasn't any information.
}
