package com.dortaro.moca;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A beacon of the app's proximity data. The label is the name the scanning driver reports it by.
 */
public class MOCABeacon {

    private final String _id;
    private final String _label;
    private final String _zoneId;
    private MOCAProximity _proximity = MOCAProximity.Unknown;
    private MOCARegionState _state = MOCARegionState.Unknown;

    public MOCABeacon(JSONObject json) throws JSONException {
        _id = json.getString("id");
        _label = json.optString("label", _id);
        _zoneId = json.optString("zoneId", null);
    }

    public String getId() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public String getZoneId() {
        return _zoneId;
    }

    public MOCAProximity getProximity() {
        return _proximity;
    }

    /**
     * A known proximity means the beacon is in range (Inside); Unknown after it was seen means
     * Outside.
     */
    public void setProximity(MOCAProximity proximity) {
        _proximity = proximity;
        _state = proximity != MOCAProximity.Unknown ? MOCARegionState.Inside : MOCARegionState.Outside;
    }

    public MOCARegionState getState() {
        return _state;
    }
}
