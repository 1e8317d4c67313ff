package net.norlanex.mwc15.mapping.mwc.smartfood.controller.business;

import android.content.Context;

import java.util.ArrayList;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess.CartDAO;

/**
 * Keeps one cached cart Order in memory and writes every change through CartDAO.
 */
public class CartBO {
    
    private CartDAO cartDAO;

    public CartBO() {
        cartDAO = new CartDAO();
    }
    /**
     * Field initializers run before the constructor body, so the cart is never null, even though
     * it is declared after the constructor.
     */
    private Order cart = new Order(null, null, new ArrayList<Menu>(), new Shop(), Order.STATUS_NOT_PAID);

    /**
     * An empty menu list counts as "not loaded yet". An empty cart therefore re-reads storage on
     * every call, while a cart holding menus is never re-read.
     */
    public Order getCart(Context context) {

        // Retrieve cart from local storage if it was not retrieved yet
        if (cart.getMenus().isEmpty()) {
            cart = cartDAO.retrieveCart(context);

            // In case the cart was not saved in local storage yet, a new one is created
            if (cart == null) {
                // Storage had no saved cart, so a new unpaid one with no menus is used.
                cart = new Order(null, null, new ArrayList<Menu>(), new Shop(), Order.STATUS_NOT_PAID);
            }
        }

        return cart;
    }

    /**
     * Counts units, not distinct menus. For example, menus with quantities 2 and 3 give 5.
     */
    public int getCartSize(Context context) {
        int size = 0;

        for (int i = 0; i < getCart(context).getMenus().size(); ++i) {
            size += getCart(context).getMenus().get(i).getQuantity();
        }

        return size;
    }

    /**
     * Checks if there exists another current cart from a different shop different from the one
     * specified.
     *
     * @param shop Shop to compare with
     * @return true if another shop exists in the current cart, false otherwise
     */
    public boolean isAnotherCartActive(Context context, Shop shop) {
        Order order = getCart(context);

        // False when the cart has no menus, even if a different shop is still set on it.
        return (order.getShop() != null && order.getShop().getShopID() != shop.getShopID() && order.getMenus().size() > 0);
    }

    /**
     * Adds the specified Menu item to the current cart
     *
     * @param context Context from which the method was called
     * @param menu    Menu to add
     * @param shop    Shop Menu belongs to
     */
    public void addMenuToCart(Context context, Menu menu, Shop shop) {
        // Menu exists in cart? May be cart was retrieved with values or empty already
        Order order = getCart(context);
        // The cart's shop is always replaced by this one. Call isAnotherCartActive first if menus
        // from different shops must not mix.
        order.setShop(shop);

        boolean exists = false;
        for (int i = 0; i < order.getMenus().size(); ++i) {
            // Menus are matched by menuID only. A repeat add raises the stored entry's quantity,
            // and the passed object is not stored.
            if (order.getMenus().get(i).getMenuID() == menu.getMenuID()) {
                exists = true;

                // Increase quantity
                int quantity = order.getMenus().get(i).getQuantity();
                order.getMenus().get(i).setQuantity(quantity + 1);
            }
        }

        // Add menu if it was not added to cart before
        if (!exists) {
            // The passed Menu object itself is stored. Its quantity is set to 1 and becomes
            // the count, and later changes to that object show up in the cart.
            menu.setQuantity(1);
            order.getMenus().add(menu);
        }

        // Persist changes
        cartDAO.persistCart(context, order);
    }

    /**
     * Removes the specified menu if exists
     *
     * @param context Context from which the method was called
     * @param menu    Menu to remove
     */
    public void removeMenuFromCart(Context context, Menu menu) {
        Order order = getCart(context);

        for (int i = 0; i < order.getMenus().size(); ++i) {
            if (order.getMenus().get(i).getMenuID() == menu.getMenuID()) {

                int quantity = order.getMenus().get(i).getQuantity();
                // A quantity of 3 drops to 2. At 1 the entry is removed instead of reaching 0.
                if (quantity > 1) {
                    order.getMenus().get(i).setQuantity(quantity - 1);
                } else {
                    order.getMenus().remove(i);
                }
            }
        }

        // Persist changes
        cartDAO.persistCart(context, order);
    }

    /**
     * Sets the paypal transaction id and dorvitor ids to the order
     *
     * @param context         Activity from which the method was called
     * @param dorviTorOrderId   Order id returned by DorviTor
     * @param dorviTorHistoryId History id returned by DorviTor
     * @param paypalPaymentId PayPal payment id
     */
    public void setCartOrderData(Context context, Integer dorviTorOrderId, Integer dorviTorHistoryId, String paypalPaymentId) {
        // The same cached Order is changed and saved. Its menus and shop are left as they are.
        Order order = getCart(context);

        // Add ids
        order.setDorviTorOrderId(dorviTorOrderId);
        order.setDorviTorHistoryId(dorviTorHistoryId);
        order.setPaypalTransactionId(paypalPaymentId);

        // Persist cart
        cartDAO.persistCart(context, order);

        cart = order;
    }

    /**
     * Sets the cart shop
     *
     * @param context Activity from which this method was called
     * @param shop    Shop to set
     */
    public void setCartShop(Context context, Shop shop) {
        Order order = getCart(context);

        order.setShop(shop);

        cartDAO.persistCart(context, order);

        cart = order;
    }

    /**
     * Empty shopping cart
     *
     * @param context Activity from which this method was called
     */
    public void emptyCart(Context context) {

        // The same Order object is reused. Its status code is not reset, and the next getCart
        // reloads from storage, which now holds this emptied cart.
        Order cart = getCart(context);
        cart.getMenus().clear();
        cart.setDorviTorHistoryId(null);
        cart.setDorviTorOrderId(null);
        cart.setPaypalTransactionId(null);
        cart.setPaypalToken(null);
        cart.setPaypalPayerId(null);
        cart.setShop(null);

        // Persist cart
        cartDAO.persistCart(context, cart);

        CartBO.this.cart = cart;
    }

    /**
     * Checks if the cart has a paypal token or a paypal transaction id
     *
     * @param context Activity from which method was called
     * @return true if cart is locked, false otherwise
     */
    public boolean isCartLocked(Context context) {
        // Once a PayPal token or transaction id is set, the cart stays locked until emptyCart
        // clears both.
        Order cart = getCart(context);
        return (cart.getPaypalToken() != null || cart.getPaypalTransactionId() != null);
    }

    /**
     * Sets the paypal token data of the current cart
     *
     * @param context Activity from which method was called
     * @param token   PayPal token to set
     * @param payerId PayPal payer id to set
     */
    public void setCartPaypalTokenData(Context context, String token, String payerId) {
        // The token and payer id are saved at once, so the lock from isCartLocked holds after a
        // restart.
        Order cart = getCart(context);
        cart.setPaypalToken(token);
        cart.setPaypalPayerId(payerId);

        // Persist cart
        cartDAO.persistCart(context, cart);

        CartBO.this.cart = cart;
    }
}
