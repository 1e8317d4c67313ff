package com.telmeno.naomicroservice.controllers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmeno.naomicroservice.GeofencingListener;

public class GeofencingRegisterer {

	public final String TAG = this.getClass().getName();
	private Context mContext;
	// Stores the PendingIntent used to request geofence monitoring.
	private PendingIntent mGeofencePendingIntent;
	private GeofencingListener mCallback;

	public GeofencingRegisterer(Context context) {
		this.mContext = context;
	}

	public void setGeofencingCallback(GeofencingListener callback) {
		this.mCallback = callback;
	}

	public PendingIntent getRequestPendingIntent() {
		return this.createRequestPendingIntent();
	}

	private PendingIntent createRequestPendingIntent() {

		// If the PendingIntent already exists
		if (null != this.mGeofencePendingIntent) {

			// Return the existing intent
			return this.mGeofencePendingIntent;

			// If no PendingIntent exists
		} else {

			// Create an Intent pointing to the receiver service
			Intent intent = new Intent(this.mContext, GeofencingReceiver.class);
			/*
			 * Return a PendingIntent that starts the receiver service, with
			 * FLAG_UPDATE_CURRENT so that an existing one gets updated.
			 */
			return PendingIntent.getService(this.mContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

		}

	}

}
