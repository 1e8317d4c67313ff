package unnamed;

import talmeria.core.shops.Shop;

public interface ShopCallback extends RetrievalCallback
{
    public abstract void onShopLoaded(Shop s);
    public abstract void onFailure();
}
