/*
 * Resolves the region named in a trigger's JSON to a beacon, zone or place of the data set. It
 * exposes that region's current state to Trigger.isSatisfied.
 */
package com.dortaro.moca.proximity.trigger;

import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCARegionState;
import com.dortaro.moca.MOCAZone;
import com.dortaro.moca.proximity.Place;
import com.dortaro.moca.proximity.helpers.Resolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The region a trigger watches: the beacon, zone or place its JSON names by id.
 */
public class TriggerSource {

    private final MOCABeacon _beacon;
    private final MOCAZone _zone;
    private final Place _place;

    /**
     * All three keys are looked up. If none resolves, the JSONException fails the whole
     * Experience, Campaign and ProximityData parse.
     */
    public TriggerSource(JSONObject json, Resolver resolver) throws JSONException {
        _beacon = resolver.getBeaconById(json.optString("beacon"));
        _zone = resolver.getZoneById(json.optString("zone"));
        // The cast holds because ProximityData builds every place as a Place.
        _place = (Place) resolver.getPlaceById(json.optString("place"));
        if (_beacon == null && _zone == null && _place == null) {
            throw new JSONException("Trigger source not found in " + json);
        }
    }

    public boolean hasBeacon() {
        return _beacon != null;
    }

    public MOCABeacon getBeacon() {
        return _beacon;
    }

    public MOCARegionState getState() {
        // If the JSON names several regions, the beacon wins over the zone, and the zone over the
        // place.
        return _beacon != null ? _beacon.getState() : _zone != null ? _zone.getState() : _place.getState();
    }
}
