package com.dortaro.moca.utils;

import android.app.Application;

import com.dortaro.moca.MOCA;

/**
 * Facts about the host app.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * The app's label, or "" while the SDK is not initialized.
     */
    public static String getAppName() {
        MOCA.LibContext context = MOCA.getLibContext();
        if (context == null) {
            return "";
        }
        Application app = context.getApplication();
        return String.valueOf(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));
    }
}
