package com.telmeno.naomicroservice.models;

import com.telmeno.naomicroservice.enums.NRProximityEnum;

/**
 * A named area the alerts watch; its proximity is that of its closest beacon.
 */
public class Region {
	protected int id;
	protected String name;
	protected NRProximityEnum proximity = NRProximityEnum.NRProximityUnknown;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public NRProximityEnum getProximity() {
		return proximity;
	}
}
