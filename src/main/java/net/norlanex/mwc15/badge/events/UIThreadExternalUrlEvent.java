package net.norlanex.mwc15.badge.events;

/**
 * A registration page asked for a white-listed address, which opens outside the app.
 */
public class UIThreadExternalUrlEvent {

    private String url;

    public UIThreadExternalUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
