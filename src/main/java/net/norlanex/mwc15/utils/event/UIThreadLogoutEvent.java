package net.norlanex.mwc15.utils.event;

/**
 * Asks the side-menu screen to log the user out; isLogout tells whether the logout is to be kept
 * pending until the upload of favourites and notes finishes.
 */
public class UIThreadLogoutEvent {
    private final boolean logout;

    public UIThreadLogoutEvent(boolean logout) {
        this.logout = logout;
    }

    public boolean isLogout() {
        return logout;
    }
}
