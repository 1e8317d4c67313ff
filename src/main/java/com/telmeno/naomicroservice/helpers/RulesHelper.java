/*
 * Turns an alert rule's type string and params into a concrete Rule bound to a region, and maps
 * proximity range names to and from NRProximityEnum values.
 */
package com.telmeno.naomicroservice.helpers;

import com.telmeno.naomicroservice.enums.NRProximityEnum;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.BeaconRegion;
import com.telmeno.naomicroservice.models.EnterExitRule;
import com.telmeno.naomicroservice.models.LeavingNearRule;
import com.telmeno.naomicroservice.models.ProximityRule;
import com.telmeno.naomicroservice.models.RegionRule;
import com.telmeno.naomicroservice.models.Rule;

public class RulesHelper {

	public static final String NAO_ALERT_RULE_ENTER = "EnterRule";
	public static final String NAO_ALERT_RULE_EXIT = "ExitRule";
	public static final String NAO_ALERT_RULE_IMMEDIATE = "ImmediateRule";
	public static final String NAO_ALERT_RULE_NEAR = "NearRule";
	public static final String NAO_ALERT_RULE_FAR = "FarRule";
	public static final String NAO_ALERT_RULE_UNKNKOWN = "Unknown";

	/**
	 * Types are matched case-insensitively, and an unknown type returns null. A null type throws
	 * NullPointerException. For enter/exit and proximity rules, params "*" builds a wildcard
	 * region, "?" passes a null region, and any other value uses the given region, which may
	 * itself be null. LeavingNearRule ignores params.
	 */
	public static Rule createRule(String type, String params, BeaconRegion region) {
		RegionRule rule = null;
		if (type.equalsIgnoreCase(NAO_ALERT_RULE_ENTER)
				|| type.equalsIgnoreCase(NAO_ALERT_RULE_EXIT)) {
			if (params != null && params.equalsIgnoreCase("*")) {
				// A new region named "*" is created on each call and filled by
				// Beacon.addAllBeaconToARegion at rule-creation time, so it reflects the beacons
				// loaded at that moment.
				BeaconRegion anyRegion = new BeaconRegion("*");
				Beacon.addAllBeaconToARegion(anyRegion);
				rule = new EnterExitRule(type, anyRegion);
			} else if (params != null && params.equalsIgnoreCase("?")) {
				rule = new EnterExitRule(type, null);
			} else {
				rule = new EnterExitRule(type, region);
			}
		} else if(type.equalsIgnoreCase("LeavingNearRule")) {
			rule = new LeavingNearRule(region);
		} else  if (type.equalsIgnoreCase(NAO_ALERT_RULE_NEAR)
				|| type.equalsIgnoreCase(NAO_ALERT_RULE_FAR)
				|| type.equalsIgnoreCase(NAO_ALERT_RULE_IMMEDIATE)) {
			if (params != null && params.equalsIgnoreCase("*")) {
				BeaconRegion anyRegion = new BeaconRegion("*");
				Beacon.addAllBeaconToARegion(anyRegion);
				// The type string picks the proximity level, for example "NearRule" maps to
				// NRProximityNear's value.
				rule = new ProximityRule(proximityWithRange(type), anyRegion);
			} else if (params != null && params.equalsIgnoreCase("?")) {
				rule = new ProximityRule(proximityWithRange(type), null);
			} else {
				rule = new ProximityRule(proximityWithRange(type), region);
			}
		}
		return rule;
	}

	/**
	 * Inverse of proximityWithRange. A value that matches none of the three levels gives
	 * "Unknown".
	 */
	private static String rangeWithProximity(int proximity) {
		if (proximity == NRProximityEnum.NRProximityFar.getValue()) {
			return NAO_ALERT_RULE_FAR;
		} else if (proximity == NRProximityEnum.NRProximityNear.getValue()) {
			return NAO_ALERT_RULE_NEAR;
		} else if (proximity == NRProximityEnum.NRProximityImmediate.getValue()) {
			return NAO_ALERT_RULE_IMMEDIATE;
		}
		return NAO_ALERT_RULE_UNKNKOWN;
	}

	/**
	 * createRule only calls this with the three known range names, so the Unknown fallback is not
	 * reached from there.
	 */
	private static int proximityWithRange(String range) {
		if (range.equalsIgnoreCase(NAO_ALERT_RULE_FAR)) {
			return NRProximityEnum.NRProximityFar.getValue();
		} else if (range.equalsIgnoreCase(NAO_ALERT_RULE_NEAR)) {
			return NRProximityEnum.NRProximityNear.getValue();
		} else if (range.equalsIgnoreCase(NAO_ALERT_RULE_IMMEDIATE)) {
			return NRProximityEnum.NRProximityImmediate.getValue();
		}
		return NRProximityEnum.NRProximityUnknown.getValue();
	}

}
