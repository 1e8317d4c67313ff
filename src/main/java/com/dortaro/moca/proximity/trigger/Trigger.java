package com.dortaro.moca.proximity.trigger;

import com.dortaro.moca.MOCAProximity;
import com.dortaro.moca.MOCARegionState;
import com.dortaro.moca.proximity.helpers.Resolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When an experience fires: {"event": "enter"|"exit", "beacon"|"zone"|"place": id}. A beacon
 * enter trigger may ask for a least proximity ("proximity": "Near").
 */
public class Trigger {

    private final boolean _exit;
    private final TriggerSource _source;
    private final MOCAProximity _proximity;

    public Trigger(JSONObject json, Resolver resolver) throws JSONException {
        _exit = "exit".equals(json.getString("event"));
        _source = new TriggerSource(json, resolver);
        _proximity = MOCAProximity.valueOf(json.optString("proximity", MOCAProximity.Far.name()));
    }

    public TriggerSource getSource() {
        return _source;
    }

    /**
     * True while the device is in the region (enter) or has left it (exit).
     */
    public boolean isSatisfied() {
        MOCARegionState state = _source.getState();
        if (_exit) {
            return state == MOCARegionState.Outside;
        }
        return state == MOCARegionState.Inside
                && (!_source.hasBeacon() || _source.getBeacon().getProximity().compareTo(_proximity) >= 0);
    }
}
