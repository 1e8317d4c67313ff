/*
 * Static helpers that pass warnings and errors to Android's Log under the given tag; init and
 * onError only create the lazily built single instance.
 */
package com.telmeno;

import android.util.Log;

public class Logger {

	private static Logger _instance = null;

	private Logger() {
	}

	private static Logger getInstance() {
		if (_instance == null) {
			synchronized (Logger.class) {
				if (_instance == null) {
					_instance = new Logger();
				}
			}

		}
		return _instance;
	}

	public static void init() {
		Logger.getInstance();
	}

	public static void onError() {
		Logger.getInstance();
	}

	public static void warn(String name, String warnMsg) {
		Log.w(name, warnMsg);
	}

	public static void error(String name, String errMsg) {
		Log.e(name, errMsg);
	}
}
