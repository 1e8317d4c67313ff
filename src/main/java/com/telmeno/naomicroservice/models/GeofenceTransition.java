/*
 * Abstract IntentService base that declares separate callbacks for entered geofence ids, exited
 * geofence ids and error codes, which subclasses must implement.
 */
package com.telmeno.naomicroservice.models;

import android.app.IntentService;
import android.content.Intent;

public abstract class GeofenceTransition extends IntentService {

	public GeofenceTransition() {
		// IntentService uses this string to name its worker thread.
		super("ReceiveGeofenceTransitionIntentService");
	}
	
	protected abstract void onEnteredGeofences(String[] geofenceIdsStrings);

	protected abstract void onExitedGeofences(String[] geofenceIdsStrings);
	
	protected abstract void onError(int errorCode);
	
	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
