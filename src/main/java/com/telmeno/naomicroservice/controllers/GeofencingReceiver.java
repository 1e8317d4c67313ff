/*
 * Handles geofence transitions delivered through GeofenceTransition. Entering starts ServiceAlarm
 * and posts a test notification; exiting cancels the alarm and posts another notification; errors
 * are only logged.
 */
package com.telmeno.naomicroservice.controllers;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Log;

import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.models.GeofenceTransition;

public class GeofencingReceiver extends GeofenceTransition {

	private Notification.Builder getNotificationTestBuilder(String message) {

		Notification.Builder mBuilder = new Notification.Builder(getApplicationContext())
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("Geofencing notification Test")
				.setContentText(message);
		mBuilder.setDefaults(7);
		return mBuilder;
	}

	/**
	 * Enter notifications always use id 1 and exit notifications id 2. Each new enter notification
	 * replaces the previous enter one, each exit replaces the previous exit, and one of each can
	 * be shown at the same time.
	 */
	private void showNotification(Notification.Builder mBuilder, int notifId) {
		int mNotificationId = notifId;
		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(mNotificationId, mBuilder.build());
	}

	@Override
	protected void onError(int errorCode) {
		Log.e(GeofencingReceiver.class.getName(), "Error: " + errorCode);
	}

	@Override
	protected void onEnteredGeofences(String[] geofenceIds) {
		LogHelper.debug("GeofencingReceiver >> onEnter");
		// The alarm is started before the notification is built, so a failure while notifying does
		// not stop the alarm.
		ServiceAlarm.startAlarm(this, 10000L);
		Notification.Builder mBuilder = this.getNotificationTestBuilder("Enter Geofence !");
		this.showNotification(mBuilder, 1);
	}

	@Override
	protected void onExitedGeofences(String[] geofenceIds) {
		LogHelper.debug("GeofencingReceiver >> onExit");
		ServiceAlarm.cancelAlarm(this);
		Notification.Builder mBuilder = this.getNotificationTestBuilder("Exit Geofence !");
		this.showNotification(mBuilder, 2);
	}
}
