/*
 * Keeps per-id counters in a private preferences file, under keys such as "beacon.<id>.enter".
 * Each track call adds 1, or the sighting's seconds, to a stored float. toJson() copies every
 * stored key into one flat JSON object.
 */
package com.dortaro.moca.trackers;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The device's visit profile: how often each beacon, zone and place was entered and left, beacon
 * sightings and their total seconds, and the beacon actions fired. Kept in preferences, sent with
 * each event upload.
 */
public class ProfileTracker {

    private final SharedPreferences _prefs;

    public ProfileTracker(Context context) {
        _prefs = context.getSharedPreferences("com.dortaro.moca.profile", Context.MODE_PRIVATE);
    }

    public void trackEnterBeacon(String id) {
        add("beacon." + id + ".enter", 1);
    }

    public void trackExitBeacon(String id) {
        add("beacon." + id + ".exit", 1);
    }

    public void trackBeginBeaconSighting(String id) {
        add("beacon." + id + ".sightings", 1);
    }

    public void trackEndBeaconSighting(String id, double seconds) {
        add("beacon." + id + ".seconds", seconds);
    }

    public void trackEnterPlace(String id) {
        add("place." + id + ".enter", 1);
    }

    public void trackExitPlace(String id) {
        add("place." + id + ".exit", 1);
    }

    public void trackEnterZone(String id) {
        add("zone." + id + ".enter", 1);
    }

    public void trackExitZone(String id) {
        add("zone." + id + ".exit", 1);
    }

    public void trackBeaconAction(String id) {
        add("beacon." + id + ".actions", 1);
    }

    /**
     * Synchronized so that the read and the write happen as one step for this object; apply()
     * updates the in-memory values at once and writes to disk later.
     */
    private synchronized void add(String key, double amount) {
        // Floats accumulate: two sightings of 2.5 s make "beacon.<id>.seconds" 5.0.
        _prefs.edit().putFloat(key, _prefs.getFloat(key, 0f) + (float) amount).apply();
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Includes any key in the file, not only the ones written here.
        for (Map.Entry<String, ?> e : _prefs.getAll().entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }
}
