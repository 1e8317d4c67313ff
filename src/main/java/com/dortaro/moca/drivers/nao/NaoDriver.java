/*
 * Ranges beacons through a bound micro service and turns its label and RSSI reports into enter,
 * proximity-change and exit events for the beacons of the current ProximityData. start binds the
 * service, which registers the listener once connected; range reports are moved to the main
 * looper, where a check repeating every CHECK_EVERY_MS ends each sighting not refreshed within
 * EXIT_AFTER_MS. The beacon maps are shared between ranged, the exit check, stop and update. A
 * listener and data must be set before any event fires, since ranges arriving without them are
 * dropped.
 */
package com.dortaro.moca.drivers.nao;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.dortaro.moca.MOCABeacon;
import com.dortaro.moca.MOCAProximity;
import com.dortaro.moca.proximity.ProximityData;
import com.dortaro.moca.proximity.ProximityDriver;
import com.dortaro.moca.proximity.ProximityEventListener;
import com.dortaro.moca.utils.MLog;
import com.telmeno.naomicroservice.lib.INaoMicroListener;
import com.telmeno.naomicroservice.lib.INaoMicroService;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Proximity driver on the NAO micro service: binds NaoService, registers with the app key and turns
 * the beacons it ranges (by label, with their RSSI) into range events for the beacons of the
 * proximity data. A beacon not ranged for EXIT_AFTER_MS has left the range.
 */
public class NaoDriver implements ProximityDriver {

    static final long EXIT_AFTER_MS = 10 * 1000L;
    /**
     * With checks every 2 s, a beacon last ranged at t = 0 is found stale on the first check at or
     * after t = 10 s, so an exit fires between 10 and 12 s after the last ranging.
     */
    private static final long CHECK_EVERY_MS = 2 * 1000L;

    private final Application _app;
    private final String _appKey;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private ProximityEventListener _listener;
    private ProximityData _data;
    private INaoMicroService _service;
    private boolean _started;
    /** Beacons in range: when they were last ranged and when their sighting began. */
    private final Map<MOCABeacon, Long> _lastSeen = new HashMap<MOCABeacon, Long>();
    private final Map<MOCABeacon, Long> _since = new HashMap<MOCABeacon, Long>();

    public NaoDriver(Application app, String appKey) {
        _app = app;
        _appKey = appKey;
    }

    private final INaoMicroListener.Stub _naoListener = new INaoMicroListener.Stub() {
        @Override
        public void onServiceStarted() throws RemoteException {
            MLog.i("NAO micro service started");
            // Runs after registration, which happens only once _service is set in
            // onServiceConnected.
            _service.watchforAllAlerts();
        }

        @Override
        public void onServiceStopped() {
            MLog.i("NAO micro service stopped");
        }

        @Override
        public void onServiceFailed(String reason) {
            MLog.e("NAO micro service failed: " + reason);
        }

        @Override
        public void onFireNaoAlert(NaoAlert alert) {
            MLog.d("NAO alert " + alert.getId());
        }

        @Override
        public void onProximityChangeWithZone(NaoZone zone) {
            MLog.d("NAO zone proximity changed");
        }

        @Override
        public void onRangeBeacon(final String label, final int rssi) {
            // Listener calls arrive on a binder thread; posting to the main handler runs ranged on
            // the same looper thread as _exitCheck, so the maps and beacon states are changed from
            // that one thread without locking.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    ranged(label, rssi);
                }
            });
        }
    };

    private final ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface returns null for a null binder, which is logged and leaves the driver
            // bound but unregistered.
            _service = INaoMicroService.Stub.asInterface(binder);
            if (_service == null) {
                MLog.e("NAO micro service gave no binder");
                return;
            }
            try {
                _service.registerClient(_naoListener, _appKey);
            } catch (RemoteException e) {
                // Registration failures are only logged; no range reports arrive afterwards.
                MLog.e("Cannot register with the NAO micro service", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Beacons still tracked are not cleared here; the exit check ends their sightings once
            // they go stale.
            _service = null;
        }
    };

    private final Runnable _exitCheck = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            // Removing through the iterator lets stale entries be dropped while looping over the
            // same map.
            for (Iterator<Map.Entry<MOCABeacon, Long>> it = _lastSeen.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<MOCABeacon, Long> e = it.next();
                if (now - e.getValue() >= EXIT_AFTER_MS) {
                    it.remove();
                    lost(e.getKey(), now);
                }
            }
            if (_started) {
                // Reschedules only while started; stop also removes any pending run.
                _handler.postDelayed(this, CHECK_EVERY_MS);
            }
        }
    };

    @Override
    public void setEventsListener(ProximityEventListener listener) {
        _listener = listener;
    }

    @Override
    public void start() {
        _started = true;
        // The connection is delivered later through _connection; BIND_AUTO_CREATE creates the
        // service if it is not running.
        _app.bindService(new Intent(_app, NaoService.class), _connection, Context.BIND_AUTO_CREATE);
        _handler.postDelayed(_exitCheck, CHECK_EVERY_MS);
    }

    @Override
    public void stop() {
        _started = false;
        _handler.removeCallbacks(_exitCheck);
        // Unregistering is possible only while connected, while unbindService runs either way.
        if (_service != null) {
            try {
                _service.unregisterClient(_naoListener);
            } catch (RemoteException e) {
                MLog.e("Cannot unregister from the NAO micro service", e);
            }
        }
        _app.unbindService(_connection);
        _service = null;
        long now = SystemClock.elapsedRealtime();
        // Each beacon still in range gets exit and end-of-sighting events, so the listener sees
        // every sighting close on stop.
        for (Iterator<MOCABeacon> it = _lastSeen.keySet().iterator(); it.hasNext(); ) {
            MOCABeacon beacon = it.next();
            it.remove();
            lost(beacon, now);
        }
        _since.clear();
    }

    /**
     * New data has fresh beacons, none of them in range yet.
     */
    @Override
    public void update(ProximityData data) {
        _data = data;
        // The old beacons are dropped without exit events, since their tracking belonged to the
        // replaced data.
        _lastSeen.clear();
        _since.clear();
    }

    /**
     * RSSI from -60 dBm up is Immediate, from -75 Near, below that Far.
     */
    static MOCAProximity proximityOf(int rssi) {
        // For example -58 dBm is Immediate, -70 is Near and -80 is Far; the bounds themselves
        // count as the closer class, so -60 is Immediate and -75 Near.
        return rssi >= -60 ? MOCAProximity.Immediate : rssi >= -75 ? MOCAProximity.Near : MOCAProximity.Far;
    }

    private void ranged(String label, int rssi) {
        // Labels absent from the data are ignored, as are all rangings before a listener is set.
        MOCABeacon beacon = _data != null ? _data.getResolver().getBeaconByLabel(label) : null;
        if (beacon == null || _listener == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Every ranging refreshes the timestamp, even when the proximity is unchanged, so a beacon
        // in steady range never goes stale.
        _lastSeen.put(beacon, now);
        MOCAProximity before = beacon.getProximity();
        MOCAProximity proximity = proximityOf(rssi);
        if (before == proximity) {
            return;
        }
        beacon.setProximity(proximity);
        // Going from Unknown to a known class is an entry: the sighting start is stored and
        // regions are recomputed because the beacon has turned Inside; a change among Far, Near
        // and Immediate leaves the state Inside and reports only the proximity change.
        if (before == MOCAProximity.Unknown) {
            _since.put(beacon, now);
            _listener.didEnterRange(beacon, proximity);
            _listener.didBeginSighting(beacon);
            _data.updateRegions();
        } else {
            _listener.didBeaconProximityChange(beacon, before, proximity);
        }
        // Campaigns run after an entry or a proximity change, never on a repeat of the same class.
        _listener.onRunCampaign();
    }

    private void lost(MOCABeacon beacon, long now) {
        // Setting Unknown turns the beacon's state to Outside before the regions are recomputed.
        beacon.setProximity(MOCAProximity.Unknown);
        Long since = _since.remove(beacon);
        _listener.didExitRange(beacon);
        // Duration in seconds: a sighting begun at 5000 ms and ended at 17000 ms reports 12.0;
        // with no stored start it reports 0.
        _listener.didEndSighting(beacon, since != null ? (now - since) / 1000.0 : 0);
        _data.updateRegions();
        _listener.onRunCampaign();
    }
}
