/*
 * Answers shop requests with fixed sample shops and ignores the response bytes. The request code
 * picks the reply: 201 gives one shop to a ShopCallback, 202 gives a list of two to a
 * ShopListCallback, and any other code returns false so the caller knows nothing was handled.
 */
package unnamed;

import talmeria.core.shops.Shop;

import java.util.ArrayList;
import java.util.List;

public class ShopStubHandler implements ShopResponseHandler
{
    @Override
    public boolean handle(RetrievalCallback view, byte[] response, int requestCode) {
        boolean handled = false;
        switch (requestCode){
            case 201:{
                // For code 201 the view must implement ShopCallback, and for 202 ShopListCallback,
                // or the cast throws ClassCastException.
                ShopCallback callback= (ShopCallback) view;
                callback.onShopLoaded(new Shop(1, "Shop 1", "Barcelona", "08000", "adress", 0.0, 0.0, "0000", 0.0f, null,
                        false, "CatShop1", "TypeShop1", "Description shops 1", "Schedule Str...", 0.0, "Hall 1", true, ""));
                handled = true;
            }
            break;
            case 202:{
                List<Shop> shops=new ArrayList<Shop>();
                Shop shop1= new Shop(1, "Shop 1", "Barcelona", "08000", "adress", 0.0, 0.0, "0000", 0.0f, null,
                        false, "CatShop1", "TypeShop1", "Description shops 1", "Schedule Str...", 0.0, "Hall 1", true, "");
                Shop shop2= new Shop(2, "Shop 2", "Barcelona", "08000", "adress", 0.0, 0.0, "0000", 0.0f, null,
                        false, "CatShop1", "TypeShop2", "Description shops 2", "Schedule Str...", 0.0, "Hall 2", true, "");
                shops.add(shop1);
                shops.add(shop2);
                ShopListCallback callback= (ShopListCallback) view;
                callback.onShopsLoaded(shops);
                handled = true;
                break;

            }

        }
        return handled;
    }
}
