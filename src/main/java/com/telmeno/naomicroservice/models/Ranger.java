package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.enums.NRProximityEnum;

/**
 * Ranges one beacon while it is seen: it smooths the RSSI and places it against the near
 * threshold (NAO_RANGING_NEAR_THRES); IMMEDIATE_MARGIN dB above that is immediate.
 */
public class Ranger {
	private static final int IMMEDIATE_MARGIN = 15;

	private final Beacon beacon;
	private int lastRssi;
	private double smoothedRssi;
	private boolean first = true;
	private NRProximityEnum proximity = NRProximityEnum.NRProximityUnknown;
	private boolean changedProximity = false;

	public Ranger(Beacon beacon) {
		this.beacon = beacon;
	}

	public void range(int rssi) {
		lastRssi = rssi;
		smoothedRssi = first ? rssi : 0.7 * smoothedRssi + 0.3 * rssi;
		first = false;
		int near = GlobalAlgoParams.instance().getInt("NAO_RANGING_NEAR_THRES");
		NRProximityEnum newProximity = smoothedRssi >= near + IMMEDIATE_MARGIN ? NRProximityEnum.NRProximityImmediate
				: smoothedRssi >= near ? NRProximityEnum.NRProximityNear : NRProximityEnum.NRProximityFar;
		changedProximity = newProximity != proximity;
		proximity = newProximity;
	}

	/** True when the last range moved the beacon to another proximity. */
	public boolean hasChangedProximity() {
		return changedProximity;
	}

	public NRProximityEnum getProximity() {
		return proximity;
	}

	public int getLastRssi() {
		return lastRssi;
	}
}
