package com.dortaro.moca.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.drivers.nao.NaoService;
import com.dortaro.moca.ui.WebPageActivity;
import com.dortaro.moca.EventRecorder;
import com.telmeno.naomicroservice.models.BleSensor;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The proximity service: data from the MOCA cloud (or the local cache), beacons of the phone's scan
 * through the NAO micro service and driver turned into range, zone and place events for the app's
 * listener, and the campaign action they trigger.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the micro service's BLE sensor keeps the Bluetooth of the first test
public class ProximityManagerTest {

    private Application app;
    private Backend backend;

    private final EventRecorder listener = new EventRecorder();
    private final List<String> events = listener.events;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        NaoService nao = Robolectric.buildService(NaoService.class).create().get();
        // Robolectric does not start bound services on its own; mapping the component to this
        // binder lets the SDK's bindService reach a real NaoService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NaoService.class), nao.onBind(null));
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
                // Both are needed: loaded beacon data alone does not mean scan callbacks are
                // registered yet for scanBeacon to call.
                return events.contains("loaded 3 beacons") && BleSensor.getInstance().isScanning();
            }
        }, 10000);
    }

    @Test
    public void aBeaconSightingRaisesTheEventsAndOpensTheCampaignPage() throws Exception {
        startAndWaitForData();
        // A running activity gives the campaign a screen to start its page from, read back below
        // as that screen's next started activity.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing drops the load event so only the sighting's events are compared.
        events.clear();

        scanBeacon(1, -58); // H1-ENTRANCE, as the phone's scan sees it (the sensor hands on a second's scans)
        Idle.forMillis(1100);
        scanBeacon(1, -58);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Range, zone and place entries arrive separately, so the wait is for all three.
                return events.size() == 3;
            }
        }, 5000);

        assertEquals("[enter b-hall1-entrance Immediate, enter zone z-hall1, enter place p-fira]", events.toString());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/moca/pages/hall1", page.getStringExtra("com.dortaro.moca.ui.ACTION_URL"));

        events.clear();
        // Advancing the main looper 12 seconds with no more sightings yields the exits, in the
        // reverse order of the entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("[exit b-hall1-entrance, exit zone z-hall1, exit place p-fira]", events.toString());
    }

    /** The phone's Bluetooth as the NAO micro service scans it. */
    private static BluetoothAdapter bluetooth() {
        return ((BluetoothManager) BleSensor.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** An iBeacon frame of the venue's UUID with major 2 and the given minor, through the micro service's scan. */
    private static void scanBeacon(int minor, int rssi) {
        // The head is copied into a zeroed 30-byte buffer; its last byte is the minor, which also
        // ends the device address, e.g. minor 1 gives D0:F0:00:02:00:01.
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
                0x5A, 0x4B, (byte) 0xCF, (byte) 0xCE, 0x17, 0x4E, 0x4B, (byte) 0xAC, (byte) 0xA8, 0x14, 0x09, 0x2E, 0x77, (byte) 0xF6, (byte) 0xB7, (byte) 0xE5,
                0x00, 0x02, 0x00, (byte) minor};
        System.arraycopy(head, 0, frame, 0, head.length);
        ScanResult result = new ScanResult(bluetooth().getRemoteDevice("D0:F0:00:02:00:0" + minor), ScanRecord.parseFromBytes(frame), rssi, System.nanoTime());
        // The callbacks are copied first, so a callback that stops or restarts the scan while a
        // result is delivered does not change the list being iterated.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(bluetooth().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void withoutTheCloudTheCachedDataIsUsed() throws Exception {
        startAndWaitForData();
        // Shutting the SDK down and stopping the backend leaves only the cache written by the
        // first start for the second start to load.
        MOCA.shutdown();
        backend.stop();
        events.clear();

        startAndWaitForData();
        assertTrue(events.contains("loaded 3 beacons"));
        // Restarting the backend gives tearDown's stop a running instance.
        backend = Backend.start();
    }
}
