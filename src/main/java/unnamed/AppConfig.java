package unnamed;

public abstract class AppConfig {
    private static AppConfig instance;

    private String apiPrefix;
    private String host;
    private String accessKey;
    private String currency;
    private float searchRadius;
    private String trackingId;
    private String language;
    private String basePath;
    private String apiVersion;
    private String aakKey;
    private String appCode;
    private String locale;
    private boolean debugMode;

    public AppConfig() {
    }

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

    public void setApiVersion(String api) {
        this.apiVersion = api;
    }

    public void setApiPrefix(String prefix) {
        this.apiPrefix = prefix;
    }

    public String getApiPrefix() {
        return this.apiPrefix;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setLocale(String str) {
        this.locale = str;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public void setAccessKey(String key) {
        this.accessKey = key;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String ln) {
        this.language = ln;
    }

    public float getSearchRadius() {
        return this.searchRadius;
    }

    public void setSearchRadius(String radius) {
        this.searchRadius = Float.parseFloat(radius);
    }

    public String getAppCode() {
        return this.appCode;
    }

    public void setAppCode(String code) {
        this.appCode = code;
    }

    public void setTrackingId(String str) {
        this.trackingId = str;
    }

    public String getAakKey() {
        return this.aakKey;
    }

    public void setAakKey(String key) {
        this.aakKey = key;
    }
}
