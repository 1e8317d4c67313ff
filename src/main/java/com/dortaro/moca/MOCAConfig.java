package com.dortaro.moca;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.dortaro.moca.utils.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The MOCA configuration class.
 *
 * One can create a config object in a few ways:
 * <p><ul>
 * <li> MOCAConfig.loadFromProperties() - retrieve it from a properties file
 * <li> MOCAConfig.getDefault() - retrieve it based on meta data in AndroidManifest.xml file
 * <li> manually specify each property using one of construction methods
 * </ul><p>
 */

public final class MOCAConfig
{
    ///////////////////////////////////////////////////////////////////
    // Constants
    //

    /**
     * Default value for logging level.
     */
    public static final MOCALogLevel	DEFAULT_LOG_LEVEL = MOCALogLevel.Info;

    /**
     * Default value for disk cache size in MB.
     */
    public static final int				DEFAULT_CACHE_DISK_SIZE_IN_MB = 100;

    /**
     * Default value of beacon and place fetch interval.
     */
    public static final long			DEFAULT_DATA_FETCH_INTERVAL_MS = 60 * 60 * 1000L;

    /**
     * Default value of event upload interval.
     */
    public static final long			DEFAULT_EVENT_UPLOAD_INTERVAL_MS = 15 * 60 * 1000L;

    /**
     * Default setting for proximity service automatic initialization on startup.
     */
    public static final boolean			DEFAULT_PROXIMITY_SERVICE_ENABLED = true;

    /**
     * Default setting for GPS service automatic initialization on startup.
     */
    public static final boolean 		DEFAULT_GEOLOCATION_SERVICE_ENABLED = true;

    /**
     * Default setting for push services automatic initialization on startup.
     */
    public static final boolean 		DEFAULT_AUTOMATIC_PUSH_SETUP_ENABLED = true;

    ///////////////////////////////////////////////////////////////////
    // Config keys in AndroidManifest.xml (meta data section)
    //
    // Each value starting with 'moca.' is the key that will be used in dictionary.
    //

    /** Property moca.APP_KEY is required, application key and redundant secret */
    private static final String	MOCA_APP_KEY = "moca.APP_KEY";
    private static final String	MOCA_APP_SECRET = "moca.APP_SECRET";

    /** MOCA configuration element names */
    private static final String	MOCA_CACHE_DISK_SIZE_IN_MB = "moca.CACHE_DISK_SIZE_IN_MB";
    /**
     * These keys are used by both the manifest meta data and the properties file.
     */
    private static final String	MOCA_LOG_LEVEL = "moca.LOG_LEVEL";
    private static final String	MOCA_AUTOMATIC_PUSH_SETUP_ENABLED = "moca.AUTOMATIC_PUSH_SETUP_ENABLED";
    private static final String	MOCA_GEOLOCATION_SERVICE_ENABLED = "moca.GEOLOCATION_SERVICE_ENABLED";
    private static final String	MOCA_PROXIMITY_SERVICE_ENABLED = "moca.PROXIMITY_SERVICE_ENABLED";
    private static final String	MOCA_DATA_FETCH_INTERVAL_MS = "moca.DATA_FETCH_INTERVAL_MS";
    private static final String	MOCA_EVENT_UPLOAD_INTERVAL_MS = "moca.EVENT_UPLOAD_INTERVAL_MS";

    /** User configuration elements will start with the prefix */
    private static final String MOCA_CUSTOM_PREFIX = "moca.CUSTOM_";

    /** An expected custom property with the resource id of a push icon, used in some push templates */
    public static final String	MOCA_CUSTOM_PUSH_ICON = MOCA_CUSTOM_PREFIX + "PUSH_ICON";

    ///////////////////////////////////////////////////////////////////
    // Instance attributes
    //

    private String				_appKey;
    private String				_appSecret;
    /**
     * Field initializers hold the defaults, so any setting a factory leaves untouched keeps its
     * DEFAULT_ value.
     */
    private MOCALogLevel		_logLevel = DEFAULT_LOG_LEVEL;
    private int					_cacheDiskSizeInMB = DEFAULT_CACHE_DISK_SIZE_IN_MB;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour. Event uploads default to 15 * 60 * 1000 = 900,000
     * ms, fifteen minutes.
     */
    private long				_dataFetchIntervalMs = DEFAULT_DATA_FETCH_INTERVAL_MS;
    private long				_eventUploadIntervalMs = DEFAULT_EVENT_UPLOAD_INTERVAL_MS;
    private boolean				_automaticPushSetupEnabled = DEFAULT_AUTOMATIC_PUSH_SETUP_ENABLED;
    private boolean				_proximityServiceEnabled = DEFAULT_PROXIMITY_SERVICE_ENABLED;
    private boolean				_geoLocationServiceEnabled = DEFAULT_GEOLOCATION_SERVICE_ENABLED;
    /**
     * Keys are full meta data names including the prefix.
     */
    private Map<String, String>	_customProperties = new HashMap<>();

    /**
     * Private, so instances come only from the static factories.
     */
    private MOCAConfig()
    {
    }

    public static MOCAConfig getDefault(Application application) throws MOCAException
    {
        try
        {
            PackageManager pm = application.getPackageManager();

            // Read application info including meta data
            ApplicationInfo ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if ( ai == null )
                throw new MOCAException(MOCAException.ErrorCode.InvalidConfiguration,
                        "Cannot read application meta data  from AndroidManifest.xml");

            // Parse out meta data values into a MOCAConfig object
            Bundle metaData = ai.metaData;
            if ( metaData == null )
                throw new MOCAException(MOCAException.ErrorCode.InvalidConfiguration,
                        "Cannot read meta data bundle  from AndroidManifest.xml");

            String appKey = metaData.getString(MOCA_APP_KEY);
            // The key must contain more than whitespace; a value of "   " is rejected.
            if ( appKey == null || appKey.trim().length() == 0 )
                throw new MOCAException(MOCAException.ErrorCode.InvalidConfiguration,
                        "Failed to load MOCA app key '" + MOCA_APP_KEY + "' from AndroidManifest.xml");

            String appSecret = metaData.getString(MOCA_APP_SECRET);
            if ( appSecret == null || appSecret.trim().length() == 0 )
                throw new MOCAException(MOCAException.ErrorCode.InvalidConfiguration,
                        "Failed to load MOCA app key '" + MOCA_APP_SECRET + "' from AndroidManifest.xml");

            MOCAConfig config = new MOCAConfig();

            config.setAppKey(appKey);
            config.setAppSecret(appSecret);
            config.setAutomaticPushSetupEnabled(metaData.getBoolean(MOCA_AUTOMATIC_PUSH_SETUP_ENABLED, DEFAULT_AUTOMATIC_PUSH_SETUP_ENABLED));
            config.setGeoLocationServiceEnabled(metaData.getBoolean(MOCA_GEOLOCATION_SERVICE_ENABLED, DEFAULT_GEOLOCATION_SERVICE_ENABLED));
            config.setProximityServiceEnabled(metaData.getBoolean(MOCA_PROXIMITY_SERVICE_ENABLED, DEFAULT_PROXIMITY_SERVICE_ENABLED));

            config.setCacheDiskSizeInMB(metaData.getInt(MOCA_CACHE_DISK_SIZE_IN_MB, DEFAULT_CACHE_DISK_SIZE_IN_MB));
            // Matched by enum name ignoring case; a missing or unknown name keeps
            // DEFAULT_LOG_LEVEL.
            config.setLogLevel(getLogLevel(metaData.getString(MOCA_LOG_LEVEL), DEFAULT_LOG_LEVEL));
            config.setDataFetchIntervalMs(getLong(metaData, MOCA_DATA_FETCH_INTERVAL_MS, DEFAULT_DATA_FETCH_INTERVAL_MS));
            config.setEventUploadIntervalMs(getLong(metaData, MOCA_EVENT_UPLOAD_INTERVAL_MS, DEFAULT_EVENT_UPLOAD_INTERVAL_MS));

            // Read all keys starting with prefix 'moca.CUSTOM_' and add them with their values to config map
            Set<String> keys = metaData.keySet();
            String key;
            Object value;
            // Prefixed keys are stored with the prefix intact, so "moca.CUSTOM_PUSH_ICON" is found
            // under that full name, matching MOCA_CUSTOM_PUSH_ICON. All other bundle keys are
            // skipped.
            for ( Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                key = it.next();
                if ( !key.startsWith(MOCA_CUSTOM_PREFIX) )
                    continue;	// Ignore keys not starting with MOCA custom prefix
                value = metaData.get(key);
                // Values that are not strings are stored through toString(), so an integer 42 is
                // kept as "42". A null value is stored as null.
                config.setCustomProperty(key, value == null ? null : value.toString());
            }

            return config;

        }
        catch ( Exception ex )
        {
            // Every failure in the try block ends here, including the MOCAExceptions thrown above
            // for a missing bundle or app key and NameNotFoundException from the package manager.
            // Callers therefore always get InvalidConfiguration, with the specific failure kept as
            // the inner exception.
            throw new MOCAException(MOCAException.ErrorCode.InvalidConfiguration,
                    "Get MOCA configuration from AndroidManifest.xml failed", ex);
        }
    }

    /**
     * Reads the value as a string. A missing value or "auto" in any case yields the default, and
     * text that does not parse as a long also falls back to the default, without logging. Every
     * path assigns result, so the returned Long is never null when the setters unbox it.
     */
    private static Long getLong(Bundle metaData, String key, long defaultValue) {
        Long result = null;
        Object o = metaData.get(key);
        String s = o == null ? null : o.toString();
        if (s == null || "auto".equalsIgnoreCase(s))
            result = defaultValue;
        else
        {
            try
            {
                result = Long.parseLong(s);
            }
            catch (Exception ex) { result = defaultValue; }
        }
        return result;
    }

    /**
     * Sets only key and secret, without checking them. Every other setting keeps its field
     * default.
     */
    public static MOCAConfig getDefault(String appKey, String appSecret)
    {
        MOCAConfig cfg = new MOCAConfig();
        cfg.setAppKey(appKey);
        cfg.setAppSecret(appSecret);
        return cfg;
    }

    /**
     * Creates a MOCA configuration object using values loaded from given file name in the assets folder.
     *
     * @param resName name of the properties file in the assets folder.
     * @return initialized MOCAConfig object
     */
    public static MOCAConfig loadFromProperties(Context context, String resName) throws IOException
    {
        Properties configurationProperties = new Properties();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(resName);
        // The asset must use java.util.Properties key=value syntax; if the asset is not found,
        // open throws IOException to the caller.
        try
        {
            configurationProperties.load(inputStream);
        }
        finally
        {
            inputStream.close();
        }
        return loadFromProperties(context, configurationProperties);
    }

    static public MOCAConfig loadFromProperties(Context context, Properties config) throws IOException
    {
        // Key and secret must both be present in the properties; a missing one throws IOException
        // naming the key. The other settings fall back to their defaults.
        String appKey = getRequiredString(config, MOCA_APP_KEY);
        String appSecret = getRequiredString(config, MOCA_APP_SECRET);
        MOCAConfig mocaConfig = new MOCAConfig();
        mocaConfig.setAppKey(appKey);
        mocaConfig.setAppSecret(appSecret);
        mocaConfig.setAutomaticPushSetupEnabled(getBool(config, MOCA_AUTOMATIC_PUSH_SETUP_ENABLED, DEFAULT_AUTOMATIC_PUSH_SETUP_ENABLED));
        mocaConfig.setGeoLocationServiceEnabled(getBool(config, MOCA_GEOLOCATION_SERVICE_ENABLED, DEFAULT_GEOLOCATION_SERVICE_ENABLED));
        mocaConfig.setProximityServiceEnabled(getBool(config, MOCA_PROXIMITY_SERVICE_ENABLED, DEFAULT_PROXIMITY_SERVICE_ENABLED));
        mocaConfig.setCacheDiskSizeInMB(getInt(config, MOCA_CACHE_DISK_SIZE_IN_MB, DEFAULT_CACHE_DISK_SIZE_IN_MB));
        mocaConfig.setLogLevel(getLogLevel(config, MOCA_LOG_LEVEL, DEFAULT_LOG_LEVEL));
        mocaConfig.setDataFetchIntervalMs(getLong(config, MOCA_DATA_FETCH_INTERVAL_MS, DEFAULT_DATA_FETCH_INTERVAL_MS));
        mocaConfig.setEventUploadIntervalMs(getLong(config, MOCA_EVENT_UPLOAD_INTERVAL_MS, DEFAULT_EVENT_UPLOAD_INTERVAL_MS));
        return mocaConfig;
    }

    ///////////////////////////////////////////////////////////////////
    // Getters and setters
    //

    /**
     * Gets application key.
     *
     * @return current application key
     */
    public String getAppKey() {
        return _appKey;
    }

    /**
     * Sets application key.
     *
     * @param appKey new application key
     */
    protected void setAppKey(String appKey) { _appKey = appKey; }

    /**
     * Gets redundant application secret.
     *
     * @return current redundant application secret.
     */
    public String getAppSecret() {
        return _appSecret;
    }

    /**
     * Sets redundant application secret.
     *
     * @param appSecret the application secret
     */
    protected void setAppSecret(String appSecret) {
        this._appSecret = appSecret;
    }

    /**
     * Gets logging level set for the SDK.
     *
     * @return current logging level as MOCALogLevel enum value
     */
    public MOCALogLevel getLogLevel() {
        return _logLevel;
    }

    /**
     * Sets logging level for internal SDK logger.
     *
     * @param logLevel required logging level
     */
    protected void setLogLevel(MOCALogLevel logLevel) {
        _logLevel = logLevel;
    }

    /**
     * Gets disk cache size in megabytes.
     *
     * @return current disk cache size limit in MB
     */
    public int getCacheDiskSizeInMB() {
        return _cacheDiskSizeInMB;
    }

    /**
     * Sets disk cache size in megabytes.
     *
     * @param cacheDiskSizeInMB new disk cache size limit in MB
     */
    protected void setCacheDiskSizeInMB(int cacheDiskSizeInMB) {
        _cacheDiskSizeInMB = cacheDiskSizeInMB;
    }

    /**
     * Gets current value of automatic setup of push services.
     *
     * This value is true by default.
     *
     * @return current setting for automatic push setup on app start
     */
    public boolean isAutomaticPushSetupEnabled() {
        return _automaticPushSetupEnabled;
    }

    /**
     * Enables or disables automatic push services initialization on MOCA SDK setup.
     *
     * @param automaticPushSetupEnabled new value of automatic push setup
     */
    protected void setAutomaticPushSetupEnabled(boolean automaticPushSetupEnabled) {
        _automaticPushSetupEnabled = automaticPushSetupEnabled;
    }

    /**
     * Gets current value of automatic setup of Proximity Services.
     *
     * This value is true by default.
     *
     * @return current setting for proximity service setup on app start
     */
    public boolean isProximityServiceEnabled() {
        return _proximityServiceEnabled;
    }

    protected void setProximityServiceEnabled(boolean proximityServiceEnabled) {
        _proximityServiceEnabled = proximityServiceEnabled;
    }

    public boolean isGeoLocationServiceEnabled() {
        return _geoLocationServiceEnabled;
    }

    protected void setGeoLocationServiceEnabled(boolean geoLocationServiceEnabled) {
        _geoLocationServiceEnabled = geoLocationServiceEnabled;
    }

    public long getDataFetchIntervalMs() {
        return _dataFetchIntervalMs;
    }

    public void setDataFetchIntervalMs(long dataFetchIntervalMs) {
        _dataFetchIntervalMs = dataFetchIntervalMs;
    }

    public long getEventUploadIntervalMs() {
        return _eventUploadIntervalMs;
    }

    public void setEventUploadIntervalMs(long eventUploadIntervalMs) {
        _eventUploadIntervalMs = eventUploadIntervalMs;
    }

    /**
     * Sets a user property in the configuration (public method).
     *
     * @param key the custom property key
     * @param value the custom property value (string)
     */
    public void setCustomProperty(String key, String value) {
        // A null key is rejected. A null value is accepted, and putting an existing key replaces
        // its value.
        if ( key == null ) throw new IllegalArgumentException("Custom key must not be null");
        _customProperties.put(key, value);
    }

    /**
     * Reads a user property from the configuration.
     *
     * @param customKey the custom property key
     * @return custom property value
     */
    public String getCustomProperty(String customKey) {
        // Returns null both for an absent key and for a key stored with a null value.
        return _customProperties.get(customKey);
    }

    public int minSdkVersion() {
        return 15;
    }

    ///////////////////////////////////////////////////////////////////
    // Implementation details
    //

    private static MOCALogLevel getLogLevel(Properties p, String key, MOCALogLevel defaultValue)
    {
        // A missing key gives null, which matches no enum name, so the default is returned.
        String s = p.getProperty(key);
        for ( MOCALogLevel val : MOCALogLevel.values() )
            if ( val.name().equalsIgnoreCase(s) )
                return val;
        return defaultValue;
    }

    private static MOCALogLevel getLogLevel(String s, MOCALogLevel defaultValue) {
        for ( MOCALogLevel val : MOCALogLevel.values() )
            if ( val.name().equalsIgnoreCase(s) )
                return val;
        return defaultValue;
    }

    /**
     * Integer.valueOf(null) also throws NumberFormatException, so both a missing key and a value
     * like "100MB" log a warning and return the default.
     */
    private static int getInt(Properties p, String key, int defaultValue)
    {
        String value = p.getProperty(key);
        int result;
        try
        {
            result = Integer.valueOf(value);
        }
        catch ( NumberFormatException ign )
        {
            MLog.w("Expected integer value of property '" + key + "'. Using default.");
            result = defaultValue;
        }
        return result;
    }

    /**
     * As in getInt: a missing or non-numeric value logs a warning and returns the default.
     */
    private static long getLong(Properties p, String key, long defaultValue)
    {
        String value = p.getProperty(key);
        long result;
        try
        {
            result = Long.valueOf(value);
        }
        catch ( NumberFormatException ign )
        {
            MLog.w("Expected long value of property '" + key + "'. Using default.");
            result = defaultValue;
        }
        return result;
    }

    private static boolean getBool(Properties p, String key, boolean defaultValue)
    {
        String value = p.getProperty(key);
        Boolean val;
        val = value != null ? Boolean.valueOf(value) : null;
        return val != null ? val : defaultValue;
    }

    /**
     * Only absence is rejected; an empty or blank value is returned as is.
     */
    private static String getRequiredString(Properties p, String key) throws IOException
    {
        String value = p.getProperty(key);
        if ( value == null )
            throw new IOException("Missing property " + key);
        return value;
    }
}
