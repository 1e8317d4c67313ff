/*
 * Process-wide store of tuning values kept as strings, seeded with defaults and overwritten by
 * put. Each getter parses on every read under the same lock as put.
 */
package com.telmeno.naomicroservice.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tuning values of the micro service: defaults, overridden by the alerts JSON's
 * micro_android_params. Lists are comma separated.
 */
public class GlobalAlgoParams {
	private static final GlobalAlgoParams instance = new GlobalAlgoParams();
	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * Defaults, e.g. NAO_RANGING_NEAR_THRES is -75; the empty BLE_UUID_LIST gives an empty list.
	 */
	private GlobalAlgoParams() {
		values.put("ANALYTICS", "false");
		values.put("NAO_ALERT_COUNTER_MAX_BEFORE_UPLOAD_SEC", "300");
		values.put("MAX_TIME_NOT_SEEN_BEACON_BEFORE_EXIT_IN_S", "10");
		values.put("NAO_RANGING_NEAR_THRES", "-75");
		values.put("BLE_UUID_LIST", "");
	}

	public static GlobalAlgoParams instance() {
		return instance;
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	public synchronized int getInt(String key) {
		try {
			// A missing key (null) or non-numeric text gives 0 instead of throwing: " 300 " gives
			// 300, "abc" gives 0.
			return Integer.parseInt(values.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public synchronized boolean getBool(String key) {
		// Only "true" in any letter case is true; null or any other text is false.
		return Boolean.parseBoolean(values.get(key));
	}

	public synchronized List<String> getStringList(String key) {
		List<String> list = new ArrayList<String>();
		String value = values.get(key);
		if (value != null) {
			// Example: "a, ,b," gives [a, b], with each item trimmed and blank items dropped.
			for (String item : value.split(",")) {
				if (item.trim().length() > 0) {
					list.add(item.trim());
				}
			}
		}
		return list;
	}
}
