/*
 * Each listener callback appends one line to the public events list in the order the calls arrive,
 * so a test can compare the whole sequence through the list's toString. Custom triggers are
 * declined and not recorded.
 */
package com.dortaro.moca;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-level proximity listener that writes down what it hears, e.g. "enter zone z-hall1".
 */
public class EventRecorder implements MOCAProximityService.EventListener {

    public final List<String> events = new ArrayList<String>();

    public boolean handleCustomTrigger(String message) {
        return false;
    }

    public void didEnterZone(MOCAZone zone) {
        events.add("enter zone " + zone.getId());
    }

    public void didExitZone(MOCAZone zone) {
        events.add("exit zone " + zone.getId());
    }

    public void didEnterPlace(MOCAPlace place) {
        events.add("enter place " + place.getId());
    }

    public void didExitPlace(MOCAPlace place) {
        events.add("exit place " + place.getId());
    }

    public void didEnterRange(MOCABeacon beacon, MOCAProximity proximity) {
        events.add("enter " + beacon.getId() + " " + proximity);
    }

    public void didExitRange(MOCABeacon beacon) {
        events.add("exit " + beacon.getId());
    }

    /**
     * Only the new proximity is recorded; the former value is dropped.
     */
    public void didBeaconProximityChange(MOCABeacon beacon, MOCAProximity from, MOCAProximity to) {
        events.add("change " + beacon.getId() + " " + to);
    }

    /**
     * Records only how many beacons came, e.g. "loaded 3 beacons" for a list of three.
     */
    public void didLoadedBeaconsData(List<MOCABeacon> beacons) {
        events.add("loaded " + beacons.size() + " beacons");
    }
}
