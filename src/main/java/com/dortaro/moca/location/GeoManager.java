/*
 * Tracks which places' circular areas the device is in, from two sources delivered to
 * MOCACoreReceiver: geofence transitions registered with the location services API, and fused
 * location updates every 15 minutes that are checked against the current places. Both sources feed
 * transition, which keeps the set of place ids inside and forwards only real changes to the
 * proximity service. updateGeofences must be called to set the places; until then location updates
 * match nothing. The public methods are synchronized, so the place list and the inside set change
 * under one lock.
 */
package com.dortaro.moca.location;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCACoreReceiver;
import com.dortaro.moca.proximity.Place;
import com.dortaro.moca.proximity.ProximityManager;
import com.dortaro.moca.utils.MLog;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Geolocation: registers the geofences of the places with Play services and asks it for location
 * updates, both delivered to MOCACoreReceiver (GEOFENCE, LOCATION). Entering or leaving a place's
 * geofence goes to the proximity service.
 */
public class GeoManager {

    /**
     * 15 minutes at balanced power accuracy.
     */
    private static final long LOCATION_INTERVAL_MS = 15 * 60 * 1000L;

    private final MOCA.LibContext _context;
    private List<Place> _places = new ArrayList<Place>();
    /**
     * Place ids the device is currently inside; geofence events and location checks for the same
     * place produce one enter and one exit, not duplicates.
     */
    private final Set<String> _inside = new HashSet<String>();

    public GeoManager(MOCA.LibContext context) {
        _context = context;
        try {
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(LOCATION_INTERVAL_MS);
            LocationServices.getFusedLocationProviderClient(context.getApplication())
                    .requestLocationUpdates(request, broadcast(MOCACoreReceiver.LOCATION));
        } catch (RuntimeException e) {
            MLog.e("Location updates not available", e);
        }
    }

    private PendingIntent broadcast(String action) {
        Application app = _context.getApplication();
        Intent intent = new Intent(action).setClass(app, MOCACoreReceiver.class);
        // The same action always yields the same request code and intent, so FLAG_UPDATE_CURRENT
        // returns a matching PendingIntent, which lets removeGeofences find the geofences added
        // earlier.
        return PendingIntent.getBroadcast(app, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Replaces the geofences with those of the given places (request id = place id).
     */
    public synchronized void updateGeofences(List<Place> places) {
        // The list is replaced before any API call, so updateLocation uses the new places even if
        // registering them fails.
        _places = places;
        try {
            LocationServices.getGeofencingClient(_context.getApplication())
                    .removeGeofences(broadcast(MOCACoreReceiver.GEOFENCE));
        } catch (RuntimeException e) {
            MLog.e("Geofencing not available", e);
        }
        // An empty list only removes the old geofences.
        if (places.isEmpty()) {
            return;
        }
        GeofencingRequest.Builder request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        for (Place p : places) {
            request.addGeofence(new Geofence.Builder()
                    .setRequestId(p.getId())
                    .setCircularRegion(p.getLatitude(), p.getLongitude(), p.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build());
        }
        try {
            LocationServices.getGeofencingClient(_context.getApplication())
                    .addGeofences(request.build(), broadcast(MOCACoreReceiver.GEOFENCE));
        } catch (RuntimeException e) {
            MLog.e("Geofencing not available", e);
        }
    }

    /**
     * Checks the location against the geofences and reports the places entered or left.
     */
    public synchronized void updateLocation(Location location) {
        float[] distance = new float[1];
        for (Place p : _places) {
            // distanceBetween writes the distance in metres into distance[0]; with a radius of 100
            // m, 80 m is inside and 120 m is outside, and exactly 100 m counts as inside.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), p.getLatitude(), p.getLongitude(), distance);
            transition(p.getId(), distance[0] <= p.getRadius());
        }
    }

    public synchronized void handleGeofencingEvent(GeofencingEvent event) {
        if (event.hasError()) {
            MLog.w("Geofencing error " + event.getErrorCode());
            return;
        }
        int transition = event.getGeofenceTransition();
        for (Geofence g : event.getTriggeringGeofences()) {
            // Only enter and exit transitions are acted on; any other transition type is skipped.
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                transition(g.getRequestId(), transition == Geofence.GEOFENCE_TRANSITION_ENTER);
            }
        }
    }

    private void transition(String placeId, boolean inside) {
        ProximityManager proximity = _context.getProximityManager();
        // Reports identical to the known state are dropped, and without a proximity manager
        // nothing is recorded, so each place's first report after one exists counts as a change.
        if (proximity == null || inside == _inside.contains(placeId)) {
            return;
        }
        if (inside) {
            _inside.add(placeId);
            proximity.onEnterGeoPlace(placeId);
        } else {
            _inside.remove(placeId);
            proximity.onExitGeoPlace(placeId);
        }
    }
}
