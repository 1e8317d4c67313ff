package com.telmeno;

import android.location.Location;

/**
 * Callbacks for positions, fix status and heading calibration from the native bridge.
 */
public interface NativeBridgeListener
{

	void onNewNativeBridgePosition(Location fix);

	void onNewNativeBridgeStatus(int fix, int mode, int ttffSec, int reason);

	void onDisplayHeadingCalibration();

}
