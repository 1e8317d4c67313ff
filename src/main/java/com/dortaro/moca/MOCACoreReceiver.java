/*
 * Routes each received broadcast to a handler chosen by its intent action. onReceive drops every
 * intent while the MOCA SDK is not initialized; otherwise it calls goAsync, runs
 * handleIncomingMessage on the same thread, and always finishes the pending result. Sync, upload
 * and power-connected intents are passed on to SyncService, location and geofence intents to the
 * library's GeoManager, and power-disconnected and boot intents are only logged.
 */
package com.dortaro.moca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.GeofencingEvent;
import com.dortaro.moca.location.GeoManager;
import com.dortaro.moca.services.SyncService;
import com.dortaro.moca.utils.MLog;

/**
 * Receives Android system broadcasts and MOCA intents and dispatches them to the MOCA handlers.
 */
public class MOCACoreReceiver extends BroadcastReceiver
	{
	///////////////////////////////////////////////////////////////////
	// Constants
	//

	/** Intent action names for core broadcast events */
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
	public static final String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
	public static final String LOCATION = "com.dortaro.moca.LOCATION";
	public static final String GEOFENCE = "com.dortaro.moca.GEOFENCE";
	public static final String ACTION_SYNC = "com.dortaro.moca.ACTION_SYNC";
	public static final String ACTION_UPLOAD = "com.dortaro.moca.ACTION_UPLOAD";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Context appContext = context.getApplicationContext();
		try {
			// Returning here, before goAsync, lets the broadcast end normally with nothing left
			// pending.
			if (!MOCA.initialized()) {
				MLog.v("Ignoring received intent because MOCA SDK is not initialized");
				return;
			}

			// The handler runs synchronously below, and the finally block finishes the pending
			// result even when the handler throws, so the broadcast is never left open.
			final BroadcastReceiver.PendingResult pendingResult = goAsync();

			try {
				handleIncomingMessage(context, intent);
			}
			finally {
				pendingResult.finish();
			}
		}
		catch (Exception ex) {
			MLog.e( "OnReceive failed. Recover and continue", ex);
		}
	}

	private void handleIncomingMessage(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Calling equals on the constant means a null action matches no branch and reaches the
		// warning at the end.
		if ( LOCATION.equals(action) )
			handleLocation(context, intent);
		else
		if ( GEOFENCE.equals(action) )
			handleGeoFence(context, intent);
		else
		if ( ACTION_SYNC.equals(action) )
			handleSync(context, intent);
		else
		if ( ACTION_UPLOAD.equals(action) )
			handleUpload(context, intent);
		else
		if ( ACTION_POWER_CONNECTED.equals(action) )
			handlePowerOn(context, intent);
		else
		if ( ACTION_POWER_DISCONNECTED.equals(action) ) {
			// A power-disconnected intent goes to handleWakeup, which only logs.
			handleWakeup(context, intent);
		}
		else
		if ( BOOT_COMPLETED.equals(action) ) {
			handleBootCompleted(context, intent);
		}
		else {
			MLog.w("Unhandled intent " + action);
		}
	}

	static void handleUpload(Context context, Intent intent)
	{
		// The received intent is passed on unchanged, so SyncService gets the original action and
		// extras.
		SyncService.startServiceWithWakeLock(context, intent);
		MLog.d("handleUpload ok");
	}

	static void handleSync(Context context, Intent intent)
	{
		SyncService.startServiceWithWakeLock(context, intent);
		MLog.d("handleSync ok");
	}

	static void handleWakeup(Context context, Intent intent)
	{
		MLog.d("handleWakeup ok");
	}

	static void handleBootCompleted(Context context, Intent intent)
	{
		MLog.d("handleBootCompleted ok");
	}

	static void handlePowerOn(Context context, Intent intent)
	{
		SyncService.startServiceWithWakeLock(context, intent);
		MLog.d("handlePowerOn ok");
	}

	static void handleLocation(Context context, Intent intent)
	{
		// This handler is static and package-visible, so it checks initialization itself rather
		// than relying on onReceive.
		if (!MOCA.initialized()) {
			MLog.v("Ignoring location intent because MOCA SDK is not initialized");
			return;
		}

		// When no GeoManager is available, the intent is skipped and only the success line is
		// logged.
		GeoManager gm = MOCA.getLibContext().getGeoManager();
		if ( gm != null ) {
			Bundle b = intent.getExtras();
			if (b != null)
			{
				// The location is read from this extras key; if the key is missing, the manager is
				// left unchanged.
				Location loc = (Location)b.get("com.google.android.location.LOCATION");
				if ( loc != null )
					gm.updateLocation(loc);
			}
		}
		MLog.d("handleLocation ok");
	}

	static void handleGeoFence(Context context, Intent intent)
	{
		if (!MOCA.initialized()) {
			MLog.v("Ignoring geofence intent because MOCA SDK is not initialized");
			return;
		}

		GeoManager gm = MOCA.getLibContext().getGeoManager();
		if ( gm != null ) {
			// fromIntent can yield null, which is checked before the event is handed to the
			// GeoManager.
			GeofencingEvent ge = GeofencingEvent.fromIntent(intent);
			if ( ge != null )
				gm.handleGeofencingEvent(ge);
		}
		MLog.d("handlGeoFence ok");
	}
	}
