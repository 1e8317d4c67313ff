/*
 * Wraps the app's default SharedPreferences behind two singletons, instance and instanceApp. Each
 * one holds its own context, so setActivity must be called on the one in use before any get, put
 * or getSetting; otherwise the null context throws. Both instances read and write the same default
 * preferences file. The key prefixes group entries into logger and reporting settings.
 */
package com.telmeno.naomicroservice.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PrefHelper {
	public static final String PREF_USER_LOGIN = "[logger]user_login";
	public static final String PREF_USER_PASSWORD = "[logger]user_password";
	public static final String PREF_USER_NAME = "[logger]user_name";
	public static final String PREF_USER_CREDENTIAL = "[logger]user_credential";
	public static final String PREF_APP_KEY = "[logger]logs_app_key";
	public static final String PREF_APP_NAME = "[logger]app_name";
	public static final String PREF_RECOVERY_SERVICE_NAME = "[logger]recovery_service";
	public static final String PREF_ALERTS_DETECTIONS = "[reporting]alerts_detection";
	public static final String PREF_REPORTING_ID = "[reporting]id";
	public static final String PREF_REPORTING_DATE = "[reporting]date";
	public static final String PREF_WATCHED_ALERTS = "[reporting]watched_alerts";

	private final static PrefHelper instance = new PrefHelper();
	private final static PrefHelper instanceApp = new PrefHelper();
	private Context activity = null;

	public static final PrefHelper instance() {
		return instance;
	}

	public static final PrefHelper instanceApp() {
		return instanceApp;
	}

	public void setActivity(Context _activity) {
		activity = _activity;
	}

	/**
	 * A setting of the app: its string resource of that name, else the given default.
	 */
	public String getSetting(String name, String def) {
		// getIdentifier returns 0 when no string resource has that name, which selects the
		// default.
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		return id == 0 ? def : activity.getString(id);
	}

	public long getLong(String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		// Missing keys return -1 here, null from getString and false from getBoolean, so a stored
		// -1 or false cannot be told apart from an absent key.
		return prefs.getLong(key, -1);
	}

	public String getString(String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		return prefs.getString(key, null);
	}

	public boolean getBoolean(String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		return prefs.getBoolean(key, false);
	}

	public void put(String key, long val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		Editor editor = prefs.edit();
		editor.putLong(key, val);
		// commit writes synchronously before returning, and its success flag is ignored; the same
		// holds for the other put overloads.
		editor.commit();
	}

	public void put(String key, String val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		Editor editor = prefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	public void put(String key, boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		Editor editor = prefs.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

}
