/*
 * Binds a subclass of the micro service under Robolectric, with a local backend running, and
 * checks alerts, beacon ranging, re-registration and the setup sign-in. setUp creates the service
 * and maps the app's bindService to its binder. bind() then connects a Caller, which registers
 * with its key on connection and asks to watch all alerts once the service reports started. bind()
 * returns only after that start, so tests can query the service's alerts at once. Beacons are fed
 * by calling the scan callbacks registered on the LE scanner of the context the BLE sensor holds.
 */
package com.telmeno.naomicroservice.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.telmeno.naomicroservice.controllers.NaoSetupManager;
import com.telmeno.naomicroservice.helpers.LocalPathHelper;
import com.telmeno.naomicroservice.helpers.PrefHelper;
import com.telmeno.naomicroservice.models.BleSensor;
import com.telmeno.naomicroservice.models.NaoAlert;
import com.telmeno.naomicroservice.models.NaoZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import backend.Backend;
import testsupport.Idle;

/**
 * A caller of the NAO micro service as the SDK means it: the app subclasses the service, binds it,
 * registers with its service key and watches every alert. The alerts come from the alerts cloud,
 * or from the bundled alerts.json when the cloud refuses; beacons seen by the BLE scan enter
 * regions, the rules hold and the alert fires.
 */
@RunWith(RobolectricTestRunner.class)
public class NaoMicroServiceTest {

    /** The caller's service: the SDK's service as it is. */
    public static class VenueAlertsService extends NaoMicroService {
    }

    /** The caller's side: binds the service, registers, watches all alerts and keeps what it hears. */
    static final class Caller extends INaoMicroListener.Stub implements ServiceConnection {
        final String key;
        /**
         * Set on connection and cleared on disconnection; the tests call the service through it.
         */
        INaoMicroService service;
        /**
         * Set by onServiceStarted; bind() waits on it, and one test resets it to wait for a second
         * start.
         */
        boolean started;
        /**
         * Names of the fired alerts, in the order they fired.
         */
        final List<String> fired = new ArrayList<String>();
        /**
         * Labels of ranged beacons, one entry per ranging callback.
         */
        final List<String> ranged = new ArrayList<String>();

        Caller(String key) {
            this.key = key;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = INaoMicroService.Stub.asInterface(binder);
            try {
                // Registers as soon as the binder arrives, with the caller's own key.
                service.registerClient(this, key);
            } catch (RemoteException e) {
                // onServiceConnected cannot throw a checked exception, so the remote failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceStarted() throws RemoteException {
            started = true;
            // Watching starts only after the service reports started; service is already set by
            // then, since registration ran in onServiceConnected.
            service.watchforAllAlerts();
        }

        @Override
        public void onServiceStopped() {
        }

        @Override
        public void onServiceFailed(String reason) {
        }

        @Override
        public void onFireNaoAlert(NaoAlert alert) {
            fired.add(alert.getName());
        }

        @Override
        public void onProximityChangeWithZone(NaoZone zone) {
        }

        @Override
        public void onRangeBeacon(String label, int rssi) {
            ranged.add(label);
        }
    }

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Only create() runs, with no start command; the binder comes from onBind(null).
        VenueAlertsService service = Robolectric.buildService(VenueAlertsService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VenueAlertsService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Caller bind(String key) {
        final Caller caller = new Caller(key);
        // The mapped binder reaches caller.onServiceConnected, which registers the caller.
        app.bindService(new Intent(app, VenueAlertsService.class), caller, Context.BIND_AUTO_CREATE);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return caller.started;
            }
        }, 10000);
        return caller;
    }

    @Test
    public void aBeaconOfAWatchedRegionFiresItsAlert() throws Exception {
        final Caller caller = bind("firavenue_alerts");
        // With this key the service holds two alerts, and after watchforAllAlerts it watches both.
        assertEquals(2, caller.service.getAlerts().size());
        assertEquals(2, caller.service.getWatchingAlerts().size());

        // The same beacon, minor 1, is seen twice 1100 ms apart, a little stronger the second
        // time.
        scanBeacon(1, -60);
        Idle.forMillis(1100);
        scanBeacon(1, -58);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !caller.fired.isEmpty();
            }
        }, 5000);
        // The first fired alert and a ranged label for the beacon are both checked.
        assertEquals("Welcome to Hall 3", caller.fired.get(0));
        assertTrue(caller.ranged.contains("H3-ENTRANCE"));
        caller.service.unregisterClient(caller);
    }

    @Test
    public void whenTheCloudRefusesTheKeyTheBundledAlertsAreUsed() throws Exception {
        // The cloud refuses this key, so the service uses the bundled file: one alert, plus a copy
        // stored at the key's local path.
        Caller caller = bind("otherapp_alerts");
        assertEquals(1, caller.service.getAlerts().size());
        assertEquals("Welcome to Hall 3", caller.service.getAlerts().get(0).getName());
        assertTrue(new File(LocalPathHelper.alertsJsonPath("otherapp_alerts")).isFile());
        caller.service.unregisterClient(caller);
    }

    @Test
    public void aCallerThatUnregistersCanRegisterAgain() throws Exception {
        final Caller caller = bind("firavenue_alerts");
        caller.service.unregisterClient(caller);
        // Reset so the wait below sees only the start that follows the second registration.
        caller.started = false;
        // Registers again through the same binder, without binding again.
        caller.service.registerClient(caller, caller.key);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return caller.started;
            }
        }, 10000);
        // Both alerts are watched again after the new start.
        assertEquals(2, caller.service.getWatchingAlerts().size());
        caller.service.unregisterClient(caller);
    }

    @Test
    public void signingInToTheSetupKeepsThePasswordOutOfThePreferences() {
        // the regions sync with the cloud is left unrun: no network in tests
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable sync) {
            }
        });
        PrefHelper.instance().setActivity(app);
        NaoSetupManager.instance().authenticate("setup@fira.example", "Hall3-secret");
        // The login is stored under PREF_USER_LOGIN.
        assertEquals("setup@fira.example", PrefHelper.instance().getString(PrefHelper.PREF_USER_LOGIN));
        // No value in the default preferences equals the password; containsValue compares whole
        // values.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("Hall3-secret"));
    }

    /** An iBeacon frame of the venue's UUID with major 0, the given minor, through the scan the service runs. */
    private void scanBeacon(int minor, int rssi) {
        // 30 bytes, of which head fills the first 29; the last byte stays zero.
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
                0x5A, 0x4B, (byte) 0xCF, (byte) 0xCE, 0x17, 0x4E, 0x4B, (byte) 0xAC, (byte) 0xA8, 0x14, 0x09, 0x2E, 0x77, (byte) 0xF6, (byte) 0xB7, (byte) 0xE5,
                0x00, 0x01, 0x00, (byte) minor};
        System.arraycopy(head, 0, frame, 0, head.length);
        // The context comes from the BLE sensor, so the scanner reached is the one whose callbacks
        // the service registered.
        Context context = BleSensor.getInstance().getContext();
        BluetoothLeScanner scanner = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
        // The address ends in the minor's decimal digits, so minor 1 gives one ending 00:01; a
        // minor above 9 makes an address getRemoteDevice rejects with IllegalArgumentException.
        ScanResult result = new ScanResult(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice("D0:F0:00:01:00:0" + minor),
                ScanRecord.parseFromBytes(frame), rssi, System.nanoTime());
        // Iterates over a copy, so changes to the registrations during delivery do not affect the
        // loop.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
