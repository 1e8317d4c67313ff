package com.telmeno.naomicroservice.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pairs a beacon with a region. regionsMap holds the beacons of each region id; a new region
 * object with an id already known (a reload) starts with no beacons.
 */
public class BeaconRegionPair {
	public static Map<Integer, Set<Beacon>> regionsMap = new HashMap<Integer, Set<Beacon>>();
	private static Map<Integer, BeaconRegion> regions = new HashMap<Integer, BeaconRegion>();

	public BeaconRegionPair(Beacon beacon, BeaconRegion region) {
		if (regions.get(region.getId()) != region) {
			regions.put(region.getId(), region);
			regionsMap.put(region.getId(), new LinkedHashSet<Beacon>());
		}
		regionsMap.get(region.getId()).add(beacon);
	}

	public static List<BeaconRegion> regionsForBeacon(Beacon beacon) {
		List<BeaconRegion> result = new ArrayList<BeaconRegion>();
		for (BeaconRegion region : BeaconRegion.list) {
			if (region.hasBeacon(beacon)) {
				result.add(region);
			}
		}
		return result;
	}

	public static List<Beacon> beaconsForRegion(BeaconRegion region) {
		Set<Beacon> beacons = regionsMap.get(region.getId());
		return beacons == null ? new ArrayList<Beacon>() : new ArrayList<Beacon>(beacons);
	}

	public static void deletePairsWithRegion(BeaconRegion region) {
		regionsMap.remove(region.getId());
		regions.remove(region.getId());
	}
}
