package com.dortaro.moca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortaro.moca.services.SyncService;
import com.google.android.gms.location.Geofence;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The SDK's receiver: location and geofence intents move the device in and out of places (and
 * run the campaigns), the sync alarm starts the sync service, which uploads the tracked events.
 * Before the SDK is initialized it ignores everything.
 */
@RunWith(RobolectricTestRunner.class)
public class MOCACoreReceiverTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        // Declares the Bluetooth LE system feature for this run so the SDK sees the device as
        // BLE-capable.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        MOCA.shutdown();
        backend.stop();
    }

    private void startAndWaitForData() {
        MOCA.initializeSDK(app);
        // The helper takes the existence of this cache file as the sign that the SDK's data has
        // loaded, polling for it for up to 10 seconds.
        final java.io.File cache = new java.io.File(app.getFilesDir(), "moca_proximity.json");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.exists();
            }
        }, 10000);
    }

    private void broadcast(Intent intent) {
        // setClass makes the broadcast explicit, so only MOCACoreReceiver gets it, whatever its
        // action.
        app.sendBroadcast(intent.setClass(app, MOCACoreReceiver.class));
        // Robolectric delivers broadcasts through the main looper; idling it runs the receiver
        // before broadcast returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationAndGeofenceIntentsMoveTheDeviceThroughPlaces() {
        startAndWaitForData();
        EventRecorder listener = new EventRecorder();
        // The listener is attached after the data has loaded, so no load event is recorded and the
        // list starts empty.
        MOCA.getLibContext().getProximityManager().setEventListener(listener);
        List<String> places = listener.events;

        Location atTheVenue = new Location("fused");
        atTheVenue.setLatitude(41.3545);
        atTheVenue.setLongitude(2.1280);
        // The location extra, under the Play services key, puts the device at the venue, which the
        // receiver turns into an enter event for place p-fira.
        broadcast(new Intent(MOCACoreReceiver.LOCATION).putExtra("com.google.android.location.LOCATION", atTheVenue));
        assertEquals("[enter place p-fira]", places.toString());

        // The exit geofence is parceled and marshalled to bytes for the geofence list extra, with
        // p-fira as request id so the receiver matches it to the place.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("p-fira").setCircularRegion(41.3543, 2.1277, 500)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<byte[]>();
        geofences.add(parcel.marshall());
        broadcast(new Intent(MOCACoreReceiver.GEOFENCE)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences));
        assertEquals("[enter place p-fira, exit place p-fira]", places.toString());

        // leaving the venue runs the goodbye campaign; with no screen open it comes as a local push
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is looked up by tag e-fira-goodbye and id 0.
        Notification push = shadowOf(nm).getNotification("e-fira-goodbye", 0);
        assertEquals("Thanks for visiting. See you tomorrow!", shadowOf(push).getContentText());
    }

    @Test
    public void theSyncAlarmStartsTheSyncServiceWhichUploadsTheTrackedEvents() throws Exception {
        // Before initializeSDK the sync alarm is ignored and no service is started.
        broadcast(new Intent(MOCACoreReceiver.ACTION_SYNC));
        assertNull(shadowOf(app).getNextStartedService());

        startAndWaitForData();
        MOCA.getInstance().login("gc-9");
        // One proximity event for the first loaded place, made while gc-9 is logged in, gives the
        // sync something to upload.
        MOCA.getLibContext().getTracker().trackProximity("enter", MOCA.getLibContext().getProximityManager().getPlaces().get(0));
        shadowOf(app).clearStartedServices(); // the proximity service's binding of the NAO service
        broadcast(new Intent(MOCACoreReceiver.ACTION_SYNC));
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());

        // The service is created and its start command run by hand, because Robolectric only
        // records started services without running them.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        final JSONArray[] uploaded = new JSONArray[1];
        // The upload is asynchronous, so the backend's event list is polled for up to 10 seconds
        // until it is non-empty.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                uploaded[0] = cloudEvents();
                return uploaded[0].length() > 0;
            }
        }, 10000);
        JSONObject event = uploaded[0].getJSONObject(0);
        assertEquals("place", event.getString("type"));
        assertEquals("p-fira", event.getString("place"));
        assertEquals("gc-9", event.getString("user"));
        MOCA.getInstance().getUser().logout();
    }

    private static JSONArray cloudEvents() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:18080/moca/v1/events").openConnection();
        conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("mwc15-moca-app:mwc15-moca-secret".getBytes("UTF-8")));
        InputStream in = conn.getInputStream();
        // The \A delimiter makes Scanner return the whole body as one token, which is parsed as an
        // object holding the events array.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("events");
    }
}
