/*
 * Serializable order or cart holding DorviTor order and history ids, a PayPal transaction id,
 * token and payer id, the list of Menu entries, the Shop and an int status code. CartBO uses one
 * Order as the live cart: it changes the list returned by getMenus in place and fills in the
 * PayPal and DorviTor fields as checkout proceeds.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Order information is handled by this class
 *
 */
public class Order implements Serializable {

    /**
     * The status codes are plain ints stored in statusCode. The constructor does not check that a
     * value is one of these.
     */
    public static final int STATUS_NOT_PAID = 0;
    public static final int STATUS_PAID_NOT_READY = 1;
    public static final int STATUS_PAID_READY = 2;
    public static final int STATUS_PAID_TO_BE_DELIVERED = 3;
    public static final int STATUS_PAID_CANCELLED = 4;
    public static final int STATUS_PAID_EXPIRED = 8;
    public static final int STATUS_PAID_DELIVERED = 16;
    public static final int STATUS_ERROR = 128;

    private static final long serialVersionUID = 1L;

    private Integer dorviTorOrderId;
    private Integer dorviTorHistoryId;
    private String paypalTransactionId;
    /**
     * CartBO treats the cart as locked while this field or paypalTransactionId is non-null, and
     * emptyCart clears both.
     */
    private String paypalToken;
    private String paypalPayerId;
    /**
     * getMenus returns this same list, so any change a caller makes through it changes the order
     * itself.
     */
    private ArrayList<Menu> menus;
    private Shop shop;
    /**
     * CartBO's emptyCart leaves this value untouched while it clears the other fields.
     */
    private int statusCode;

    /**
     * @param dorviTorOrderId   DorviTor order id
     * @param dorviTorHistoryId DorviTor history id
     * @param menus           Menus of the order
     * @param shop            Shop of the order
     * @param statusCode      Order status code
     */
    public Order(Integer dorviTorOrderId, Integer dorviTorHistoryId, ArrayList<Menu> menus,
                 Shop shop, int statusCode) {
        super();
        this.dorviTorOrderId = dorviTorOrderId;
        this.dorviTorHistoryId = dorviTorHistoryId;
        // The list is kept as passed, not copied. CartBO passes a fresh ArrayList each time it
        // builds a new cart.
        this.menus = menus;
        this.shop = shop;
        this.statusCode = statusCode;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getDorviTorOrderId() {
        return dorviTorOrderId;
    }

    public void setDorviTorOrderId(Integer dorviTorOrderId) {
        this.dorviTorOrderId = dorviTorOrderId;
    }

    public String getPaypalTransactionId() {
        return paypalTransactionId;
    }

    public void setPaypalTransactionId(String paypalTransactionId) {
        this.paypalTransactionId = paypalTransactionId;
    }

    public Integer getDorviTorHistoryId() {
        return dorviTorHistoryId;
    }

    public void setDorviTorHistoryId(Integer dorviTorHistoryId) {
        this.dorviTorHistoryId = dorviTorHistoryId;
    }

    public String getPaypalToken() {
        return paypalToken;
    }

    public void setPaypalToken(String paypalToken) {
        this.paypalToken = paypalToken;
    }

    public String getPaypalPayerId() {
        return paypalPayerId;
    }

    public void setPaypalPayerId(String paypalPayerId) {
        this.paypalPayerId = paypalPayerId;
    }
}
