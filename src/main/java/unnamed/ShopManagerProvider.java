/*
 * Supplies one ShopManager built with an HTTP client. If construction throws, the exception is
 * swallowed and null is returned, and the next call tries again.
 */
package unnamed;

final class ShopManagerProvider extends ShopManagerFactory {
    
    private ShopManager shopManager;
    
    @Override
    public final ShopManager getShopManager() {
        if (shopManager == null) {
            try {
                shopManager =
                    new ShopManager(HttpClientFactory.getInstance().createHttpClient());
            } catch (Exception e1) {
            }
        }
        return shopManager;
    }
}
