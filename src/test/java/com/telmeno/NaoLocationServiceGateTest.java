/*
 * Binds the positioning service under Robolectric, with a local backend running, and checks what a
 * client can reach through its binder. The first test lets the helper start positioning for the
 * app's key and waits for a location listener. It then drives the logger, replay and simulation
 * calls on the binder and checks that engine state and the offset keep their defaults while live
 * positioning goes on. The second test registers a listener with a key the site-data server
 * refuses. It then checks that no site data is written, that a single status arrives and that no
 * location updates are requested.
 */
package com.telmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.FiraNaoLocationService;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The key gate: a key the SDK does not know gets live positioning (level 2) only through the
 * site-data sync, and the logger, replay and simulation calls of the higher levels do nothing for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaoLocationServiceGateTest {

    private Backend backend;
    private Application app;
    private FiraNaoLocationService service;
    /**
     * Shadow of the platform location manager; a registered update listener on it is the sign that
     * live positioning is on.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // setupService creates the service, so both tests can call onBind on it directly.
        service = Robolectric.setupService(FiraNaoLocationService.class);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theHigherLevelCallsDoNothingForTheAppKey() throws Exception {
        // Makes the app's bindService hand out this service's binder, which the helper's binding
        // needs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FiraNaoLocationService.class), service.onBind(null));
        NaoUtil nao = new NaoUtil();
        // Positioning starts only after both initNao and startNao, which the wait on location
        // listeners confirms.
        nao.initNao(app, null);
        nao.startNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !locations.getLocationUpdateListeners().isEmpty();
            }
        }, 10000);
        // A second binder from the same service, used directly as a client would use it.
        INaoLocationService binder = INaoLocationService.Stub.asInterface(service.onBind(null));
        // The paths and values passed below are never read back; only the engine's state
        // afterwards is checked.
        binder.configureProviders(true, "logs", "pdbs");
        binder.setProviderStatus("session.log", 1);
        binder.injectLocation(System.currentTimeMillis(), 41.3, 2.1, 57, 1);
        binder.setSensorFlags(false, false, false, false);
        binder.setProfile("/sdcard/.nao/replay.log");
        binder.start();
        // 300 ms lets any work these calls posted run before the checks.
        Idle.forMillis(300);

        // The engine's fields keep their defaults: no log path and no recording.
        assertNull(NaoEngine.logPath);
        assertFalse(NaoEngine.memsRecording);
        // An offset of exactly 0.0, compared with delta 0.0, means none of the calls set one.
        assertEquals(0.0, binder.getOffset(), 0.0);
        // The listener from the helper's start is still registered, so live positioning kept
        // running.
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        nao.stopNao(app);
    }

    @Test
    public void aKeyTheSiteDataServerRefusesStartsNothing() throws Exception {
        // Collects each status the service reports to this listener, in order.
        final List<Integer> statuses = new ArrayList<Integer>();
        // Only status changes are recorded; every other callback of the interface is left empty.
        INaoLocationListener listener = new INaoLocationListener.Stub() {
            @Override
            public void onStatusChanged(int status) {
                statuses.add(status);
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onGpsOff() {
            }

            @Override
            public void onLocOsOff() {
            }

            @Override
            public void onDisplayHeadingCalibration() {
            }

            @Override
            public void a() {
            }

            @Override
            public void a(int value) {
            }

            @Override
            public void b(int value) {
            }

            @Override
            public void a(byte[] data) {
            }

            @Override
            public void b(byte[] data) {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int wifi, int gps, int ambient, int log) {
            }
        };
        INaoLocationService binder = INaoLocationService.Stub.asInterface(service.onBind(null));
        // Registered straight through the binder, with a key the site-data server refuses.
        binder.registerClient(listener, "ANOTHER_APP_KEY");
        // Two seconds for the sync attempt and any status report to finish.
        Idle.forMillis(2000);

        // No site data file was written for the refused key.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".nao/ANOTHER/pdbs.json").exists());
        // Exactly one status, 0, and nothing after it.
        assertEquals(Arrays.asList(0), statuses);
        // No location updates were requested for this key.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        binder.unregisterClient(listener);
    }
}
