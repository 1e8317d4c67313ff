/*
 * Builds one JSON event per tracking call and queues it in a shared list. Each event holds the
 * type, the event name, a millisecond timestamp, the logged-in user's id when there is one, and
 * the fields particular to the call. upload() snapshots that list and posts it with the profile
 * tracker's JSON to the cloud's events endpoint. It then removes just the snapshot's events, so
 * events tracked during the call stay queued for the next upload.
 */
package com.dortaro.moca.trackers;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAPlace;
import com.dortaro.moca.MOCAProximity;
import com.dortaro.moca.MOCAUser;
import com.dortaro.moca.MOCAZone;
import com.dortaro.moca.core.Cloud;
import com.dortaro.moca.proximity.Action;
import com.dortaro.moca.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues proximity and action events (with the time and the user logged in) until upload() sends
 * them to the cloud together with the visit profile.
 */
public class EventTracker {

    private final MOCA.LibContext _context;
    /**
     * Shared by the tracking threads and upload(); every access locks on it.
     */
    private final List<JSONObject> _events = new ArrayList<JSONObject>();

    public EventTracker(MOCA.LibContext context) {
        _context = context;
    }

    public void trackProximity(String event, MOCABeacon beacon, MOCAProximity proximity) {
        track("beacon", event, "beacon", beacon.getId(), "proximity", proximity.name());
    }

    public void trackProximity(String event, MOCABeacon beacon) {
        track("beacon", event, "beacon", beacon.getId());
    }

    public void trackProximity(String event, MOCAPlace place) {
        track("place", event, "place", place.getId());
    }

    public void trackProximity(String event, MOCAZone zone) {
        track("zone", event, "zone", zone.getId());
    }

    public void trackEndProximitySighting(MOCABeacon beacon, double sightingTime) {
        track("beacon", "sighting", "beacon", beacon.getId(), "seconds", sightingTime);
    }

    public void trackAction(Action action, String kind) {
        track("action", kind, "action", action.getActionId());
    }

    public void trackAction(Action action, String kind, String content) {
        track("action", kind, "action", action.getActionId(), "content", content);
    }

    /**
     * pairs alternates field names and values: ("beacon", id, "seconds", 12.5) adds two fields
     * after the common ones.
     */
    private void track(String type, String event, Object... pairs) {
        try {
            JSONObject e = new JSONObject().put("type", type).put("event", event).put("timestamp", System.currentTimeMillis());
            MOCAUser user = _context.getInstance().getUser();
            if (user != null) {
                e.put("user", user.getId());
            }
            for (int i = 0; i < pairs.length; i += 2) {
                e.put((String) pairs[i], pairs[i + 1]);
            }
            synchronized (_events) {
                _events.add(e);
            }
        } catch (JSONException ex) {
            MLog.e("Cannot track " + type + " " + event, ex);
        }
    }

    /**
     * Sends the queued events and the profile on the calling thread; the events sent are dropped
     * once the cloud has taken them. A failure (MOCAException) keeps them for the next upload.
     */
    public void upload() {
        List<JSONObject> batch;
        synchronized (_events) {
            // Copies under the lock so that the network call runs without holding it and tracking
            // is not blocked.
            batch = new ArrayList<JSONObject>(_events);
        }
        JSONObject body = new JSONObject();
        try {
            // An empty queue still posts, sending the profile alone.
            body.put("events", new JSONArray(batch)).put("profile", _context.getProfileTracker().toJson());
            MOCAUser user = _context.getInstance().getUser();
            if (user != null) {
                body.put("user", user.getId());
            }
        } catch (JSONException e) {
            MLog.e("Cannot encode events", e);
            return;
        }
        // If this throws, the removal below is skipped and the batch stays queued.
        Cloud.call(_context, "POST", "events", body);
        synchronized (_events) {
            // Example: three events are sent and two are tracked meanwhile; afterwards only those
            // two remain.
            _events.removeAll(batch);
        }
        MLog.d("Uploaded " + batch.size() + " events");
    }
}
