/*
 * Indexes one data set's beacons, zones and places by id in hash maps, plus beacons by label, for
 * constant-time lookup when triggers are parsed and regions are updated.
 */
package com.dortaro.moca.proximity.helpers;

import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAPlace;
import com.dortaro.moca.MOCAZone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the beacons, zones and places of one proximity data set by id (beacons also by label).
 */
public class Resolver {

    private final Map<String, MOCABeacon> _beacons = new HashMap<String, MOCABeacon>();
    private final Map<String, MOCABeacon> _beaconsByLabel = new HashMap<String, MOCABeacon>();
    private final Map<String, MOCAZone> _zones = new HashMap<String, MOCAZone>();
    private final Map<String, MOCAPlace> _places = new HashMap<String, MOCAPlace>();

    public Resolver(List<MOCABeacon> beacons, List<MOCAZone> zones, List<MOCAPlace> places) {
        for (MOCABeacon b : beacons) {
            // When ids repeat, the later entry replaces the earlier one.
            _beacons.put(b.getId(), b);
            // Labels are indexed separately; a repeated label likewise keeps only the last beacon
            // with it.
            _beaconsByLabel.put(b.getLabel(), b);
        }
        for (MOCAZone z : zones) {
            _zones.put(z.getId(), z);
        }
        for (MOCAPlace p : places) {
            _places.put(p.getId(), p);
        }
    }

    /**
     * Each getter returns null for an id that is not in the data set.
     */
    public MOCABeacon getBeaconById(String id) {
        return _beacons.get(id);
    }

    public MOCABeacon getBeaconByLabel(String label) {
        return _beaconsByLabel.get(label);
    }

    public MOCAZone getZoneById(String id) {
        return _zones.get(id);
    }

    /**
     * Returns the MOCAPlace type; ProximityData and TriggerSource cast the result to Place.
     */
    public MOCAPlace getPlaceById(String id) {
        return _places.get(id);
    }
}
