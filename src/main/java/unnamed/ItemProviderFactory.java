package unnamed;

public abstract class ItemProviderFactory {
    private static ItemProviderFactory instance;

    public static ItemProviderFactory getInstance() {
        return instance;
    }

    public static void setInstance(ItemProviderFactory i) {
        instance = i;
    }

    public abstract ItemProvider getItemProvider();
}
