/*
 * Holds the app-wide settings (host, language, API key, service paths and order limit) in one
 * shared instance that setInstance installs and getInstance returns. ApiRequest reads the host,
 * language and key each time it builds or renders a request, and ShopManager and Checkout read
 * their service paths here, so a changed value takes effect on the next request.
 */
package unnamed;

public abstract class AppConfig {
    private static AppConfig instance;

    private String shopsUrl;
    private String host;
    private String ordersUrl;
    private String menuUrl;
    private float maxOrderAmount;
    private String basketUrl;
    private String language;
    private String basePath;
    private String pngBasePath;
    private String aakKey;
    private String payUrl;
    private String orderUrl;
    private boolean debugMode;

    public AppConfig() {
    }

    /**
     * Returns null until setInstance has run, so it must be set before any request is built.
     */
    public static AppConfig getInstance() {
        return instance;
    }

    public static void setInstance(AppConfig config) {
        instance = config;
    }

    public void setHost(String h) {
        this.host = h;
    }

    public String getHost() {
        return this.host;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setBasePath(String bPath) {
        this.basePath = bPath;
    }

    public void setPngBasePath(String bPath) {
        this.pngBasePath = bPath;
    }

    public void setShopsUrl(String url) {
        this.shopsUrl = url;
    }

    public String getShopsUrl() {
        return this.shopsUrl;
    }

    public String getMenuUrl() {
        return this.menuUrl;
    }

    public void setMenuUrl(String url) {
        this.menuUrl = url;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setOrderUrl(String url) {
        this.orderUrl = url;
    }

    public String getOrdersUrl() {
        return this.ordersUrl;
    }

    public void setOrdersUrl(String url) {
        this.ordersUrl = url;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String ln) {
        this.language = ln;
    }

    public float getMaxOrderAmount() {
        return this.maxOrderAmount;
    }

    /**
     * Parses the text as a float, e.g. "25.5" gives 25.5f; a malformed string throws
     * NumberFormatException and null throws NullPointerException, in both cases leaving the old
     * value in place.
     */
    public void setMaxOrderAmount(String amount) {
        this.maxOrderAmount = Float.parseFloat(amount);
    }

    public String getPayUrl() {
        return this.payUrl;
    }

    public void setPayUrl(String url) {
        this.payUrl = url;
    }

    public void setBasketUrl(String url) {
        this.basketUrl = url;
    }

    public String getAakKey() {
        return this.aakKey;
    }

    public void setAakKey(String key) {
        this.aakKey = key;
    }
}
