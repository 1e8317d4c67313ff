/*
 * Small helpers for delayed work on the main thread, a compact timestamp, and a reporting
 * identifier kept per day in preferences.
 */
package com.telmeno.naomicroservice.helpers;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class NaoUtils {

	/**
	 * The runnable always runs on the main looper. The returned Handler lets the caller cancel it
	 * with removeCallbacks before the delay ends.
	 */
	public static Handler delayRunnable(Runnable runable, long time) {
		Handler timerHandler = new Handler(Looper.getMainLooper());
		timerHandler.postDelayed(runable, time);
		return timerHandler;
	}

	public static String getDateString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * The stored identifier is reused while its stored yyMMdd date equals today. Otherwise a new
	 * one is made from seven random characters, "_android" and the SDK level, for example
	 * "K3Z9QA1_android30", and both preferences are rewritten. PrefHelper.instance() must have a
	 * context set first.
	 */
	public static String getLocalIdentifier() {
		String identifier = null;
		String lastIddentifier = PrefHelper.instance().getString(
				PrefHelper.PREF_REPORTING_ID);
		String lastIdDate = PrefHelper.instance().getString(
				PrefHelper.PREF_REPORTING_DATE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
		Date now = new Date();
		String todayString = formatter.format(now);
		if (lastIddentifier == null || lastIdDate == null
				|| !todayString.equalsIgnoreCase(lastIdDate)) {
			String random = NaoUtils.randomString(7);
			identifier = random + "_android" + androidVersion();
			PrefHelper.instance().put(PrefHelper.PREF_REPORTING_ID,
					identifier);
			PrefHelper.instance()
					.put(PrefHelper.PREF_REPORTING_DATE, todayString);
		} else {
			identifier = lastIddentifier;
		}

		return identifier;
	}

	public static int androidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String randomString(int len) {
		String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(AB.charAt(new Random().nextInt(AB.length())));
		return sb.toString();
	}
}
