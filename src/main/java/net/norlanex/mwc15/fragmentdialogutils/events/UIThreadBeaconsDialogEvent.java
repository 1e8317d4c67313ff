package net.norlanex.mwc15.fragmentdialogutils.events;

/**
 * The user's answer to the beacons disclaimer.
 */
public class UIThreadBeaconsDialogEvent {
    private final boolean enabled;

    public UIThreadBeaconsDialogEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
