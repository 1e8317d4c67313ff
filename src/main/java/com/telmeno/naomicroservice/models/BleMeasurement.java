/*
 * Tracks the latest RSSI for each babid in a static list sorted strongest first, and decides when
 * one babid has led long enough to count as the closest beacon. Each constructor call updates or
 * adds an entry and re-sorts the list, which raises or resets a steadiness counter that
 * getSteadyClosestBeacon checks.
 */
package com.telmeno.naomicroservice.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BleMeasurement implements Comparable<BleMeasurement>{
	
	private static List<BleMeasurement> list = new ArrayList<BleMeasurement>();

	private int babid = 0;
	private int rssi = 0;
	
	private static int CLOSEST_STEADY_LEVEL_THRES = 5;
	private static BleMeasurement closestBabid = null;
	private static int closestBabidSteadyLevel = 0;

	/**
	 * A babid already in the list gets its RSSI updated in place and this new object is not
	 * stored; only an unseen babid adds this object.
	 */
	public BleMeasurement(int babid_, int rssi_) {
		
		this.babid = babid_;
		this.rssi = rssi_;
		
	    boolean foundMeasInList = false;
	    for (Iterator<BleMeasurement> iterator = list.iterator(); iterator.hasNext();) {
			BleMeasurement mes = iterator.next();
			if (mes.babid == babid_){
				mes.rssi = rssi_;
				foundMeasInList = true;
				break;
			}
		}
	    if (!foundMeasInList)
	    	list.add(this);
	    
		sort();
	}
	
	public static void sort() {
	    Collections.sort(list);
	    if (list.size() > 0) {
	    	BleMeasurement newClosestBabid = list.get(0);
	    	// The leader is compared by identity, so the counter grows only while the same entry
	    	// stays first: it starts at 0 when a new leader appears and reaches 5 after five
	    	// further sorts with that leader still first.
	    	if (newClosestBabid == closestBabid) {
	    		closestBabidSteadyLevel++;
	    	}else{
	    		closestBabid = newClosestBabid;
	    		closestBabidSteadyLevel = 0;
	    	}
    	} else {
    		closestBabid = null;
    		closestBabidSteadyLevel = 0;
    	}
	    
	    String description = "";
	    for (BleMeasurement beacon : list) {
	    	description += beacon.babid+"";
	    	description += "["+beacon.rssi+"";
	    	description += "], ";
	    }
	}
	
	public static void resetClosestBabid(){
		list.clear();
		closestBabid = null;
		closestBabidSteadyLevel = 0;
	}
	
	public static Beacon getSteadyClosestBeacon(){
		Beacon res = null;
		// The level must exceed 5, meaning at least seven consecutive sorts with the same leader,
		// and its RSSI must be above the near threshold; an unknown babid gets a new Beacon with a
		// temporary negative id.
		if (closestBabid != null && closestBabidSteadyLevel > CLOSEST_STEADY_LEVEL_THRES && closestBabid.rssi > GlobalAlgoParams.instance().getInt("NAO_RANGING_NEAR_THRES")) {
			res = Beacon.findByBabid(closestBabid.babid);
	    	if (res == null) {
	    		res = new Beacon (closestBabid.babid);
	    	}
		}
		return res;
	}

	public int getBabid() {
		return babid;
	}

	public void setBabid(int babid) {
		this.babid = babid;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	@Override
	public int compareTo(BleMeasurement another) {
		// A higher RSSI sorts first.
		return  another.rssi - this.rssi;
	}
}
