/*
 * Receives region enter, exit and proximity events plus beacon ranging; AlertWatcher implements
 * it, and RegionWatcher calls it.
 */
package com.telmeno.naomicroservice;

import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.Region;

public interface NaoRegionWatcherListener {

	public void didEnterRegion(Region region);

	public void didExitRegion(Region region);

	public void didProximityChange(NRProximityEnum proximity, Region region);

	public void onRangeBeacon(Beacon beacon);
}
