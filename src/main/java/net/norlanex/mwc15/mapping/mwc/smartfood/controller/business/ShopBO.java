/*
 * Forwards shop lookups, by id or as the full list, to the single ShopDAO that each ShopBO creates
 * in its constructor and keeps.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.controller.business;

import java.util.List;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess.ShopDAO;

public class ShopBO {

    private ShopDAO shopDAO;

    public ShopBO() {
        shopDAO = new ShopDAO();
    }

    public Shop retrieveShop(int shopId) {
        return shopDAO.retrieveShop(shopId);
    }

    public List<Shop> retrieveShops() {
        return shopDAO.retrieveShops();
    }
}
