package com.telmeno;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Location sensor backed by the Android location manager (network and GPS
 * providers).
 */
public final class OsLocationSensor extends StateThread implements LocationListener {

	/** Internal message handler. */
	private MessageHandler handler = null;
	/** true if listening. */
	private boolean listening = false;
	/** last position status */
	private int currentStatus = LocationProvider.OUT_OF_SERVICE;
	/** timestamp of the last fix taken from the sensor. */
	private long lastFixTime = 0;
	/** Location manager service interface. @see LocationManager */
	private LocationManager locationManager;
	/** listener interface which output the measurements. */
	private MessageListener observer;
	/** container of the latest fix. */
	private LocationSnapshot snapshot;
	/** Activity context. */
	private ContextWrapper context;

	/**
	 * Internal message handler.
	 *
	 */
	public static final class MessageHandler extends Handler {
		/** weak reference to avoid memory leaks. */
		private WeakReference owner;

		/**
		 * A weak reference, so queued messages do not keep the sensor alive. Once it has been
		 * collected, messages are dropped.
		 */
		public MessageHandler(final OsLocationSensor parent) {
			owner = new WeakReference(parent);
		}

		/**
		 * Stop/start the location sensor.
		 *
		 * @param msg
		 *            message ID:
		 *            <ul>
		 *            <li>1 = start the sensor (if paused)</li>
		 *            <li>2 = stop the sensor (if running)</li>
		 *            </ul>
		 */
		@Override
		public void handleMessage(final Message msg) {
			final OsLocationSensor parent = (OsLocationSensor) owner.get();
			if (msg != null && parent != null) {
				switch (msg.what) {
				case 1:
					// start
					parent.startSensor();
					break;
				case 2:
					// stop
					parent.stopSensor();
					break;
				default:
					Logger.error(this.getClass().getName(), "Unexpected message!");
					break;
				}

			}
		}
	}

	/**
	 * Create a new instance of Android location sensing system.
	 *
	 * @param cntx
	 *            parent activity
	 */
	public OsLocationSensor(final ContextWrapper cntx) {
		super();
		context = cntx;
		// sensorState tracks the sensor state: 0 means no location manager yet, 1 means stopped, and
		// 2 means receiving updates.
		sensorState = 0;
	}

	/** Stop the sensor if it is running. */
	private void stopSensor() {
		// Only moves from 2 back to 1. In any other state this does nothing.
		if (sensorState == 2 && locationManager != null) {
			locationManager.removeUpdates(this);
			listening = false;
			sensorState = 1;
		}
	}

	/**
	 * Notify the observer when the provider status changes.
	 *
	 * @param status
	 *            last status
	 */
	private void applyStatus(final int status) {
		// The observer hears only changes. Every status other than AVAILABLE is reported as
		// inactive.
		if (status != currentStatus) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				if (observer != null) {
					observer.onActiveChanged(true);
				} else {
					Logger.warn(this.getClass().getName(), "Missing observer");
				}
				break;

			default:
				if (observer != null) {
					observer.onActiveChanged(false);
				} else {
					Logger.warn(this.getClass().getName(), "Missing observer");
				}
				break;
			}
			currentStatus = status;
		}
	}

	/**
	 * Call the location manager of the mobile phone in order to receive updates
	 * using the Wi-Fi or mobile data and GPS.
	 *
	 * @return true if start up is successful; false if an exception is hit or
	 *         resume is needed
	 */
	private boolean startSensor() {
		if (sensorState == 1 && locationManager != null) {
			try {
				// Skips a second registration while updates are already requested.
				if (!listening) {
					Logger.init();
					// A minimum time and distance of 0 ask for every update. This listener form
					// delivers callbacks on the calling thread's Looper, which is why start and
					// stop are routed to the sensor thread.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
					Logger.init();
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
					listening = true;
				}
				// Any caught exception leaves sensorState at 1, so the method returns false.
				sensorState = 2;
			} catch (final SecurityException ex) {
				Logger.error(this.getClass().getName(), "SecurityException in startSensor() > " + ex.getMessage());
			} catch (final IllegalArgumentException ex) {
				Logger.error(this.getClass().getName(), "IllegalArgumentException in startSensor() > " + ex.getMessage());
			} catch (final RuntimeException ex) {
				Logger.error(this.getClass().getName(), "RuntimeException in startSensor(): " + ex.getMessage());
			}
			if (sensorState != 2) {
				locationManager.removeUpdates(this);
				listening = false;
			}

		} else {
			Logger.warn(this.getClass().getName(), "Cannot start Network Listener because previous status = " + String.valueOf(sensorState));
		}
		return sensorState == 2;
	}

	/**
	 * Check if the network or the GPS provider is enabled.
	 *
	 * @return true if any of these providers is enabled
	 */
	public boolean hasEnabledProvider() {
		try {
			// Before run() has set locationManager, this throws a NullPointerException, which is
			// caught, and false is returned.
			return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (final Exception e) {
			Logger.error(this.getClass().getName(), "Exception in OSLocSensor: checkLocationProviders Enabled  > " + e.getMessage());
		}
		return false;

	}

	/**
	 * Register the receiver that should track the measurements.
	 *
	 * @param listener
	 *            measurement receiver
	 */
	@Override
	public void setListener(final MessageListener listener) {
		observer = listener;
	}

	/** Start the sensor, on the sensor thread. @see StateThread#activate() */
	@Override
	public boolean activate() {
		// Calls from other threads are posted to the sensor thread. This keeps register and
		// unregister calls on the Looper that receives callbacks.
		if (Thread.currentThread() != this) {
			if (handler != null) {
				handler.sendEmptyMessage(1);
				return true;
			}

			// False until run() has created the handler.
			return false;
		}

		startSensor();
		return true;
	}

	/** Stop the sensor, on the sensor thread. @see StateThread#deactivate() */
	@Override
	public void deactivate() {
		if (Thread.currentThread() != this) {
			if (handler != null) {
				handler.sendEmptyMessage(2);
			}

			return;
		}

		stopSensor();
	}

	/**
	 * Check if GPS is enabled.
	 *
	 * @return true if GPS is enabled
	 */
	public boolean isGpsEnabled() {
		try {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (final Exception ex) {
			Logger.error(this.getClass().getName(), "Exception in OSLocSensor : checkGPSProviders Enabled  > " + ex.getMessage());
		}
		return false;
	}

	/** @see com.telmeno.Sensor#isReady() */
	@Override
	public boolean isReady() {
		return sensorState == 2;
	}

	/** @see com.telmeno.Sensor#release() */
	@Override
	public void release() {
		// sensorState is read before setState(1, 0). The extra setState(0, 0) happens only if updates
		// were running.
		final int previousState = sensorState;
		// stop thread
		setState(1, 0);
		if (previousState == 2) {
			// stop the sensor
			setState(0, 0);
		}
	}

	/** @see com.telmeno.Sensor#isAvailable() */
	@Override
	public boolean isAvailable() {
		// Requires run() to have created snapshot.
		return snapshot.getLocation().hasAccuracy();
	}

	/** @see com.telmeno.Sensor#isActive() */
	@Override
	public boolean isActive() {
		return context.getSystemService((Context.LOCATION_SERVICE)) != null;
	}

	/** @see java#lang.Object#finalize() */
	@Override
	protected void finalize() {
		setState(1, 0);
	}

	/** @see com.telmeno.StateThread#run() */
	@Override
	public void run() {
		// Prepare the message loop of this thread
		Looper.prepare();

		// Initialize the location sensor
		if (context != null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		if (locationManager == null) {
			Logger.error(this.getClass().getName(), "Error : Cannot initialize OS Location Service");
		} else {
			sensorState = 1;
			hasEnabledProvider();
		}

		// Create objects on the sensor thread
		handler = new MessageHandler(this);
		snapshot = new LocationSnapshot();

		pauseState = 1;

		// Blocks for the life of the thread, so nothing placed after this runs while the loop is
		// active.
		Looper.loop();
	}

	/**
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(final Location location) {
		// Only fixes with an accuracy mark the provider available. Other fixes are still
		// forwarded.
		if (location.hasAccuracy()) {
			applyStatus(LocationProvider.AVAILABLE);
		}
		// The timestamp is the device clock at delivery, not the fix's own time.
		snapshot.setFix(System.currentTimeMillis(), location);
		Logger.init();
		if (observer != null) {
			// The same snapshot instance is sent every time, and the next fix overwrites it.
			observer.onMessage(snapshot);
		} else {
			Logger.warn(this.getClass().getName(), "Missing observer");
		}
	}

	/** @see android.location.LocationListener#onProviderDisabled(java.lang.String) */
	@Override
	public void onProviderDisabled(final String provider) {
		Logger.warn(this.getClass().toString(), "[" + provider + "] Provider is disabled");
	}

	/** @see android.location.LocationListener#onProviderEnabled(java.lang.String) */
	@Override
	public void onProviderEnabled(final String provider) {
		Logger.warn(this.getClass().toString(), "[" + provider + "] Provider is enabled");
	}

	/** @see android.location.LocationListener#onStatusChanged(java.lang.String,int,android.os.Bundle) */
	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
		applyStatus(status);
	}
}
