/*
 * Holds a place's id, name, optional geofence and region state, which starts as Unknown.
 * ProximityData.updateRegions derives the state from the place's zones and calls updateState. That
 * call reports an enter or exit to the listener that ProximityData.setListener installed.
 */
package com.dortaro.moca.proximity;

import com.dortaro.moca.MOCAPlace;
import com.dortaro.moca.MOCARegionState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place of the proximity data, optionally with a circular geofence
 * ({"geofence": {"lat", "lon", "radius" in metres}}). A change of its state is reported to the
 * listener of its proximity data.
 */
public class Place implements MOCAPlace {

    private final String _id;
    private final String _name;
    private final JSONObject _geofence;
    private MOCARegionState _state = MOCARegionState.Unknown;
    private ProximityEventListener _listener;

    public Place(JSONObject json) throws JSONException {
        _id = json.getString("id");
        _name = json.optString("name");
        _geofence = json.optJSONObject("geofence");
    }

    @Override
    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public boolean hasGeofence() {
        return _geofence != null;
    }

    /**
     * The geofence getters require hasGeofence to be true, because _geofence is null otherwise.
     * With org.json, a missing key yields NaN.
     */
    public double getLatitude() {
        return _geofence.optDouble("lat");
    }

    public double getLongitude() {
        return _geofence.optDouble("lon");
    }

    /**
     * The radius is narrowed to float, for example 150.0 metres becomes 150.0f.
     */
    public float getRadius() {
        return (float) _geofence.optDouble("radius");
    }

    public MOCARegionState getState() {
        return _state;
    }

    void setListener(ProximityEventListener listener) {
        _listener = listener;
    }

    public void updateState(MOCARegionState state) {
        // Repeating the current state is ignored, so the listener hears only real changes.
        if (state == _state) {
            return;
        }
        _state = state;
        if (_listener != null) {
            // A change to Unknown updates the state but reports nothing.
            if (state == MOCARegionState.Inside) {
                _listener.didEnterPlace(this);
            } else if (state == MOCARegionState.Outside) {
                _listener.didExitPlace(this);
            }
        }
    }
}
