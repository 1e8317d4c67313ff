/*
 * Stand-in for Crashlytics' legacy API (crash reporting), which no registry serves. Reports go to
 * the device log; nothing is sent.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    public static void start(Context context) {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
