/*
 * Serializable marker with no fields, so an instance carries no data and only its type matters.
 */
package net.norlanex.mwc15.loginregistration.events;

import java.io.Serializable;

public class UIThreadProfileBroadcastEvent implements Serializable {
}
