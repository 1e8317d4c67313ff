package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Random;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.BLEUtil;

/**
 * The no-arg constructor binds this Handler to the creating thread's looper. Messages are handled
 * there and passed on as broadcasts through NaoUtil.
 */
public class NaoHandler extends Handler {

	public static final int STATUS_OUT_OF_SERVICE = 0;

	public static final int STATUS_TEMPORARILY_UNAVAILABLE = 1;

	public static final int STATUS_AVAILABLE = 2;

	/**
	 * These are Message.what codes and must match what NaoLocationListener sends. They are
	 * separate from the STATUS_ values, which travel in arg1.
	 */
	public static final int NEW_STATUS = 0;

	public static final int NEW_LOCATION = 1;

	/**
	 * Static, so every handler instance shares the last fix and accuracy for the life of the
	 * process.
	 */
	private static float lastAccuracy = 0.0f;
	
	private static Location lastLocation = null;

	private Context context = null;

	private boolean keepRecordingLocations = true;

	/**
	 * This NAO handler listens to messages about the location and its status.
	 * 
	 * @param context
	 * @param screen the updated refresh listener 
	 */
	public NaoHandler(Context context, NaoEventListener screen) {
		super();
		this.context = context;
	}

	public void handleMessage(Message msg) {
		Log.i("NAO", "NaoMsg: " + msg);
		switch (msg.what) {
		case NEW_STATUS:
			NaoUtil.sendStatus(context, msg.arg1);

			switch (msg.arg1) {
			case STATUS_AVAILABLE:
				break;
			case STATUS_TEMPORARILY_UNAVAILABLE:
				break;
			case STATUS_OUT_OF_SERVICE:
				break;
			}
			break;
		case NEW_LOCATION:
			// msg.obj must be a non-null Location, because the next line dereferences it.
			lastLocation = (Location) msg.obj;
			Log.i("NAO", "NAO " + lastLocation.getLatitude());

			// Just to ease testing, let's assume the accuracy to have a small random value...
			if (NaoUtil.EMULATOR_KEY.equals(NaoUtil.SERVICE_CONNECTION_KEY)) {
				Random randomGenerator = new Random();
				// nextFloat() lies in [0, 1), so the accuracy lies in [0, 20).
				lastAccuracy = randomGenerator.nextFloat() * 20;
			} else {
				// Without BLE the reported accuracy is replaced by a fixed value
				if (!BLEUtil.isBleAvailable(context)) {
					lastAccuracy = 15f;
				} else {
					lastAccuracy = lastLocation.getAccuracy();
				}
			}

			// A zero altitude is replaced by a default value
			if (lastLocation.getAltitude() == 0.0) {
				// The Location is changed in place before it is broadcast, so getLastLocation()
				// also returns the altitude 57.
				lastLocation.setAltitude(57);
			}

			NaoUtil.sendLocation(context, lastLocation);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	// Getters - setters
	public void setKeepRecordingLocations(boolean b) {
		this.keepRecordingLocations = b;
	}

	public boolean isKeepRecordingLocations() {
		return keepRecordingLocations;
	}

	// Utils
	public static String getStatusString(int status) {
		switch (status) {
		case STATUS_AVAILABLE:
			return "Available";
		case STATUS_TEMPORARILY_UNAVAILABLE:
			return "Temporarily Unavailable / Out of coverage area";
		case STATUS_OUT_OF_SERVICE:
			return "Out of service";
		default:
			return "Unknown status";
		}
	}

	public static float getLastAccuracy() {
		return lastAccuracy;
	}

	public static Location getLastLocation() {
		return lastLocation;
	}
	
}
