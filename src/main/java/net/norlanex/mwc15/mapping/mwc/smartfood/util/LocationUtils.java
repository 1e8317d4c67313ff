package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import android.location.Location;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoHandler;

public class LocationUtils {
	/**
	 * Returns the distance in meters between the user's location and given
	 * coordinates.
	 * 
	 * @param latitude
	 *            Latitude used for distance calculation
	 * @param longitude
	 *            Longitude used for distance calculation
	 * @param altitude
	 *            Altitude used for distance calculation
	 * @return Distance in meters between the user's location and given
	 *         coordinates. Returns -1 when User location has not been
	 *         initialized yet.
	 */
	public static int getDistanceInMetersTo(double latitude, double longitude,
			double altitude) {
		Location placeLocation = new Location("mwc");
		placeLocation.setLatitude(latitude);
		placeLocation.setLongitude(longitude);
		placeLocation.setAltitude(altitude);
		// Delegates, so the same -1 rule applies while no user location is known.
		return getDistanceInMetersTo(placeLocation);
	}

	/**
	 * Returns the distance in meters between the user's location and given
	 * <code>Location</code>.
	 * 
	 * @param placeLocation
	 *            Location used for distance calculation
	 * @return Distance in meters between the user's location and given Location.
	 *         Returns -1 when User location has not been initialized yet.
	 */
	public static int getDistanceInMetersTo(Location placeLocation) {
		int distance;
		// Needs a position from NaoHandler; until one exists the result is -1, so callers must
		// test for it before treating it as meters.
		Location lastLocation = NaoHandler.getLastLocation();
		if (lastLocation == null) {
			distance = -1;
		} else {
			float[] result = new float[1];
			Location.distanceBetween(placeLocation.getLatitude(),
					placeLocation.getLongitude(), lastLocation.getLatitude(),
					lastLocation.getLongitude(), result);
			// The float is truncated toward zero, e.g. 12.9 m becomes 12.
			distance = Float.valueOf(result[0]).intValue();
		}
		return distance;
	}
}
