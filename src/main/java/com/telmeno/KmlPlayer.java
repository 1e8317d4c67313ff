package com.telmeno;

import android.location.Location;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simulation source of key level 1: plays the positions of a KML file back to the listener, one a
 * second, from the first again after the last. A file that gives no position puts the service out
 * of service.
 */
final class KmlPlayer {
    private NativeBridgeListener listener;
    private String kmlPath;
    private Timer timer;

    void setListener(NativeBridgeListener listener) {
        this.listener = listener;
    }

    void setKmlPath(String kmlPath) {
        this.kmlPath = kmlPath;
    }

    void start() {
        final KmlParser parser = new KmlParser();
        if (!parser.parseFile(kmlPath) || parser.locations.isEmpty()) {
            listener.onNewNativeBridgeStatus(0, 0, -2, 0);
            return;
        }
        timer = new Timer("KmlPlayer");
        timer.scheduleAtFixedRate(new TimerTask() {
            private int next = 0;

            @Override
            public void run() {
                Location fix = new Location((Location) parser.locations.get(next));
                next = (next + 1) % parser.locations.size();
                fix.setTime(System.currentTimeMillis());
                listener.onNewNativeBridgePosition(fix);
            }
        }, 0, 1000);
    }

    void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
