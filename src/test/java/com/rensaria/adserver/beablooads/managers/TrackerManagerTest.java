package com.rensaria.adserver.beablooads.managers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rensaria.adserver.beablooads.context.AdContext;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import testsupport.Idle;

/**
 * Impressions and clicks are kept in SQLite and posted to the ad server's logEvents every submit
 * period; only a post that succeeds removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    private Backend backend;
    /** A zone of its own: the ad rows of earlier tests' screens keep logging the app's zone. */
    private static final String ZONE = "tracker-manager-test";
    private Activity activity;
    private TrackerManager trackerManager;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps one database connection per process; each test is a new process
        Field db = DataManager.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        trackerManager = new TrackerManager(activity);
        dataManager = new DataManager(activity);
        trackerManager.trackEvent("mwc15", "mwc15-app", ZONE, 101, TrackerManager.AdEvent.IMPRESSION);
        trackerManager.trackEvent("mwc15", "mwc15-app", ZONE, 102, TrackerManager.AdEvent.CLICK);
    }

    @After
    public void tearDown() {
        trackerManager.stopTracker();
        if (backend != null) {
            backend.stop();
        }
    }

    private int stored() {
        return dataManager.getAllTrackEvents(Long.MAX_VALUE, ZONE, "mwc15", "mwc15-app").size();
    }

    /** The events of this test's zone that the ad server took. */
    private static JSONArray logged() throws Exception {
        JSONArray all = new JSONArray(IOUtils.toString(new URL("http://localhost:18080/rensaria/engine2/api/AdService/mobile/logEvents"), "UTF-8"));
        JSONArray zone = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (ZONE.equals(all.getJSONObject(i).getString("ApiKey"))) {
                zone.put(all.getJSONObject(i));
            }
        }
        return zone;
    }

    private void waitUntilPosted() {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return logged().length() == 2 && stored() == 0;
            }
        }, 10000);
    }

    @Test
    public void eventsArePostedToLogEventsAndThenDeleted() throws Exception {
        backend = Backend.start();
        trackerManager.startTracker("mwc15", ZONE, "mwc15-app", 1, new AdContext(activity));

        waitUntilPosted();
        JSONObject click = logged().getJSONObject(1);
        assertEquals(102, click.getLong("ContentID"));
        assertEquals(1, click.getInt("Event"));
        assertEquals(ZONE, click.getString("ApiKey"));
        assertEquals("mwc15-app", click.getString("LocationId"));
    }

    @Test
    public void aFailedPostKeepsTheEventsForTheNextPeriod() throws Exception {
        trackerManager.startTracker("mwc15", ZONE, "mwc15-app", 1, new AdContext(activity));
        Idle.forMillis(4500); // the first post (2.5 s) and the next ones fail: no server
        assertEquals(2, stored());

        backend = Backend.start();
        waitUntilPosted();
    }
}
