/*
 * Records ad impression and click events in the local database and uploads them periodically.
 * trackEvent only stores an event through DataManager; the Timer from startTracker calls
 * pushTackEvents, which, when online, reads stored events up to the current second, sends them
 * through WSManager and deletes them only if the send succeeds. Unsent events stay stored for the
 * next tick. stopTracker cancels the timer so startTracker can schedule a new one.
 */
package com.rensaria.adserver.beablooads.managers;

import android.content.Context;

import com.rensaria.adserver.beablooads.context.AdContext;
import com.rensaria.adserver.beablooads.factory.Factory;
import com.rensaria.adserver.beablooads.helpers.Helper;
import com.rensaria.adserver.beablooads.models.TrackEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TrackerManager {

    public enum AdEvent {
        IMPRESSION, CLICK
    }

    Context context;
    DataManager dataManager;
    WSManager wsManager;

    private Timer timerTrackEvents;

    public TrackerManager(Context context) {
        this.context = context;
        dataManager = Factory.getDataManager(context);
        wsManager = Factory.getWSManager(context);
    }

    public void startTracker(final String organizationId, final String apiKey, final String locationId,
            int dataSubmitSeconds, final AdContext adContext) {
        // A call while a timer is already running is ignored, so the first call's ids and interval
        // stay in effect.
        if (timerTrackEvents == null) {
            timerTrackEvents = new Timer();
            // The first upload runs 2500 ms after start, then every dataSubmitSeconds seconds,
            // e.g. 60 gives a 60000 ms period.
            timerTrackEvents.schedule(new TimerTask() {

                @Override
                public void run() {
                    pushTackEvents(organizationId, apiKey, locationId, adContext);
                }
            }, 2500, dataSubmitSeconds * 1000);
        }
    }

    public void stopTracker() {
        if (timerTrackEvents != null) {
            timerTrackEvents.cancel();
            timerTrackEvents = null;
        }
    }

    public void trackEvent(final String organizationId, final String locationId, String apiKey, long contentId,
            AdEvent event) {
        TrackEvent trackEvent = new TrackEvent(apiKey, contentId, event);
        dataManager.saveTrackEvent(trackEvent, organizationId, locationId);
    }

    private void pushTackEvents(String organizationId, String apiKey, String locationId, AdContext adContext) {
        if (Helper.isOnline(context)) {
            // GET AND DELETE EVENTS-DATA
            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;

            ArrayList<TrackEvent> trackEvents = dataManager.getAllTrackEvents(currentTime, apiKey, organizationId,
                    locationId);
            if (trackEvents.size() > 0) {
                boolean success = wsManager.sendTrackEvents(organizationId, locationId, trackEvents, adContext);

                if (success) {
                    dataManager.deleteTrackEvents(currentTime, apiKey, organizationId, locationId);
                }
            }
        }

    }

}
