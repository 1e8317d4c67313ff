/*
 * Parses the cloud's proximity JSON into beacons, zones, places and campaigns, and keeps the live
 * region states. The constructor builds a Resolver over the first three before parsing campaigns,
 * because triggers look their regions up through it. After beacon states change, updateRegions
 * recomputes the zone states from the beacons and the place states from the zones, and reports
 * transitions to the listener set by setListener. Equality and hashing use only the raw JSON text.
 */
package com.dortaro.moca.proximity;

import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAPlace;
import com.dortaro.moca.MOCARegionState;
import com.dortaro.moca.MOCAZone;
import com.dortaro.moca.proximity.helpers.Resolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's proximity data as the cloud serves it: {"beacons", "zones", "places", "campaigns"}.
 * It also keeps where the device is: the zone and place states follow the beacons in range.
 * Two data sets are equal when their JSON text is.
 */
public class ProximityData {

    private final String _json;
    private final List<MOCABeacon> _beacons = new ArrayList<MOCABeacon>();
    private final List<MOCAZone> _zones = new ArrayList<MOCAZone>();
    private final List<MOCAPlace> _places = new ArrayList<MOCAPlace>();
    private final List<Campaign> _campaigns = new ArrayList<Campaign>();
    private final Resolver _resolver;
    private ProximityEventListener _listener;

    public ProximityData(String json) throws JSONException {
        // The raw text is kept for equals and hashCode. The live states are not part of equality.
        _json = json;
        JSONObject root = new JSONObject(json);
        // getJSONArray throws when the key is missing, so all four arrays are required. A failure
        // anywhere aborts the whole data set.
        JSONArray beacons = root.getJSONArray("beacons");
        for (int i = 0; i < beacons.length(); i++) {
            _beacons.add(new MOCABeacon(beacons.getJSONObject(i)));
        }
        JSONArray zones = root.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            _zones.add(new MOCAZone(zones.getJSONObject(i)));
        }
        JSONArray places = root.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            // Places are built as Place, which makes the casts in getPlacesWithGeofence,
            // setListener, updateRegions and TriggerSource hold.
            _places.add(new Place(places.getJSONObject(i)));
        }
        // The Resolver must exist before the campaigns are parsed, since each trigger resolves its
        // source at construction.
        _resolver = new Resolver(_beacons, _zones, _places);
        JSONArray campaigns = root.getJSONArray("campaigns");
        for (int i = 0; i < campaigns.length(); i++) {
            _campaigns.add(new Campaign(campaigns.getJSONObject(i), _resolver));
        }
    }

    public List<MOCABeacon> getBeacons() {
        return _beacons;
    }

    public List<MOCAPlace> getPlaces() {
        return _places;
    }

    public List<Campaign> getCampaigns() {
        return _campaigns;
    }

    /**
     * Builds a new list on each call, ordered by campaign and then by experience.
     */
    public List<Experience> getExperiences() {
        List<Experience> result = new ArrayList<Experience>();
        for (Campaign c : _campaigns) {
            result.addAll(c.getExperiences());
        }
        return result;
    }

    public List<Place> getPlacesWithGeofence() {
        List<Place> result = new ArrayList<Place>();
        for (MOCAPlace p : _places) {
            if (((Place) p).hasGeofence()) {
                result.add((Place) p);
            }
        }
        return result;
    }

    public Resolver getResolver() {
        return _resolver;
    }

    public void setListener(ProximityEventListener listener) {
        _listener = listener;
        // The listener is also handed to each place, so place enters and exits reach the same
        // listener as zone events.
        for (MOCAPlace p : _places) {
            ((Place) p).setListener(listener);
        }
    }

    public Action findActionById(String actionId) {
        for (Experience e : getExperiences()) {
            // Matches on the experience id and returns the first match, or null when none matches.
            if (e.getId().equals(actionId)) {
                return e.getAction();
            }
        }
        return null;
    }

    /**
     * Brings the zones in line with the beacons in range (a zone is inside while any of its
     * beacons is), and the places of changed zones with their zones, reporting each enter and exit.
     */
    public void updateRegions() {
        for (MOCAZone zone : _zones) {
            boolean inside = false;
            for (MOCABeacon b : _beacons) {
                // Accumulates with OR, so one matching beacon that is Inside is enough to make its
                // zone Inside.
                inside |= zone.getId().equals(b.getZoneId()) && b.getState() == MOCARegionState.Inside;
            }
            // a zone never entered stays Unknown
            MOCARegionState state = inside ? MOCARegionState.Inside
                    : zone.getState() == MOCARegionState.Unknown ? MOCARegionState.Unknown : MOCARegionState.Outside;
            // An unchanged zone is skipped entirely: it emits no event and its place is not
            // rechecked. When the zone is not inside, a change can only be Inside to Outside,
            // because Unknown and Outside both map to themselves.
            if (state == zone.getState()) {
                continue;
            }
            zone.setState(state);
            if (_listener != null) {
                if (inside) {
                    _listener.didEnterZone(zone);
                } else {
                    _listener.didExitZone(zone);
                }
            }
            // The place is recomputed over all zones, so it stays Inside while any zone with its
            // place id is Inside. For example, with two zones of which one exits, the place stays
            // Inside.
            Place place = (Place) _resolver.getPlaceById(zone.getPlaceId());
            if (place != null) {
                boolean placeInside = false;
                for (MOCAZone z : _zones) {
                    placeInside |= place.getId().equals(z.getPlaceId()) && z.getState() == MOCARegionState.Inside;
                }
                // Place.updateState drops a repeated state, so zones that change without changing
                // the place's state fire no place event.
                place.updateState(placeInside ? MOCARegionState.Inside : MOCARegionState.Outside);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProximityData && _json.equals(((ProximityData) o)._json);
    }

    @Override
    public int hashCode() {
        return _json.hashCode();
    }
}
