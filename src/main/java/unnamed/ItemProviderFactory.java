/*
 * Holds the shared ItemProvider factory; getInstance returns null until setInstance installs one.
 */
package unnamed;

public abstract class ItemProviderFactory {
    private static ItemProviderFactory instance;

    public static ItemProviderFactory getInstance() {
        return instance;
    }

    public static void setInstance(ItemProviderFactory factory) {
        instance = factory;
    }

    public abstract ItemProvider getItemProvider();
}
