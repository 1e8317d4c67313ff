/*
 * Starts NaoUtil against the Backend, with FiraNaoLocationService's binder registered for
 * bindService. It treats the service as running once the location manager has a listener. Status
 * and location broadcasts sent to the app context collect in one list, in arrival order, and
 * waitFor polls that list for up to 10 s for the first intent with an action. The tests check the
 * site files written to external storage, the available status, and how a location simulated
 * through ShadowLocationManager returns in the location broadcast.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The app's indoor positioning: NaoUtil binds FiraNaoLocationService and registers its listener with
 * the app's key; the service syncs the site data from the site-data server (the key is unknown to
 * the SDK), starts its sensors and engine, and the status and the positions (the engine stand-in
 * hands back the OS fix) reach NaoHandler's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class NaoUtilTest {

    private Backend backend;
    private Application app;
    private NaoUtil nao;
    /**
     * Shadow of the system LocationManager: start() waits on its listeners, and the tests feed
     * locations through it.
     */
    private ShadowLocationManager locations;
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // the system's part of bindService: the bound service hands out its binder
        FiraNaoLocationService service = Robolectric.setupService(FiraNaoLocationService.class);
        // Ties the service's component name to the binder its onBind returned, so that a
        // bindService for that component receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FiraNaoLocationService.class), service.onBind(null));
        IntentFilter filter = new IntentFilter(NaoUtil.BROADCAST_LOCATION_UPDATED);
        filter.addAction(NaoUtil.BROADCAST_STATUS_UPDATED);
        // A plain receiver on the application context, not a LocalBroadcastManager one, so it
        // hears only broadcasts sent through the context.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // nao is assigned only in start(), which every test calls first.
        nao.stopNao(app);
        backend.stop();
    }

    /**
     * Calls initNao with a null second argument, then startNao. It waits up to 10 s for the first
     * registered location listener, the point these tests take as started.
     */
    private void start() {
        nao = new NaoUtil();
        nao.initNao(app, null);
        nao.startNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !locations.getLocationUpdateListeners().isEmpty();
            }
        }, 10000);
    }

    @Test
    public void startNaoSyncsTheSiteDataAndTheServiceReportsItselfAvailable() {
        start();
        // The site data must be on disk under ".nao" in external storage once the service has
        // started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".nao/pdbs/1061.jscx").isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".nao/1061/cnf/a.c").isFile());
        // The default of -1 makes a missing status extra fail the comparison.
        assertEquals(NaoHandler.STATUS_AVAILABLE, waitFor(NaoUtil.BROADCAST_STATUS_UPDATED).getIntExtra(NaoUtil.EXTRA_STATUS, -1));
    }

    @Test
    public void anOsFixComesBackAsTheNaoLocationAtTheVenueFloorWithoutAltitude() {
        start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.3548);
        fix.setLongitude(2.1272);
        fix.setAltitude(62);
        fix.setAccuracy(8);
        fix.setBearing(90);
        // simulateLocation hands the location to the listeners the service registered.
        locations.simulateLocation(fix);
        Location position = waitFor(NaoUtil.BROADCAST_LOCATION_UPDATED).getParcelableExtra(NaoUtil.EXTRA_LOCATION);
        // The location comes back under the provider name "NAO Campus", not the GPS provider it
        // was given.
        assertEquals("NAO Campus", position.getProvider());
        assertEquals(41.3548, position.getLatitude(), 1e-6);
        assertEquals(2.1272, position.getLongitude(), 1e-6);
        assertEquals(62, position.getAltitude(), 1e-3);
        assertEquals(90, position.getBearing(), 0.01);

        // Clearing the list makes waitFor return the second position, not the first one received
        // again.
        broadcasts.clear();
        Location noAltitude = new Location(LocationManager.NETWORK_PROVIDER);
        noAltitude.setLatitude(41.3550);
        noAltitude.setLongitude(2.1280);
        noAltitude.setAccuracy(20);
        locations.simulateLocation(noAltitude);
        position = waitFor(NaoUtil.BROADCAST_LOCATION_UPDATED).getParcelableExtra(NaoUtil.EXTRA_LOCATION);
        assertEquals(41.3550, position.getLatitude(), 1e-6);
        // The second location was given no altitude, yet the broadcast position carries 57.
        // NaoHandler's stored last location holds the same value.
        assertEquals(57, position.getAltitude(), 1e-3);
        assertEquals(57, NaoHandler.getLastLocation().getAltitude(), 1e-3);
    }

    /**
     * Polls the list, then searches it once more to return the first intent with this action.
     */
    private Intent waitFor(final String action) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(action) != null;
            }
        }, 10000);
        return find(action);
    }

    /**
     * Returns the earliest intent with this action in arrival order, or null when none has
     * arrived.
     */
    private Intent find(String action) {
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals(action)) {
                return intent;
            }
        }
        return null;
    }
}
