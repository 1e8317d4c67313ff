/*
 * Holds a single shared constant, MAX_CART_ITEMS, set to 5.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model;

/**
 * SmartFood constants values
 *
 */
public class SmartFoodConstants {

    public static final int MAX_CART_ITEMS = 5;
}
