package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.location.Location;

/**
 *
 * Receives status and location updates from the NAO service.
 *
 */
public interface INaoLocationProvider {

	/**
	 * The senders use 0 for out of service, 1 for temporarily unavailable and 2 for available.
	 * Other values can still arrive.
	 */
	public void onStatusChanged (int status);

	public void onLocationChanged(Location location);
	
	public void onGpsOff();

	public void onLocOsOff();
	
	public void onDisplayHeadingCalibration();
	
}
