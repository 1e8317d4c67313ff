/*
 * Receives a loaded list of shops, plus the inherited retrieval callbacks.
 */
package unnamed;

import talmeria.core.shops.Shop;

import java.util.List;

public interface ShopListCallback extends RetrievalCallback
{
    public abstract void onShopsLoaded(List<Shop> shops);
}
