/*
 * Holds one eagerly built SmartFoodFrontController whose constructor creates a ShopBO, OrderBO,
 * MenuBO, CartBO and PayPalWebService. The getters hand back those same objects, so every caller
 * going through getInstance shares their state, such as the cart that CartBO keeps in memory.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.controller;

import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.CartBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.MenuBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.OrderBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.business.ShopBO;
import net.norlanex.mwc15.mapping.mwc.smartfood.ws.PayPalWebService;

/**
 * Request broker, stores all singletons and returns the involved class instance when required
 */
public class SmartFoodFrontController {

    /**
     * Built during class initialization. The constructor is public, and any extra instance gets
     * its own business objects and its own cart.
     */
    protected static SmartFoodFrontController instance = new SmartFoodFrontController();
    protected ShopBO shopBO = null;
    protected OrderBO orderBO = null;
    protected MenuBO menuBO = null;
    protected CartBO cartBO = null;
    protected PayPalWebService paypalWs = null;

    public static SmartFoodFrontController getInstance() {
        return instance;
    }

    public SmartFoodFrontController() {
        shopBO = new ShopBO();
        orderBO = new OrderBO();
        menuBO = new MenuBO();
        cartBO = new CartBO();
        paypalWs = new PayPalWebService();
    }

    public ShopBO getShopBO() {
        return shopBO;
    }

    public OrderBO getOrderBO() {
        return orderBO;
    }

    public MenuBO getMenuBO() {
        return menuBO;
    }

    public CartBO getCartBO() {
        return cartBO;
    }

    public PayPalWebService getPayPalWS() {
        return paypalWs;
    }

}
