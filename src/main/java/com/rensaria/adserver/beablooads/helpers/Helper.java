package com.rensaria.adserver.beablooads.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state the ad client needs: network and screen density.
 */
public class Helper {

    /**
     * True when the active network reports connected
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The screen's density scale (1 for mdpi, 2 for xhdpi)
     */
    public static float getScaleFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The app's string setting of this name, or the default when the app has none
     */
    public static String getSetting(Context context, String name, String defaultValue) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }
}
