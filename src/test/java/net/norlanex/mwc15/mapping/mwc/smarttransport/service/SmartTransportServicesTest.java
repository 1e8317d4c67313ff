/*
 * Runs each SmartTransport intent service through testsupport's run helper. The helper is given
 * the service class, the starting intent and the finish action, and returns the intent that
 * carries the service's result extras. names turns a result's serialized POI list into names in
 * list order. The user's position comes from NaoHandler's static lastLocation. One test sets it
 * through a NEW_LOCATION message, and tearDown clears it by reflection so the other tests run with
 * no position.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testsupport.AppServices.run;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoHandler;

/**
 * The SmartTransport screens' services against the waiting-times service of the backend stand-in:
 * the leaving-now list, one transport's detail, the transports of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTransportServicesTest {

    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // lastLocation is static, so a position set by one test would otherwise carry into the
        // next. set(null, null) takes a null target because the field is static.
        java.lang.reflect.Field last = NaoHandler.class.getDeclaredField("lastLocation"); // no position known
        last.setAccessible(true);
        last.set(null, null);
    }

    private List<String> names(Intent done, String extra) {
        List<String> names = new ArrayList<String>();
        // An unchecked cast to a List of Poi; the loop throws if the extra is absent.
        for (Poi p : (List<Poi>) done.getSerializableExtra(extra)) {
            names.add(p.getPointOfInterest().getName());
        }
        return names;
    }

    @Test
    public void leavingNowIsSortedByWaitingTimeWithTheFirstRepeatedForTheBannerRows() {
        Intent done = run(LoadTransportsIntentService.class, new Intent(), LoadTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED);

        // -1 is the default, so a missing result extra fails the check instead of matching a real
        // code.
        assertEquals(LoadTransportsIntentService.RESULT_OK, done.getIntExtra(LoadTransportsIntentService.PARAM_RESULT, -1));
        // 3, 4, 8, 9, 12, 20, 25 minutes, then the one without a time; rows 3 and 7 repeat the first
        assertEquals("[VIP Cars, Gran Via Shuttle, Europa Fira Station, VIP Cars, North Taxi Rank, Shuttle Buses, "
                + "South Taxi Rank, VIP Cars, Airport Shuttle, Shuttle Bus 1]", names(done, LoadTransportsIntentService.PARAM_TRANSPORTS).toString());
    }

    @Test
    public void aNearerTransportWithALongerWaitCanComeFirst() {
        // 41.3548, 2.1300 is a point beside the Gran Via shuttle.
        Location here = new Location("nao"); // by the Gran Via shuttle (4 min), 180 m from the VIP cars (3 min)
        here.setLatitude(41.3548);
        here.setLongitude(2.1300);
        // The message is passed straight to handleMessage to record the position before the
        // service runs.
        new NaoHandler(context, null).handleMessage(Message.obtain(null, NaoHandler.NEW_LOCATION, here));

        Intent done = run(LoadTransportsIntentService.class, new Intent(), LoadTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED);

        // With a position known, Gran Via Shuttle at 4 min comes before VIP Cars at 3 min, so
        // distance now enters the ordering.
        assertEquals("Gran Via Shuttle", names(done, LoadTransportsIntentService.PARAM_TRANSPORTS).get(0));
        assertEquals("VIP Cars", names(done, LoadTransportsIntentService.PARAM_TRANSPORTS).get(1));
    }

    @Test
    public void aTransportsDetailIsLoadedByItsIdAndAnUnknownIdIsAnError() {
        // Id 9 is a transport in the backend's data; 99 is not.
        Intent done = run(LoadTransportIntentService.class, new Intent().putExtra(LoadTransportIntentService.PARAM_TRANSPORT_ID, 9),
                LoadTransportIntentService.TASK_LOAD_TRANSPORT_FINISHED);
        Intent unknown = run(LoadTransportIntentService.class, new Intent().putExtra(LoadTransportIntentService.PARAM_TRANSPORT_ID, 99),
                LoadTransportIntentService.TASK_LOAD_TRANSPORT_FINISHED);

        Poi bus = (Poi) done.getSerializableExtra(LoadTransportIntentService.PARAM_TRANSPORT);
        assertEquals("Shuttle Buses", bus.getPointOfInterest().getName());
        assertEquals(12, bus.getPublished().getTime().intValue());
        assertEquals("UP", bus.getPublished().getTrend().getCode());
        // -1 because no position is recorded in this test.
        assertEquals(-1, bus.getDistance());
        assertEquals(LoadTransportIntentService.RESULT_ERROR, unknown.getIntExtra(LoadTransportIntentService.PARAM_RESULT, -1));
        assertNull(unknown.getSerializableExtra(LoadTransportIntentService.PARAM_TRANSPORT));
    }

    @Test
    public void theMapGetsEveryTransport() {
        Intent done = run(LoadMapTransportsIntentService.class, new Intent(), LoadMapTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED);

        assertEquals(LoadMapTransportsIntentService.RESULT_OK, done.getIntExtra(LoadMapTransportsIntentService.PARAM_RESULT, -1));
        // 8 transports: the leaving-now list's 10 entries minus its 2 repeated rows.
        assertEquals(8, names(done, LoadMapTransportsIntentService.PARAM_TRANSPORTS).size());
    }
}
