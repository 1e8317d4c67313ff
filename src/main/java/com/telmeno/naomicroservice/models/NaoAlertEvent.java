package com.telmeno.naomicroservice.models;

/**
 * What happened to a region: "EnterRule", "ExitRule" or "Proximity" (with the proximity value as
 * range).
 */
public class NaoAlertEvent {
	private final Region region;
	private final String type;
	private final int range;

	public NaoAlertEvent(Region region, String type, int range) {
		this.region = region;
		this.type = type;
		this.range = range;
	}

	public Region getRegion() {
		return region;
	}

	public String getType() {
		return type;
	}

	public int getRange() {
		return range;
	}
}
