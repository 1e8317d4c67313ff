package com.dortaro.moca.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.drivers.nao.NaoService;
import com.dortaro.moca.ui.WebPageActivity;
import com.dortaro.moca.EventRecorder;
import com.telmeno.naomicroservice.lib.INaoMicroListener;
import com.telmeno.naomicroservice.lib.INaoMicroService;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The proximity service: data from the MOCA cloud (or the local cache), beacon sightings from the
 * NAO driver turned into range, zone and place events for the app's listener, and the campaign
 * action they trigger.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityManagerTest {

    private Application app;
    private Backend backend;
    private INaoMicroListener naoClient;

    /** The NAO micro service as the driver binds it; it hands over the registered client. */
    private final INaoMicroService.Stub nao = new INaoMicroService.Stub() {
        @Override
        public void registerClient(INaoMicroListener listener, String key) {
            assertEquals("mwc15-moca-beacons", key);
            naoClient = listener;
        }

        @Override
        public void unregisterClient(INaoMicroListener listener) {
            naoClient = null;
        }

        @Override
        public List<NaoZone> getNaoZonesOrderedBy(String order) {
            return null;
        }

        @Override
        public List<NaoAlert> getAlerts() {
            return null;
        }

        @Override
        public List<NaoAlert> getWatchingAlerts() {
            return null;
        }

        @Override
        public void watchForAlerts(List<NaoAlert> alerts) {
        }

        @Override
        public void watchforAllAlerts() {
        }

        @Override
        public void stopWatchingForAlerts(List<NaoAlert> alerts) {
        }

        @Override
        public void stopWatchingForAllAlerts() {
        }
    };

    private final EventRecorder listener = new EventRecorder();
    private final List<String> events = listener.events;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NaoService.class), nao);
    }

    @After
    public void tearDown() {
        MOCA.shutdown();
        backend.stop();
    }

    private void startAndWaitForData() {
        MOCA.initializeSDK(app);
        MOCA.getLibContext().getProximityManager().setEventListener(listener);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("loaded 3 beacons") && naoClient != null;
            }
        }, 10000);
    }

    @Test
    public void aBeaconSightingRaisesTheEventsAndOpensTheCampaignPage() throws Exception {
        startAndWaitForData();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();

        naoClient.onRangeBeacon("H1-ENTRANCE", -58);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[enter b-hall1-entrance Immediate, enter zone z-hall1, enter place p-fira]", events.toString());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/moca/pages/hall1", page.getStringExtra("com.dortaro.moca.ui.ACTION_URL"));

        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("[exit b-hall1-entrance, exit zone z-hall1, exit place p-fira]", events.toString());
    }

    @Test
    public void withoutTheCloudTheCachedDataIsUsed() throws Exception {
        startAndWaitForData();
        MOCA.shutdown();
        backend.stop();
        events.clear();

        startAndWaitForData();
        assertTrue(events.contains("loaded 3 beacons"));
        backend = Backend.start();
    }
}
