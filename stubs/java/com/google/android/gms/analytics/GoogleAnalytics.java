/*
 * Stand-in for Google Analytics v4 (Google Play services analytics), which no registry here serves.
 * Only the members the app calls: trackers keep the hits they are sent, in memory; nothing leaves
 * the device.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the given xml resource (its settings are not read). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
