/*
 * Receives beacon events for entry, exit, proximity change and each ranging update; RegionWatcher
 * implements it to derive region events from them.
 */
package com.telmeno.naomicroservice;

import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.models.Beacon;

public interface NaoBeaconWatcherListener {

	void didEnterBeacon(Beacon beacon);

	void didExitBeacon(Beacon beacon);

	void didProximityChange(NRProximityEnum proximity, Beacon beacon);

	void onRangeBeacon(Beacon beacon);

}
