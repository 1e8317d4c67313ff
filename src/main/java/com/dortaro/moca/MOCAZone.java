package com.dortaro.moca;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A zone of a place, covered by beacons. The device is inside while any of its beacons is in range.
 */
public class MOCAZone {

    private final String _id;
    private final String _placeId;
    private MOCARegionState _state = MOCARegionState.Unknown;

    public MOCAZone(JSONObject json) throws JSONException {
        _id = json.getString("id");
        _placeId = json.optString("placeId", null);
    }

    public String getId() {
        return _id;
    }

    public String getPlaceId() {
        return _placeId;
    }

    public MOCARegionState getState() {
        return _state;
    }

    public void setState(MOCARegionState state) {
        _state = state;
    }
}
