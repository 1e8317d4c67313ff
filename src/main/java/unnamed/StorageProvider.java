/*
 * Process-wide holder for the token storage factory; getInstance returns null until setInstance
 * has been called.
 */
package unnamed;

public abstract class StorageProvider {

    private static StorageProvider instance;

    public static StorageProvider getInstance() {
        return instance;
    }

    public static void setInstance(StorageProvider instance) {
        StorageProvider.instance = instance;
    }

    public abstract TokenStore getStorage();
}
