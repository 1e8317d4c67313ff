/*
 * Turns beacon events into region events. For each beacon enter, exit or proximity change, it asks
 * every region of the active alerts whether that beacon changed the region's state, and passes the
 * resulting region events to its NaoRegionWatcherListener. When the singleton is built it
 * registers itself with BeaconWatcher. Beacon.seen holds the beacons currently entered.
 */
package com.telmeno.naomicroservice.controllers;

import com.telmeno.naomicroservice.NaoBeaconWatcherListener;
import com.telmeno.naomicroservice.NaoRegionWatcherListener;
import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.BeaconRegion;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.Region;

import java.util.Iterator;
import java.util.List;

public class RegionWatcher implements NaoBeaconWatcherListener {

	private NaoRegionWatcherListener listener;
	private static final RegionWatcher instance = new RegionWatcher();

	public static final RegionWatcher instance() {
		return instance;
	}

	/**
	 * Each instance built replaces BeaconWatcher's listener, so only the latest one receives
	 * beacon events.
	 */
	public RegionWatcher() {
		super();
		BeaconWatcher.instance().setBeaconWatcherListener(this);
	}

	public void setRegionListener(NaoRegionWatcherListener regionListener) {
		this.listener = regionListener;
	}

	@Override
	public void didEnterBeacon(Beacon beacon) {
		// Beacon.seen is updated before any region is queried; the exit path removes the beacon in
		// the same order.
		Beacon.seen.add(beacon);
		LogHelper.i(this.getClass().getName(),
				"NaoMicroService: didEnterBeacon : " + beacon.label());
		List<Region> beaconRegionsToWatch = NaoAlert
				.regionsOfAllActiveAlerts();
		for (Iterator<Region> iterator = beaconRegionsToWatch.iterator(); iterator
				.hasNext();) {
			// The cast requires every region of the active alerts to be a BeaconRegion; any other
			// Region type throws ClassCastException.
			BeaconRegion region = (BeaconRegion) iterator.next();
			if (region.didEnterWhenABeaconEnters(beacon)) {
				if (listener != null) {
					listener.didEnterRegion(region);
				}
			}
		}
	}

	@Override
	public void didExitBeacon(Beacon beacon) {
		Beacon.seen.remove(beacon);
		LogHelper.i(this.getClass().getName(),
				"NaoMicroService: didExitBeacon : " + beacon.label());
		List<Region> beaconRegionsToWatch = NaoAlert
				.regionsOfAllActiveAlerts();
		for (Iterator<Region> iterator = beaconRegionsToWatch.iterator(); iterator
				.hasNext();) {
			BeaconRegion region = (BeaconRegion) iterator.next();
			// A region exit is also sent as a proximity change with the region's current
			// proximity. So AlertWatcher feeds each alert both an ExitRule event and a Proximity
			// event.
			if (region.didExitWhenaBeaconExits(beacon)) {
				if (listener != null) {
					listener.didExitRegion(region);
					listener.didProximityChange(region.getProximity(), region);
				}
			}
		}
	}

	@Override
	public void didProximityChange(NRProximityEnum proximity, Beacon beacon) {
		LogHelper.i(this.getClass().getName(),
				"NaoMicroService: didProximityChangeBeacon : " + beacon.label()
						+ " " + NRProximityEnum.proximityString(proximity));
		List<Region> beaconRegionsToWatch = NaoAlert
				.regionsOfAllActiveAlerts();
		for (Iterator<Region> iterator = beaconRegionsToWatch.iterator(); iterator
				.hasNext();) {
			BeaconRegion region = (BeaconRegion) iterator.next();
			// Only regions that report a change are forwarded. They pass the region's own
			// proximity, not the beacon's proximity argument.
			if (region.didChangeProximityWhenABeaconChanges(beacon)) {
				if (listener != null) {
					listener.didProximityChange(region.getProximity(), region);
				}
			}
		}
	}

	@Override
	public void onRangeBeacon(Beacon beacon) {
		if (listener != null) {
			listener.onRangeBeacon(beacon);
		}
	}
}
