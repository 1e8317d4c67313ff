package net.norlanex.mwc15.connectionutils.events;

/**
 * Posted by CheckAppVersionCallback when the version check fails, with the HTTP status.
 */
public class AsyncCheckAppVersionErrorEvent {

    private final int status;

    public AsyncCheckAppVersionErrorEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
