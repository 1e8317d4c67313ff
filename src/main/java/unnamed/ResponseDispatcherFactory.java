package unnamed;

public abstract class ResponseDispatcherFactory {
    private static ResponseDispatcherFactory instance;

    public ResponseDispatcherFactory() {
    }

    public static ResponseDispatcherFactory getInstance() {
        return instance;
    }

    public static void setInstance(ResponseDispatcherFactory p) {
        instance = p;
    }

    public abstract ResponseDispatcher getResponseDispatcher();
}
