package net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.business;

import android.content.Context;
import android.content.SharedPreferences;

import net.norlanex.mwc15.utils.systeminfo.GetSystemInfo;

/**
 * The app's stored settings of the map area (first-run flags, the food cart), kept in the app's
 * private preferences, and the device type.
 */
public class ConfigurationBO {

    private static final String PREFERENCES = "sensibleData";

    /**
     * The stored value, or null when none was stored.
     */
    public String getSensibleData(Context ctx, String key) {
        return preferences(ctx).getString(key, null);
    }

    public void setSensibleData(Context ctx, String key, String value) {
        preferences(ctx).edit().putString(key, value).commit();
    }

    /**
     * Manufacturer and model, e.g. "samsung GT-I9300", as the device lists name devices.
     */
    public String getDeviceType(Context ctx) {
        return GetSystemInfo.getDeviceType(ctx);
    }

    private SharedPreferences preferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
