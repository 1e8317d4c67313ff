package net.norlanex.mwc15.badge.events;

/**
 * Asks the registration tab to open the existing-account page with another token.
 */
public class UIThreadChangeUrlEvent {

    private String token;

    public UIThreadChangeUrlEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
