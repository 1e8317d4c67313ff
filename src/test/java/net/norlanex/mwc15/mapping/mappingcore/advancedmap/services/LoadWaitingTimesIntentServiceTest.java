/*
 * Runs LoadWaitingTimesIntentService through Robolectric's service controller against the Backend.
 * Each local STARTED or FINISHED broadcast is recorded as text with its PARAM_RESULT, so that a
 * run's whole sequence compares as one string. The tests check the POIs the service returns and
 * caches and the icons it downloads. They also check the cached-then-error sequence with the
 * Backend stopped, the waiting-times BO's filter by type, and its 401 error when the credentials
 * differ.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import testsupport.Idle;

/**
 * The map screen starts LoadWaitingTimesIntentService on every resume: it loads the POIs with their
 * waiting times from the waiting-times service, downloads their icons, caches the answer and tells
 * the screen through local broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadWaitingTimesIntentServiceTest {

    private Backend backend;
    /**
     * Entries read "STARTED n" or "FINISHED n", where n is PARAM_RESULT, or -1 when the extra is
     * missing.
     */
    private final List<String> broadcasts = new ArrayList<String>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_STARTED);
        filter.addAction(LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_FINISHED);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean started = intent.getAction().equals(LoadWaitingTimesIntentService.TASK_LOAD_WAITINGTIMES_STARTED);
                broadcasts.add((started ? "STARTED " : "FINISHED ") + intent.getIntExtra(LoadWaitingTimesIntentService.PARAM_RESULT, -1));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // A test that stops the Backend sets it to null, so tearDown does not stop it a second
        // time.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1. It then
     * waits up to 20 s until the list holds at least the given number of entries. As the count
     * covers the whole list, a caller clears it before a second run.
     */
    private void runService(final int broadcastsExpected) {
        Robolectric.buildService(LoadWaitingTimesIntentService.class, new Intent(context, LoadWaitingTimesIntentService.class))
                .create().startCommand(0, 1);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcasts.size() >= broadcastsExpected;
            }
        }, 20000);
    }

    /**
     * A name that matches no POI fails with an AssertionError whose message is that name.
     */
    private static Poi find(List<Poi> pois, String name) {
        for (Poi p : pois) {
            if (p.getPointOfInterest().getName().equals(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void loadsPoisWithWaitingTimesAndIcons() throws Exception {
        runService(2);

        // A run against a live service gives one start and one finish, both with result 0.
        assertEquals("[STARTED 0, FINISHED 0]", broadcasts.toString());
        List<Poi> pois = LoadWaitingTimesIntentService.getLastPois();
        assertEquals(11, pois.size());
        Poi restaurant = find(pois, "Fira Burger");
        assertEquals("FOOD", restaurant.getPointOfInterest().getType().getCode());
        assertEquals("1", restaurant.getPointOfInterest().getForeignId());
        assertEquals(11, restaurant.getPublished().getTime().intValue());
        assertEquals("DOWN", restaurant.getPublished().getTrend().getCode());
        assertEquals(41.3545, restaurant.getPointOfInterest().getLocation().getLatitude(), 1e-9);
        // Shuttle Bus 1 has a published entry with a time of -1, while Toilets Hall 1 has no
        // published entry at all.
        assertEquals(-1, find(pois, "Shuttle Bus 1").getPublished().getTime().intValue());
        assertNull(find(pois, "Toilets Hall 1").getPublished());
        // the icons of POIs, categories and types are in the icon cache the map's layers read
        File icons = new File(context.getExternalCacheDir() + LoadWaitingTimesIntentService.ICONS_CACHE_PATH);
        // File.length gives 0 for a missing file, so an icon that was never downloaded fails this
        // check as an empty one would.
        for (String icon : new String[]{"poi_rest_h1.png", "category_restaurant.png", "category_taxi.png", "type_food.png", "type_transport.png"}) {
            assertTrue(icon, new File(icons, icon).length() > 0);
        }
        // Reading the cache back gives the same 11 POIs, so the service wrote its whole answer.
        assertEquals(11, FrontController.getInstance().getWaitingTimesBO().getPoisFromCache(context).size());
    }

    @Test
    public void withTheServiceDownTheCachedPoisComeFirstThenAnError() throws Exception {
        // The first run, with the Backend up, fills the cache that the second run falls back on.
        runService(2);
        backend.stop();
        backend = null;
        broadcasts.clear();

        // Three entries are expected: the start, a finish with result 0 carrying the cached POIs,
        // then a finish with result 1 when the call fails.
        runService(3);

        assertEquals("[STARTED 0, FINISHED 0, FINISHED 1]", broadcasts.toString());
        assertEquals(11, LoadWaitingTimesIntentService.getLastPois().size());
    }

    @Test
    public void poisByTypeKeepOnlyThatTypeAndWrongCredentialsFail() throws Exception {
        // Calls the BO directly, with no service run, and keeps 8 of the 11 POIs, those of type
        // TRANSPORT.
        List<Poi> transports = FrontController.getInstance().getWaitingTimesBO().getPoisByType(context, "TRANSPORT");
        assertEquals(8, transports.size());
        assertEquals("EQUAL", find(transports, "South Taxi Rank").getPublished().getTrend().getCode());

        backend.stop();
        // Restarts on the same port, but with the password "other password" for the user "app", so
        // the service answers with 401.
        backend = Backend.start(Backend.PORT, "app", "other password");
        try {
            FrontController.getInstance().getWaitingTimesBO().getPois(context);
            // AssertionError is an Error and not an Exception, so the catch below does not swallow
            // it, and the test fails if getPois returns.
            throw new AssertionError("the service refused the credentials");
        } catch (Exception e) {
            assertEquals("statusCode = 401", e.getMessage());
        }
    }
}
