/*
 * Process-wide singleton that reads and writes longs in the app's default SharedPreferences and
 * looks up string resources, both through the context given to setContext. Reads fall back to
 * defaults when no context has been set, while putLong needs one.
 */
package com.telmeno.sitedata.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore {
	private static final PreferenceStore instance = new PreferenceStore();
	private Context context;

	public static final PreferenceStore getInstance() {
		return instance;
	}

	/**
	 * With a context, a missing key gives -1, which DownloadItem treats as never downloaded;
	 * without one the result is 0.
	 */
	public final long getLong(String key) {
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(
					context.getApplicationContext()).getLong(key, -1L);
		}
		return 0;
	}

	/**
	 * A setting of the app: its string resource of that name, else the given default (also without
	 * a context).
	 */
	public final String getSetting(String name, String def) {
		int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? def : context.getString(id);
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final void putLong(String key, long value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
