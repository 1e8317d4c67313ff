/*
 * Holds one shared AppRoot, which stays null until setInstance is called; subclasses supply the
 * RetrievalFlow that getFlow returns.
 */
package unnamed;

public abstract class AppRoot {
    private static AppRoot instance = null;

    public static AppRoot getInstance() {
        return instance;
    }

    public static void setInstance(AppRoot root) {
        AppRoot.instance = root;
    }

    public abstract RetrievalFlow getFlow();
}
