/*
 * Schedules a one-shot wake-up alarm that starts the service named in the default shared
 * preferences, and cancels it. Both calls build the PendingIntent the same way, so cancelAlarm
 * matches what startAlarm set. Without a stored name neither call does anything.
 */
package com.telmeno.naomicroservice.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.helpers.PrefHelper;

/**
 * Starts the app's micro service (recovery mode) after a delay, through the AlarmManager. The
 * service class is the one the app stores under PrefHelper.PREF_RECOVERY_SERVICE_NAME.
 */
public class ServiceAlarm {

	private static PendingIntent pendingIntent(Context context, int flags) {
		String service = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getString(PrefHelper.PREF_RECOVERY_SERVICE_NAME, null);
		if (service == null) {
			return null;
		}
		Intent intent = new Intent().setClassName(context, service);
		// Request code 0 with an equal intent gives one shared PendingIntent, so a second
		// startAlarm replaces the pending alarm rather than adding another.
		return PendingIntent.getService(context, 0, intent, flags);
	}

	public static void startAlarm(Context context, long delayMs) {
		PendingIntent intent = pendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
		if (intent == null) {
			LogHelper.debug("ServiceAlarm: no recovery service to start");
			return;
		}
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Elapsed realtime keeps counting in sleep and ignores clock changes, and the WAKEUP type
		// wakes the device: delayMs 5000 fires about five seconds from now.
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs, intent);
	}

	public static void cancelAlarm(Context context) {
		// FLAG_NO_CREATE gives null when no such PendingIntent exists, so cancelling with nothing
		// pending does nothing.
		PendingIntent intent = pendingIntent(context, PendingIntent.FLAG_NO_CREATE);
		if (intent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(intent);
			intent.cancel();
		}
	}
}
