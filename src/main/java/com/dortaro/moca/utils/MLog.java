/*
 * Wraps android.util.Log under one tag and filters each call against a static level, which starts
 * at Info and is changed by setLogLevel.
 */
package com.dortaro.moca.utils;

import android.util.Log;

import com.dortaro.moca.MOCALogLevel;

/**
 * SDK logger. Messages above the configured level are dropped.
 */
public final class MLog {

    private static final String TAG = "MOCA";

    /**
     * One level for the whole process, shared by every caller.
     */
    private static MOCALogLevel _level = MOCALogLevel.Info;

    private MLog() {
    }

    public static void setLogLevel(MOCALogLevel level) {
        _level = level;
    }

    /**
     * A message passes when its level's ordinal is no greater than the configured one's, so the
     * enum's declaration order decides which levels show.
     */
    private static boolean enabled(MOCALogLevel level) {
        return _level.ordinal() >= level.ordinal();
    }

    public static void v(String msg) {
        if (enabled(MOCALogLevel.Verbose)) Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (enabled(MOCALogLevel.Debug)) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (enabled(MOCALogLevel.Info)) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (enabled(MOCALogLevel.Warning)) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (enabled(MOCALogLevel.Error)) Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        if (enabled(MOCALogLevel.Error)) Log.e(TAG, msg, t);
    }

    /**
     * Always logged, whatever the level.
     */
    public static void wtf(String msg, Throwable t) {
        Log.wtf(TAG, msg, t);
    }
}
