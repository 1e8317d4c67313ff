package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.enums.NRProximityEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BeaconRegion extends Region {
	public static List<BeaconRegion> list = new ArrayList<BeaconRegion>();
	public static BeaconRegion current = null;
	
	/**
	 * Temporary ids count down from the largest id magnitude. An empty list gives -1, and ids 3
	 * and -7 give -8.
	 */
	public static int getTempId() {
		int curMaxId = 0;
		for (BeaconRegion region: list)
		{
			if (Math.abs(region.getId()) > curMaxId)
				curMaxId = Math.abs(region.getId());
		}
		return -curMaxId-1;
	}

	public BeaconRegion(int id, String name) {
		this.id = id;
		this.name = name;
		
		list.add(this);
	}
	
	public BeaconRegion(String name) {
		this.id = BeaconRegion.getTempId();
		this.name = name;
		
		list.add(this);
	}
	
	public List<Beacon> beacons() {
		return BeaconRegionPair.beaconsForRegion(this);
	}
	
	public static BeaconRegion findById(int regionId) {
		BeaconRegion region = null;
		for (Iterator<BeaconRegion> iterator = list.iterator(); iterator.hasNext(); ) {
			region = iterator.next();
			if (region.id == regionId) return region;
        }
		return null;
	}
	
	/**
	 * @return the closest beacon to the user of all the beacons in the current region
	 */
	public Beacon closestBeacon(){
		// Members are looked up by region id. Sorting uses Beacon.compareTo, so the first element
		// is the strongest seen beacon. The result is null when no beacon is paired.
		Beacon b = null;
		Set<Beacon> beacons = BeaconRegionPair.regionsMap.get(this.getId());
		if (beacons != null && beacons.size() > 0){
			List<Beacon> beconsToBeSorted = new ArrayList<Beacon>(beacons); 
			Collections.sort(beconsToBeSorted);
			b = beconsToBeSorted.get(0);
		}
		return b;
	}
	
	/**
	 * @param beacon to test if it is part of the current region
	 * @return true if the beacon belongs to the region (paired)
	 */
	public boolean hasBeacon(Beacon beacon){
		boolean res = false;
		Set<Beacon> myBeacons = BeaconRegionPair.regionsMap.get(this.getId());
		if (myBeacons != null){
			for (Beacon b : myBeacons) {
				// This compares by reference, so a different Beacon object with the same babid is
				// not a member.
				if (b == beacon){
					res = true;
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * @param beacon to test if it should trigger the didEnterRegion event 
	 * @return true if there was not a beacon in the region previously and the region is not seen already
	 */
	public boolean didEnterWhenABeaconEnters(Beacon beacon) {
		boolean res = false;
		// This fires only while the region proximity is unknown. It does not change the proximity
		// itself.
		if (this.hasBeacon(beacon) && this.proximity == NRProximityEnum.NRProximityUnknown) {
			res = true;
		}
		
		return res;
	}
	
	/**
	 * @param beacon to test if it should trigger the didExitRegion event
	 * @return true if the region was previously seen, and none of the beacons belongs to it anymore
	 */
	public boolean didExitWhenaBeaconExits(Beacon beacon) {
		boolean res = false;
		// it's in the region
		if (this.hasBeacon(beacon)) {
			Set<Beacon> myBeacons = BeaconRegionPair.regionsMap.get(this.getId());
			// No beacons in the region -> fail
			if (myBeacons == null) {
				return res;
			}
			int count = 0;
			// I check that all beacons in the region are 'not seen'
			for (Beacon b : myBeacons) {
				if (!b.isSeen()) {
					count++;
				}
			}
			// All beacons were 'not Seen' -> we exit
			if (count == myBeacons.size()) {
				this.proximity = NRProximityEnum.NRProximityUnknown;
				res = true;
			}

		}
		return res;
	}
	
	/**
	 * @param beacon to test if it should trigger the didChangeProximity event
	 * @return true if the region has changed proximity (closer beacon to the user in the region)
	 */
	public boolean didChangeProximityWhenABeaconChanges(Beacon beacon) {
		boolean res = false;
		if (this.hasBeacon(beacon)) {
			// closestBeacon is non-null here because hasBeacon just found this beacon in the same
			// set.
			NRProximityEnum closestBeaconProximity = this.closestBeacon()
					.getProximity();
			if (this.proximity.getValue() != closestBeaconProximity
					.getValue()) {
				this.proximity = closestBeaconProximity;
				res = true;
			}

		}

		return res;
	}

	/**
	 * Pairs are removed before the region leaves the list.
	 */
	public static void delete(BeaconRegion region) {
		BeaconRegionPair.deletePairsWithRegion(region);
		list.remove(region);
	}

	/**
	 * Every paired beacon also loses its Ranger, so each one has to enter again.
	 */
	public void resetProximity(){
		this.proximity = NRProximityEnum.NRProximityUnknown;
		Set<Beacon> myBeacons = BeaconRegionPair.regionsMap.get(this.getId());
		if(myBeacons != null){
			for (Beacon b : myBeacons) {
				b.resetProximity();
			}
		}
	}

}
