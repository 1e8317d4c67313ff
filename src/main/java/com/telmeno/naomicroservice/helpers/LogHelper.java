/*
 * Thin wrappers over android.util.Log: debug always logs under the fixed NaoMicroService tag,
 * while i, w and e use whatever tag the caller passes.
 */
package com.telmeno.naomicroservice.helpers;

import android.util.Log;

/**
 * The micro service's log, on android.util.Log.
 */
public class LogHelper {
	private static final String TAG = "NaoMicroService";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
