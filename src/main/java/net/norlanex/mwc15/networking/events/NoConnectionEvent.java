package net.norlanex.mwc15.networking.events;

/**
 * The device's connectivity changed; posted by NoConnectionReceiver when it is lost.
 */
public class NoConnectionEvent {

    private boolean connected;

    public NoConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
