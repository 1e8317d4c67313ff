/*
 * Empty serializable event type with no fields; its class alone identifies the event.
 */
package net.norlanex.mwc15.utils.event;

import java.io.Serializable;

public class UIThreadLogoutFinishedEvent implements Serializable {
    public UIThreadLogoutFinishedEvent() {
        super();
    }
}
