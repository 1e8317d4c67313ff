/*
 * Shared constants: a time value for when no waiting times exist, the names of the food outlet
 * categories with Other as the fallback, the type codes that divide waiting times into transport
 * and food, and a tab parameter key with its two transport values.
 */
package net.norlanex.mwc15.mapping.mwc.common.utils;

public class Constant {

    public final static int NO_WAITING_TIMES_TIME = 36000;

    public final static String SMARTFOOD_CATEGORY_COLD_HOT_SANDWICHES_AND_SALADS = "Cold/Hot Sandwiches & Salads";
    public final static String SMARTFOOD_CATEGORY_INTERNATIONAL = "International";
    public final static String SMARTFOOD_CATEGORY_ASIAN = "Asian";
    public final static String SMARTFOOD_CATEGORY_MEDITERRANEAN = "Mediterranean";
    public final static String SMARTFOOD_CATEGORY_BURGER = "Burger";
    public final static String SMARTFOOD_CATEGORY_ITALIAN_FOCCACERIA = "Italian - Focacceria";
    public final static String SMARTFOOD_CATEGORY_CHICKEN = "Chicken";
    public final static String SMARTFOOD_CATEGORY_SEAFOOD = "Seafood";
    public final static String SMARTFOOD_CATEGORY_TAPAS_BAR = "Tapas Bar";
    public final static String SMARTFOOD_CATEGORY_TURKISH_HALAL = "Turkish - Halal";
    public final static String SMARTFOOD_CATEGORY_SIRIAN = "Sirian";
    public final static String SMARTFOOD_CATEGORY_SYRIAN = "Syrian";
    public final static String SMARTFOOD_CATEGORY_DEFAULT = "Other";

    /**
     * Type codes that separate transport waiting times from food ones.
     */
    public final static String WAITING_TIMES_TYPE_CODE_TRANSPORT = "TRANSPORT";
    public final static String WAITING_TIMES_TYPE_CODE_FOOD = "FOOD";

    public static final String PARAM_TAB = "tab";
    public static final String PARAM_VALUE_TRANSPORT_AROUND_ME = "transportaroundme";
    public static final String PARAM_VALUE_TRANSPORT_LEAVE_NOW = "transportleavenow";
}
