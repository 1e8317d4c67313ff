/*
 * Holds the shared factory for the dispatcher that ResultCallbackAdapter uses; getInstance returns
 * null until setInstance installs one.
 */
package unnamed;

public abstract class ResponseDispatcherFactory {
    private static ResponseDispatcherFactory instance;

    public ResponseDispatcherFactory() {
    }

    public static ResponseDispatcherFactory getInstance() {
        return instance;
    }

    public static void setInstance(ResponseDispatcherFactory factory) {
        instance = factory;
    }

    public abstract ResponseDispatcher getResponseDispatcher();
}
