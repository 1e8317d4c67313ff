/*
 * String constants naming tracked screens (SCREEN_), event actions (EVENT_) and event categories
 * (CATEGORY_ and a default). Every value is a compile-time constant, so Java inlines it into each
 * class that reads it; changing a value needs those classes recompiled too.
 */
package net.norlanex.mwc15.googleAnalitycs.helpers;

public class Constants {

    // Google Analitics events and screens name

    public static final String SCREEN_LOGIN = "Login";
    /**
     * Shares the text "Forgot password" with EVENT_FORGOT_PASSWORD; a screen view and an event hit
     * with it differ by hit type, not by the string.
     */
    public static final String SCREEN_FORGOT_PASSWORD = "Forgot password";
    public static final String SCREEN_MY_PROFILE = "My Profile";
    public static final String SCREEN_INFO = "Info";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_CHANGE_PASSWORD = "Change password";
    public static final String SCREEN_FINAL_CONFIRMATION = "Final confirmation";
    public static final String SCREEN_FINAL_CONFIRMATION_INFO = "Final confirmation info";
    public static final String SCREEN_NFC_BADGE = "NFC Badge";
    public static final String SCREEN_MY_REGISTRATION = "My Registration";
    /**
     * Joining two literals with + is a constant expression, so this is the single string "Connect
     * - Main screen"; every area name below repeats its prefix literally, so renaming an area
     * means editing each line.
     */
    public static final String SCREEN_SMARTCONNECT_INFO = "Connect - "+ "Main screen";
    public static final String SCREEN_SMARTCONNECT_CONTACT_DETAIL = "Connect - "+ "Contact Detail";
    public static final String SCREEN_SMARTCONNECT_HISTORY = "Connect - "+ "History";
    /**
     * Transport screens use the "Transport - " prefix while CATEGORY_TRANSPORT uses "F6.
     * Transport"; category and screen texts follow different schemes.
     */
    public static final String SCREEN_SMARTTRANSPORT_LEAVE_NOW = "Transport - "+ "Leaving now";
    public static final String SCREEN_SMARTTRANSPORT_AROUND_ME = "Transport - "+ "Around Me";
    public static final String SCREEN_SMARTTRANSPORT_TRANSPORT_DETAIL = "Transport - "+ "Transport Detail";
    public static final String SCREEN_SMARTFOOD_EAT_NOW = "Food - "+ "Eat now";
    /**
     * The reported text is "Food - By Cuisine", not the constant's name; reports show only the
     * value.
     */
    public static final String SCREEN_SMARTFOOD_ORDER_NOW = "Food - "+ "By Cuisine";
    public static final String SCREEN_SMARTFOOD_MY_ORDER = "Food - "+ "Orders";
    public static final String SCREEN_SMARTFOOD_AROUND_ME = "Food - "+ "Around Me";
    public static final String SCREEN_SMARTFOOD_SHOP_DETAIL = "Food - "+ "Shop Detail Screen";
    public static final String SCREEN_SMARTFOOD_CART = "Food - "+ "Cart";
    public static final String SCREEN_SMARTFOOD_PICKUP_INFO = "Food - "+ "Pickup Info";
    public static final String SCREEN_SMARTFOOD_QR_SCANNER = "Food - "+ "QR Scan";
    public static final String SCREEN_CREDENTIALS_VALIDATION = "Credentials validation";
    public static final String SCREEN_ADVANCEDMAPPING_MAPPING = "Mapping - "+ "Main Screen";
    /**
     * Event actions use the same area prefixes as the screen names above, so one area's screens
     * and events read alike in reports.
     */
    public static final String EVENT_SMARTCONNECT_SCANNED_CONTACT = "Connect - "+"Scanned contact";
    public static final String EVENT_SMARTCONNECT_ADD_TO_CONTACTS = "Connect - "+ "Add to contacts";
    public static final String EVENT_SMARTCONNECT_ADD_TO_MYMWC = "Connect - "+ "Add to MyMWC";
    public static final String EVENT_LOGIN_SUCCESSFUL = "Login successful";
    public static final String EVENT_LOGIN_FAILED = "Login failed";
    public static final String EVENT_NFC_SUCCESSFUL = "NFC successful";
    public static final String EVENT_FORGOT_PASSWORD = "Forgot password";
    public static final String EVENT_FORGOT_PASSWORD_FAILED = "Forgot password failed";
    public static final String EVENT_VALIDATE_CREDENTIALS = "Validate credentials";
    public static final String EVENT_SMARTTRANSPORT_TRANSPORT_DETAILS = "Transport - "+ "Transport details";
    public static final String EVENT_SMARTFOOD_SHOP_DETAILS = "Food - "+ "Shop details";
    public static final String EVENT_SMARTFOOD_PAY_PAYPAL = "Food - "+ "Pay PayPal";
    public static final String EVENT_SMARTFOOD_PAYMENT_CONFIRMED = "Food - "+ "Payment confirmed";
    public static final String EVENT_SMARTFOOD_PICKUP_NFC_TAG = "Food - "+ "Pickup NFC Tag";
    public static final String EVENT_SMARTFOOD_PICKUP_QR = "Food - "+ "Pickup QR";
    public static final String EVENT_ADVANCEDMAPPING_ROUTE_CALCULATION = "Mapping - "+ "Route calculation";
    public static final String EVENT_ADVANCEDMAPPING_LAYER_ACTIVATED = "Mapping - "+ "Layer activated";
    public static final String EVENT_ADVANCEDMAPPING_LAYER_DEACTIVATED = "Mapping - "+ "Layer deactivated";
    /**
     * Plain category value with no area code, unlike the CATEGORY_ values below.
     */
    public static final String DEFAULT_EVENTS_CATEGORY = "ACTION";
    /**
     * Category values carry a letter and number code before the area name, e.g. "F5. Mapping";
     * that code is part of the string sent.
     */
    public static final String CATEGORY_MAPPING = "F5. Mapping";
    public static final String CATEGORY_TRANSPORT = "F6. Transport";
    public static final String CATEGORY_FOOD = "F6. Food";

}
