/*
 * Builds Shop objects from the "stores" array of a response. toShopList keeps every store that
 * parses. toShop runs the same parsing but returns a shop only when exactly one was parsed. Fields
 * not present in the JSON are passed as 0, null or false.
 */
package unnamed;

import talmeria.core.shops.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopJsonParser implements ShopDataParser {

    /**
     * A missing id becomes 0, and missing lat, lng and alt become NaN, which is optDouble's
     * default. "isoo" is true only when it equals 1. An element that is not an object is logged
     * and skipped, and no "stores" array gives an empty list.
     */
    @Override
    public List<Shop> toShopList(Object object) {
        JSONArray shopJsonArray;
        Shop shop;
        List<Shop> shopItems = new ArrayList<>();

        shopJsonArray = ((JSONObject) object).optJSONArray("stores");
        if (shopJsonArray != null) {
            for (int i = 0; i < shopJsonArray.length(); i++) {
                try {
                    JSONObject shopJson = shopJsonArray.getJSONObject(i);
                    shop = new Shop(shopJson.optInt("id"),
                            shopJson.optString("name"),
                            shopJson.optString("city"),
                            shopJson.optString("zip"),
                            shopJson.optString("address"),
                            shopJson.optDouble("lat"),
                            shopJson.optDouble("lng"),
                            shopJson.optString("phone"),
                            0,
                            null,
                            false,
                            shopJson.optString("category"),
                            shopJson.optString("type"),
                            shopJson.optString("description"),
                            shopJson.optString("scheduleString"),
                            shopJson.optDouble("alt"),
                            shopJson.optString("hallId"),
                            shopJson.optInt("isoo") == 1,
                            shopJson.optString("img")
                    );
                    shopItems.add(shop);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return shopItems;
    }

    /**
     * Applies the same per-store mapping as toShopList, keeping parsed shops in a local list.
     */
    @Override
    public Shop toShop(Object object) {
        JSONArray shopJsonArray;
        Shop shop;
        List<Shop> shopItems = new ArrayList<>();

        shopJsonArray = ((JSONObject) object).optJSONArray("stores");
        if (shopJsonArray != null) {
            for (int i = 0; i < shopJsonArray.length(); i++) {
                try {
                    JSONObject shopJson = shopJsonArray.getJSONObject(i);
                    shop = new Shop(shopJson.optInt("id"),
                            shopJson.optString("name"),
                            shopJson.optString("city"),
                            shopJson.optString("zip"),
                            shopJson.optString("address"),
                            shopJson.optDouble("lat"),
                            shopJson.optDouble("lng"),
                            shopJson.optString("phone"),
                            0,
                            null,
                            false,
                            shopJson.optString("category"),
                            shopJson.optString("type"),
                            shopJson.optString("description"),
                            shopJson.optString("scheduleString"),
                            shopJson.optDouble("alt"),
                            shopJson.optString("hallId"),
                            shopJson.optInt("isoo") == 1,
                            shopJson.optString("img")
                    );
                    shopItems.add(shop);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Exactly one parsed store is returned, and zero or several give null. An array of two
        // where one fails to parse still returns the other.
        if (shopItems.size() == 1) {
            shop = shopItems.get(0);
        } else {
            shop = null;
        }
        return shop;
    }
}
