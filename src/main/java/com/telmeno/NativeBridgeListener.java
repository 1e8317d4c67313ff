/*
 * Callbacks for position fixes, four status codes and requests to show heading calibration.
 */
package com.telmeno;

import android.location.Location;

public interface NativeBridgeListener
{

	void onNewNativeBridgePosition(Location fix);

	void onNewNativeBridgeStatus(int wifiStatus, int gpsStatus, int ambientStatus, int logStatus);

	void onDisplayHeadingCalibration();

}
