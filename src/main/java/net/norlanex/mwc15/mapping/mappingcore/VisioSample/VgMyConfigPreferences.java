package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The map in use: its configuration file, the secret and licence URL that activate it, and its
 * version. Stored in the app's preferences so the next start loads the same map.
 */
public class VgMyConfigPreferences {

    private static final String PREFERENCES = "vgMyConfigPreferences";

    public String mConfigurationFile = "";
    public long mSecret = 0;
    public String mLicenseURL = "";
    public String mVersion = "";

    /**
     * The stored map, or null when none was stored.
     */
    public static VgMyConfigPreferences getFromPreferences(Context pContext) {
        SharedPreferences lPrefs = pContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!lPrefs.contains("configurationFile")) {
            return null;
        }
        VgMyConfigPreferences lConfig = new VgMyConfigPreferences();
        lConfig.mConfigurationFile = lPrefs.getString("configurationFile", "");
        lConfig.mSecret = lPrefs.getLong("secret", 0);
        lConfig.mLicenseURL = lPrefs.getString("licenseURL", "");
        lConfig.mVersion = lPrefs.getString("version", "");
        return lConfig;
    }

    public void save(Context pContext) {
        pContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("configurationFile", mConfigurationFile)
                .putLong("secret", mSecret)
                .putString("licenseURL", mLicenseURL)
                .putString("version", mVersion)
                .commit();
    }
}
