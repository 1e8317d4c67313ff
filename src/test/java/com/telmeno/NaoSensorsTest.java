/*
 * Runs the positioning service offline and follows its sensors from start to stop. setUp clears
 * the engine's three message fields, removes the active network and gives the sensor manager an
 * accelerometer and a magnetometer. It then binds the service and waits until each source has
 * registered: a location listener, motion listeners, a BLE scan callback and a Wi-Fi scan-results
 * receiver. Tests push platform events through Robolectric's shadows and read the engine's message
 * bytes, or stop and restart the helper and watch the registrations come and go. Two tests drive a
 * Wi-Fi sensor of their own. tearDown stops the helper and waits until no scan-results receiver is
 * left.
 */
package com.telmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.FiraNaoLocationService;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.Idle;

/**
 * The positioning service's sensors start with the service, feed the engine their byte messages
 * from the platform's Wi-Fi scans, motion sensors and BLE scans, and stop when the app unregisters.
 * Offline, the app's key starts at once at the default level (no site-data sync).
 */
@RunWith(RobolectricTestRunner.class)
public class NaoSensorsTest {

    private Application app;
    private NaoUtil nao;
    private SensorManager sensors;
    private LocationManager locations;
    /**
     * The platform Bluetooth adapter; its LE scanner's shadow lists the scan callbacks the BLE
     * sensor registered.
     */
    private BluetoothAdapter bluetooth;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that only messages produced in this test satisfy the checks for non-null
        // fields.
        NaoEngine.wifi = NaoEngine.mems = NaoEngine.ble = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager lists no sensors until they are added, so both are added
        // before the service starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        FiraNaoLocationService service = Robolectric.setupService(FiraNaoLocationService.class);
        // Makes the app's bindService return this service's binder for the helper.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FiraNaoLocationService.class), service.onBind(null));
        nao = new NaoUtil();
        nao.initNao(app, null);
        nao.startNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scanner is checked for null before its shadow is read, since a null scanner
                // has no shadow to read.
                return !shadowOf(locations).getLocationUpdateListeners().isEmpty() && !shadowOf(sensors).getListeners().isEmpty()
                        && bluetooth.getBluetoothLeScanner() != null && !shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty()
                        && scanReceivers() > 0;
            }
        }, 10000);
    }

    @After
    public void tearDown() {
        nao.stopNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanReceivers() == 0; // stopped before the next test drops what its thread has left to do
            }
        }, 10000);
    }

    @Test
    public void theSensorsFeedTheEngineAndStopWithTheService() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two access points, so the Wi-Fi message checked below should count two.
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("00:11:22:33:44:55", "Fira", -60), accessPoint("00:11:22:33:44:66", "Fira-2", -72)));
        for (long t = 1; t <= 3; t++) {
            // Three accelerometer events stamped 600000000, 1200000000 and 1800000000 ns, 0.6 s
            // apart, all with the same z-axis reading.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0f, 0f, 9.80665f}).setTimestamp(t * 600000000L).build());
        }
        // Two sightings of the same beacon 1100 ms apart, at -58 and then -61 dBm.
        scan(-58);
        Idle.forMillis(1100);
        scan(-61);
        Idle.advancingUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the platform's answer to each scan the Wi-Fi sensor requests
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                // All three engine fields must be set before the byte checks below can read them.
                return NaoEngine.wifi != null && NaoEngine.mems != null && NaoEngine.ble != null;
            }
        }, 500, 10000);
        // The int at byte offset 8 of the Wi-Fi message equals the two access points set above.
        assertEquals(2, ByteBuffer.wrap(NaoEngine.wifi).getInt(8));
        // Only the sign is checked: a positive short at offset 1 of the motion message and at
        // offset 2 of the BLE message.
        assertTrue(ByteBuffer.wrap(NaoEngine.mems).getShort(1) > 0);
        assertTrue(ByteBuffer.wrap(NaoEngine.ble).getShort(2) > 0);

        // Stopped here as well as in tearDown; the wait below checks that all four registrations
        // are gone.
        nao.stopNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(locations).getLocationUpdateListeners().isEmpty() && shadowOf(sensors).getListeners().isEmpty()
                        && shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty() && scanReceivers() == 0;
            }
        }, 10000);
    }

    @Test
    public void afterAStopTheNextStartGetsPositionsAgain() throws Exception {
        // Stops first and waits for the location listener to go, so the one seen after the next
        // start comes from the restart.
        nao.stopNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(locations).getLocationUpdateListeners().isEmpty();
            }
        }, 10000);
        final List<Location> positions = new ArrayList<Location>();
        // Registered before startNao, so no location broadcast from the restarted service is
        // missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                positions.add((Location) intent.getParcelableExtra(NaoUtil.EXTRA_LOCATION));
            }
        }, new IntentFilter(NaoUtil.BROADCAST_LOCATION_UPDATED));
        nao.startNao(app);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(locations).getLocationUpdateListeners().isEmpty();
            }
        }, 10000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.3548);
        fix.setLongitude(2.1272);
        fix.setAccuracy(8);
        // A GPS fix at 41.3548, 2.1272 with 8 m accuracy goes to every registered location
        // listener.
        shadowOf(locations).simulateLocation(fix);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !positions.isEmpty();
            }
        }, 10000);
        // The broadcast location carries the fix's latitude, to within 1e-6.
        assertEquals(41.3548, positions.get(0).getLatitude(), 1e-6);
    }

    @Test
    public void highAccuracyOffEnablesTheConfiguredNetworkBack() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // The platform takes an SSID given as text wrapped in double quotes.
        home.SSID = "\"Home\"";
        final int id = wifi.addNetwork(home);
        // With false as the second argument, the other configured networks stay enabled.
        wifi.enableNetwork(id, false);
        final WifiSensor sensor = new WifiSensor(app, true);
        sensor.start();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // activate() is called on each pass of the wait, which ends once it returns true
                // and the sensor reports ready.
                return sensor.activate() && sensor.isReady();
            }
        }, 10000);
        // While the sensor runs, the configured network is disabled.
        assertFalse(shadowOf(wifi).isNetworkEnabled(id));
        // Turning optimization off enables the network again without removing it: one configured
        // network, and it is enabled.
        sensor.setOptimization(false);
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertTrue(shadowOf(wifi).isNetworkEnabled(id));
        sensor.deactivate();
    }

    @Test
    public void reconnectingToAStrongerAccessPointLeavesTheMainThreadFree() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Fira");
        shadowOf(joined).setBSSID("00:11:22:33:44:55");
        shadowOf(joined).setRssi(-80);
        shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(joined);
        // The device is joined to one access point of the network at -80 dBm, and the scan lists
        // another with the same SSID at -60 dBm, the stronger one.
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("00:11:22:33:44:66", joined.getSSID(), -60)));
        Thread.sleep(10000); // the sensor reconnects only after its first 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // its wait for the scan's results begins
        // Runs whatever the sensor's WS_Thread looper has queued, so that work is done before the
        // broadcast.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("WS_Thread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // Times the broadcast together with the main looper's handling of it; under 1000 ms means
        // the reconnect kept the main thread free.
        long start = System.currentTimeMillis();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        long held = System.currentTimeMillis() - start;
        assertTrue("main thread held " + held + " ms", held < 1000);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanReceivers() == 0; // the scanner stops to reconnect
            }
        }, 10000);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scanner registers again once it has reconnected.
                return scanReceivers() > 0;
            }
        }, 10000);
    }

    /**
     * Counts the registered receivers that listen for scan results. 0 means Wi-Fi scanning is off,
     * and each receiver counts once, so two listening sensors give 2.
     */
    private int scanReceivers() {
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                count++;
            }
        }
        return count;
    }

    private void scan(int rssi) {
        // A 30-byte advertisement whose first bytes are copied from head; the rest stay zero
        // except offsets 26 and 28.
        byte[] iBeacon = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, iBeacon, 0, head.length);
        iBeacon[26] = 1;
        iBeacon[28] = 1;
        // The device address is fixed, so each call reports the same beacon, stamped with the
        // current nanoTime.
        ScanResult result = new ScanResult(bluetooth.getRemoteDevice("D0:F0:00:01:00:01"), ScanRecord.parseFromBytes(iBeacon), rssi, System.nanoTime());
        BluetoothLeScanner scanner = bluetooth.getBluetoothLeScanner();
        // Iterates over a copy, so a callback that registers or unregisters during delivery does
        // not change the list being looped over.
        for (ScanCallback callback : new ArrayList<ScanCallback>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * A Wi-Fi scan entry with the given BSSID, SSID and level in dBm; frequency and capabilities
     * are the same for every entry.
     */
    private static android.net.wifi.ScanResult accessPoint(String bssid, String ssid, int level) {
        android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
        result.BSSID = bssid;
        result.SSID = ssid;
        result.level = level;
        result.frequency = 2437;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }
}
