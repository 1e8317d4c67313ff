/*
 * Receives one loaded shop or a failure, plus the inherited retrieval callbacks.
 */
package unnamed;

import talmeria.core.shops.Shop;

public interface ShopCallback extends RetrievalCallback
{
    public abstract void onShopLoaded(Shop shop);
    public abstract void onFailure();
}
