package net.norlanex.mwc15.badge.events;

/**
 * The registration site reached its finish page; token is its token query parameter (may be null).
 */
public class UIThreadRegisterFinishedEvent {

    private String token;

    public UIThreadRegisterFinishedEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
