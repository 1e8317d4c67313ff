package com.telmeno.naomicroservice.enums;

/**
 * Proximity of a beacon or region, ordered from unknown to immediate: a closer proximity has a
 * greater value.
 */
public enum NRProximityEnum {
	NRProximityUnknown(0), NRProximityFar(1), NRProximityNear(2), NRProximityImmediate(3);

	private final int value;

	NRProximityEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static String proximityString(NRProximityEnum proximity) {
		switch (proximity) {
		case NRProximityFar:
			return "Far";
		case NRProximityNear:
			return "Near";
		case NRProximityImmediate:
			return "Immediate";
		default:
			return "Unknown";
		}
	}
}
