/*
 * Holds the shared factory that supplies a ShopManager; getInstance returns null until setInstance
 * installs one.
 */
package unnamed;

public abstract class ShopManagerFactory
{

    private static ShopManagerFactory instance;
    public ShopManagerFactory() { }
    public static ShopManagerFactory getInstance()
    {
        return instance;
    }
    public static void setInstance(ShopManagerFactory factory)
    {
        instance = factory;
    }
    public abstract ShopManager getShopManager();
}
