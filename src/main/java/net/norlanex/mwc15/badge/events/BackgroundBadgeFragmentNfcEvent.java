/*
 * Serializable event carrying one on/off flag. The constructor sets it, and isActive reads it.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

public class BackgroundBadgeFragmentNfcEvent implements Serializable {

    private static final long serialVersionUID = -2602225887175820301L;

    private boolean active;

    public BackgroundBadgeFragmentNfcEvent(boolean active){
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
