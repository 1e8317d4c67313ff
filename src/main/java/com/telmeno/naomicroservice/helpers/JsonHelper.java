/*
 * Converts between the in-memory beacon, region, alert, point and parameter models and JSON text
 * with org.json. regionsToJsonString goes from model to text, while the public build* methods
 * first clear the models' static lists and then recreate entries from parsed JSON. Entries are
 * created but not stored here, so later lookups such as Beacon.findById and BeaconRegion.findById
 * go through the models themselves. The order of steps matters: beacons are built before regions
 * because regions resolve beacon ids, and regions before alerts because rules resolve region ids.
 */
package com.telmeno.naomicroservice.helpers;

import com.telmeno.naomicroservice.controllers.BeaconWatcher;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.BeaconRegion;
import com.telmeno.naomicroservice.models.BeaconRegionPair;
import com.telmeno.naomicroservice.models.GlobalAlgoParams;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoApplication;
import com.telmeno.naomicroservice.models.NaoPdb;
import com.telmeno.naomicroservice.models.Region;
import com.telmeno.naomicroservice.models.Rule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Produces {"regions":[{"id","name","beacons":[babid,...]}],"beacons":[{"babid","name"},...]},
	 * where regions refer to beacons by babid. A beacon that sits in two regions is written twice
	 * into the top-level "beacons" array. A null beacon name becomes "". A JSONException inside
	 * the loop is logged and the text is still returned, but "regions" and "beacons" are only
	 * attached after the loop, so that case yields "{}".
	 */
	public static String regionsToJsonString(List<BeaconRegion> rlist) {
		JSONObject res = new JSONObject();
		JSONArray jBeacons = new JSONArray();
		JSONArray jRegions = new JSONArray();
		try {
			for (Region r : rlist) {
				JSONObject jRegion = new JSONObject();
				jRegion.put("id", r.getId());
				jRegion.put("name", r.getName());
				JSONArray jBeaconIds = new JSONArray();
				if (r instanceof BeaconRegion) {
					List<Beacon> bl = ((BeaconRegion) r).beacons();
					for (Beacon b : bl) {
						jBeaconIds.put(b.getBabid());
						JSONObject jBeacon = new JSONObject();
						jBeacon.put("babid", b.getBabid());
						jBeacon.put("name", b.getName() == null ? ""
								: b.getName());
						jBeacons.put(jBeacon);
					}
				}
				jRegion.put("beacons", jBeaconIds);
				jRegions.put(jRegion);
			}
			res.put("regions", jRegions);
			res.put("beacons", jBeacons);
		} catch (JSONException e) {
			LogHelper.e("JsonHelper",
					"Error regionsToJsonString: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return res.toString();
	}

	/**
	 * Both lists are cleared before parsing, so bad text leaves them empty or partly filled rather
	 * than holding the previous data. A missing "beacons" or "regions" key throws here and skips
	 * the rest.
	 */
	public static void buildDataFromRegionsJson(String txt) {
		Beacon.list.clear();
		BeaconRegion.list.clear();
		try {
			JSONObject jApp = new JSONObject(txt);
			if (jApp != null) {
				JSONArray jBeacons = jApp.getJSONArray("beacons");
				buildBeacons(jBeacons);
				JSONArray jRegions = jApp.getJSONArray("regions");
				buildRegions(jRegions);
			}
		} catch (JSONException e) {
			LogHelper.e("JsonHelper",
					"Error buildDataFromRegionsJson "
							+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each entry must have int id and babid and string name, mac_address, uuid and label. One
	 * missing key or wrong type ends the loop, and beacons built before it stay. An empty name is
	 * stored as "undefined".
	 */
	private static void buildBeacons(JSONArray jBeacons) {
		if (jBeacons != null) {
			try {
				for (int i = 0; i < jBeacons.length(); i++) {
					JSONObject empBeacon = jBeacons.getJSONObject(i);
					int id = empBeacon.getInt("id");
					String name = empBeacon.getString("name");
					if (name == null || name.isEmpty()) {
						name = "undefined";
					}
					int babid = empBeacon.getInt("babid");
					String mac = empBeacon.getString("mac_address");
					String uuid = empBeacon.getString("uuid");
					String label = empBeacon.getString("label");

					new Beacon(id, uuid, babid, mac, name, label);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Beacon ids with no match from Beacon.findById are skipped without error, so a region can end
	 * up with fewer beacons than listed. A BeaconRegionPair links each found beacon to the region.
	 * Any JSONException stops all remaining regions.
	 */
	private static void buildRegions(JSONArray jRegions) {
		try {
			if (jRegions != null) {
				for (int i = 0; i < jRegions.length(); i++) {
					JSONObject empRegion = jRegions.getJSONObject(i);
					int id = empRegion.getInt("id");
					String name = empRegion.getString("name");
					BeaconRegion region = new BeaconRegion(id, name);
					JSONArray jBeaconIds = empRegion.getJSONArray("beacons");
					for (int j = 0; j < jBeaconIds.length(); j++) {
						int beaconId = jBeaconIds.getInt(j);
						Beacon b = Beacon.findById(beaconId);
						if (b != null) {
							new BeaconRegionPair(b, region);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Beacon and region lists are cleared too, although only applications are rebuilt here. The
	 * application id is the array index, so the third entry gets id 2.
	 */
	public static void buildDataFromApplicationsJson(String txt) {
		Beacon.list.clear();
		BeaconRegion.list.clear();
		NaoApplication.list.clear();
		try {
			JSONArray jApps = new JSONArray(txt);
			if (jApps != null) {
				for (int i = 0; i < jApps.length(); i++) {
					JSONObject empApp = jApps.getJSONObject(i);
					String name = empApp.getString("name");
					if (name == null || name.isEmpty()) {
						name = "undefined";
					}
					String serviceKey = empApp.getString("service_key");
					new NaoApplication(i, name, serviceKey);
				}
			}
		} catch (JSONException e) {
			LogHelper.e("JsonHelper",
					"Error buildDataFromApplicationsJson "
							+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The BLE sensor is unregistered before the lists are cleared and registered again only at the
	 * end. If a top-level key such as "alerts" or "pdbs" is missing, its getJSONArray call throws,
	 * and the later steps and the re-registration are skipped. Errors inside each build step are
	 * caught there and do not stop the sequence.
	 */
	public static void buildDataFromAlertsJson(String txt) {
		BeaconWatcher.instance().unregisterFromBleSensor();
		Beacon.list.clear();
		BeaconRegion.list.clear();
		NaoAlert.list.clear();
		NaoPdb.list.clear();
		try {
			JSONObject jApp = new JSONObject(txt);
			if (jApp != null) {
				JSONArray jBeacons = jApp.getJSONArray("beacons");
				buildBeacons(jBeacons);
				JSONArray jRegions = jApp.getJSONArray("regions");
				buildRegions(jRegions);
				JSONArray jAlerts = jApp.getJSONArray("alerts");
				buildAlerts(jAlerts);
				JSONArray jPdbs = jApp.getJSONArray("pdbs");
				buildPdbs(jPdbs);
				buildGlobalParams(jApp);
				BeaconWatcher.instance().registerToBleSensor();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only checks that the text parses as a JSON object, so a top-level array like the one
	 * buildDataFromApplicationsJson expects returns false.
	 */
	public static boolean validateJsonFormat(String txt) {
        boolean res = false;
        try {
            new JSONObject(txt);
            res = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

	/**
	 * Copies each key/val string pair from micro_params.micro_android_params into
	 * GlobalAlgoParams. Nothing is cleared here, so keys from an earlier load remain unless they
	 * are overwritten.
	 */
	private static void buildGlobalParams(JSONObject jApp) {
		try {
		JSONObject parmas = jApp.getJSONObject("micro_params");
		JSONArray androidParams = parmas.getJSONArray("micro_android_params");
		for (int i = 0; i < androidParams.length(); i++) {
			JSONObject param = androidParams.getJSONObject(i);
			String key = param.getString("key");
			String val = param.getString("val");
			GlobalAlgoParams.instance().put(key, val);
			LogHelper.e("dbg", " dbg NAO Micro param "+key+" = "+val);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An alert is kept only if is_on is true, the current time is inside its date window, and at
	 * least one of its rules could be built. A JSONException in any alert stops all remaining
	 * alerts.
	 */
	private static void buildAlerts(JSONArray jAlerts) {
		try {
			if (jAlerts != null) {
				for (int i = 0; i < jAlerts.length(); i++) {
					JSONObject empAlert = jAlerts.getJSONObject(i);
					int id = empAlert.getInt("id");
					String name = empAlert.getString("name");
					boolean isOn = empAlert.getBoolean("is_on");
					String content = empAlert.getString("content");
					String startTimeStr = empAlert.getString("start_time");
					String endTimeStr = empAlert.getString("end_time");
					Date startTime = null;
					Date endTime = null;
					// The pattern is parsed in the device's default time zone. A literal "null" or
					// a value that cannot be parsed leaves the date null, and a null on either
					// side turns off the window check.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					if (startTimeStr != null
							&& !startTimeStr.equalsIgnoreCase("null")) {
						try {
							startTime = formatter
									.parse(startTimeStr);
						} catch (ParseException e) {
						}
					}
					if (endTimeStr != null && !endTimeStr.equalsIgnoreCase("null")) {
						try {
							endTime = formatter
									.parse(endTimeStr);
						} catch (ParseException e) {
						}
					}
					if (isOn && isBetweenStartAndEndDates(startTime, endTime)) {
						JSONArray jRules = empAlert.getJSONArray("alert_rules");
						List<Rule> rules = new ArrayList<Rule>();
						if (jRules != null) {
							for (int j = 0; j < jRules.length(); j++) {
								JSONObject empRule = jRules.getJSONObject(j);
								String type = empRule.getString("type");
								// region_id is read as a string, and a non-numeric value leaves -1
								// for the region lookup.
								String regionIdString = empRule.getString("region_id");
								int regionId = -1;
								if(regionIdString != null) {
									try {
										regionId = Integer.parseInt(regionIdString);
									} catch (Exception e) {
									}
								}
								String params = empRule.getString("params");
								BeaconRegion region = BeaconRegion.findById(regionId);
								// createRule returns null for unrecognised types, and those rules
								// are dropped.
								Rule rule = RulesHelper.createRule(type, params, region);
								if (rule != null) {
									rules.add(rule);
								}
							}
						}
						if (rules.size() > 0) {
							new NaoAlert(id, name, content, rules);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void buildPdbs(JSONArray jPdbs) {
		if (jPdbs != null) {
			try {
				for (int i = 0; i < jPdbs.length(); i++) {
					JSONObject empPdb = jPdbs.getJSONObject(i);
					int id = empPdb.getInt("id");
					double lat = empPdb.getDouble("lat");
					double lon = empPdb.getDouble("lon");
					// The point's name is just its id as text, for example id 42 gives "42".
					String name = String.valueOf(id);
					new NaoPdb(id, name, lat, lon);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true unless both dates are set; then it is false only when now is before the start
	 * or after the end. Both bounds are inclusive: with a start of 10:00 and an end of 12:00, a
	 * check at exactly 12:00 gives true.
	 */
	private static boolean isBetweenStartAndEndDates(Date startTime,
			Date endTime) {
		boolean res = true;
		Date now = new Date();
		if (startTime != null && endTime != null) {
			if (startTime.compareTo(now) > 0 || now.compareTo(endTime) > 0) {
				res = false;
			}
		}
		return res;
	}

}
