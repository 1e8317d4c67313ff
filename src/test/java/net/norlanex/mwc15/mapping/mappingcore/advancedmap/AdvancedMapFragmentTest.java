/*
 * Exercises the map screen's fragment under Robolectric with a local backend started for each
 * test. MappingActivity is opened through MappingActivityTest helpers that record each screen so
 * tearDown can close it. Assertions read drawer rows found by their text, the resource ids
 * drawables were created from, local broadcasts, analytics hits, and the VisioMove camera. The
 * camera is read on the map view's GL thread through a FutureTask. Positions arrive as
 * naoLocationUpdated broadcasts followed by draining the main looper. Compass mode is driven by
 * sensor events pushed through the shadow sensor manager.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.visioglobe.libVisioMove.VgICamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivityTest;

/**
 * What the map screen does without a loaded map (the licence server refuses it): the layer drawer
 * and its toggles, the hall shortcuts, the floor buttons, the camera lock and compass modes, and the
 * user's position from the NAO broadcast, taken only inside the venue.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedMapFragmentTest {

    private Backend backend;
    private Context app;
    /**
     * Every controller opened in a test is collected here, so tearDown can close them all.
     */
    private final List<ActivityController<MappingActivity>> screens = new ArrayList<ActivityController<MappingActivity>>();
    private MappingActivity activity;
    private AdvancedMapFragment map;
    private ViewGroup drawer;

    @Before
    public void setUp() throws Exception {
        MappingActivityTest.freshLocalBroadcasts();
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The screens are closed before the backend is stopped.
        MappingActivityTest.close(screens);
        backend.stop();
    }

    /** Opens the map from the side menu and waits for the waiting-times layers in the drawer. */
    private void openMap() {
        activity = MappingActivityTest.open(new Intent(app, MappingActivity.class), screens);
        map = MappingActivityTest.map(activity);
        drawer = (ViewGroup) activity.findViewById(R.id.advanced_map_drawerLinearLayout);
        MappingActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map counts as ready once three layers are known and the FOOD row exists,
                // since the drawer fills in after the screen opens.
                return MappingActivityTest.layers().size() == 3 && row("FOOD") != null;
            }
        });
    }

    private TextView row(String text) {
        return find(drawer, text);
    }

    /**
     * Searches depth-first by exact text. On a match inside a nested group it searches that group
     * a second time to return the view, and it returns null when no TextView in the tree has the
     * text.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static int art(Drawable drawable) {
        // The resource id a drawable was created from tells check from no-check art, and active
        // from inactive.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int art(int imageView) {
        return art(((ImageView) activity.findViewById(imageView)).getDrawable());
    }

    private static void idle() {
        // Runs everything queued on the main looper, so broadcasts and posted work land before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera of the map view, read on its GL thread. */
    private VgICamera camera() throws Exception {
        // The camera is fetched inside a task queued on the surface view, so it is touched only on
        // the GL thread. get waits at most 10 seconds and otherwise throws TimeoutException.
        FutureTask<VgICamera> read = new FutureTask<VgICamera>(new Callable<VgICamera>() {
            @Override
            public VgICamera call() {
                return map.getSurfaceView().getApplication().editEngine().editCamera();
            }
        });
        map.getSurfaceView().queueEvent(read);
        return read.get(10, TimeUnit.SECONDS);
    }

    private void naoPosition(double latitude, double longitude) {
        Location location = new Location("NAO");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(57);
        // Sent as a global broadcast, which idle() then delivers.
        app.sendBroadcast(new Intent("naoLocationUpdated").putExtra("extraLocation", location));
        idle();
    }

    @Test
    public void theDrawerListsALayerPerPoiTypeAndTheHallsAndTogglesALayer() {
        openMap();
        final List<Intent> changes = new ArrayList<Intent>();
        // Records every local layer-change broadcast while rows are toggled.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter(IMapLayerDataProvider.BROADCAST_LAYER_VALUES_CHANGED));
        assertTrue(row("FACILITIES") != null && row("TRANSPORT") != null && row("Hall 8.1 - App Planet") != null);
        // Index 2 of the compound drawables is the right-hand one; a visible layer shows the check
        // there.
        assertEquals(R.drawable.advancedmap_drawer_check, art(row("FOOD").getCompoundDrawables()[2]));

        row("FOOD").performClick();
        idle();
        // Each click yields exactly one broadcast.
        assertEquals(1, changes.size());
        assertEquals("FOOD", changes.get(0).getStringExtra("extraLayerId"));
        assertEquals("visibility", changes.get(0).getStringExtra("fieldName"));
        // Deactivating FOOD sends a visibility of 4, and reactivating it below sends 0.
        assertEquals(4, changes.get(0).getIntExtra("newValue", -1));
        assertEquals(R.drawable.advancedmap_drawer_nocheck, art(row("FOOD").getCompoundDrawables()[2]));
        // &ea and &el are the event action and label of the last analytics hit; the label uses the
        // layer's display name, not its id.
        assertEquals("Mapping - Layer deactivated", MappingActivityTest.lastHit(app).get("&ea"));
        assertEquals("Food", MappingActivityTest.lastHit(app).get("&el"));

        row("FOOD").performClick();
        idle();
        assertEquals(0, changes.get(1).getIntExtra("newValue", -1));
        assertEquals(R.drawable.advancedmap_drawer_check, art(row("FOOD").getCompoundDrawables()[2]));
        assertEquals("Mapping - Layer activated", MappingActivityTest.lastHit(app).get("&ea"));
    }

    @Test
    public void aHallShortcutMovesTheCameraToTheHallAndItsFloorMontjuicShowsTheHallsAlone() throws Exception {
        openMap();
        // Opens the drawer so its hall rows can be clicked.
        activity.findViewById(R.id.advanced_map_drawer_button).performClick();
        row("Hall 8.1 - App Planet").performClick();
        // The camera must sit on the hall's coordinates within 1e-9 degrees.
        assertEquals(41.35595, camera().getPosition().getMYOrLatitude(), 1e-9);
        assertEquals(2.13689, camera().getPosition().getMXOrLongitude(), 1e-9);
        // Choosing this hall also selects its floor button and deselects floor zero.
        assertEquals(R.drawable.mwc_feedback_elevator_one_active, art(R.id.mwc_elevator_one_button));
        assertEquals(R.drawable.mwc_feedback_elevator_zero, art(R.id.mwc_elevator_zero_button));

        row("Hall M8 - Fira Montju\u00efc").performClick();
        // This hall hides the lock and the floor buttons.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.advanced_map_lock).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mwc_elevator_layout).getVisibility());
        // For this hall the drawer no longer lists the POI layer rows.
        assertNull(row("FOOD"));
        assertEquals(41.35422, camera().getPosition().getMYOrLatitude(), 1e-9);

        // Back at a main-venue hall, the lock, the floors and the layers return, and floor zero is
        // selected.
        row("Hall 1").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advanced_map_lock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mwc_elevator_layout).getVisibility());
        assertTrue(row("FOOD") != null);
        assertEquals(R.drawable.mwc_feedback_elevator_zero_active, art(R.id.mwc_elevator_zero_button));
    }

    @Test
    public void theFloorButtonsMarkTheirFloor() {
        openMap();
        // A floor press marks only that button active and resets the one that was active before.
        activity.findViewById(R.id.mwc_elevator_sub_button).performClick();
        assertEquals(R.drawable.mwc_feedback_elevator_sub_active, art(R.id.mwc_elevator_sub_button));
        assertEquals(R.drawable.mwc_feedback_elevator_zero, art(R.id.mwc_elevator_zero_button));

        activity.findViewById(R.id.mwc_elevator_one_button).performClick();
        assertEquals(R.drawable.mwc_feedback_elevator_one_active, art(R.id.mwc_elevator_one_button));
        assertEquals(R.drawable.mwc_feedback_elevator_sub, art(R.id.mwc_elevator_sub_button));
    }

    @Test
    public void theNaoPositionIsTakenInsideTheVenueOnlyAndTheLockedCameraFollowsIt() throws Exception {
        // The beacons preference is switched on before the map opens.
        app.getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE).edit().putBoolean("beacons_enabled", true).commit();
        openMap();

        // This position lies inside the venue, so it is taken.
        naoPosition(41.3548, 2.1272);
        assertTrue(AdvancedMapFragment.isUserInsideMap());
        // Once a position is known, the lock turns on and moves the camera to the user.
        activity.findViewById(R.id.advanced_map_lock).performClick();
        assertEquals(R.drawable.advancedmap_feedback_gps_active, art(R.id.advanced_map_lock));
        assertEquals(41.3548, camera().getPosition().getMYOrLatitude(), 1e-9);

        // While the lock is on, each new position inside the venue moves the camera.
        naoPosition(41.3556, 2.1330);
        assertEquals(41.3556, camera().getPosition().getMYOrLatitude(), 1e-9);

        // a position outside the venue is not taken: the camera stays, the lock can't be set
        naoPosition(41.3870, 2.1700);
        // Outside the venue, isUserInsideMap turns false and the camera keeps the last inside
        // latitude.
        assertFalse(AdvancedMapFragment.isUserInsideMap());
        assertEquals(41.3556, camera().getPosition().getMYOrLatitude(), 1e-9);
        // Pressing the lock without a position inside the venue shows the not-located toast and
        // leaves the icon off.
        activity.findViewById(R.id.advanced_map_lock).performClick();
        assertEquals(app.getString(R.string.info_not_located_in_map), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.advancedmap_feedback_gps, art(R.id.advanced_map_lock));
    }

    @Test
    public void theLockTurnsToTheCompassAndTheSensorsTurnTheCamera() throws Exception {
        app.getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE).edit().putBoolean("beacons_enabled", true).commit();
        // The fake accelerometer and magnetometer are added before the map opens.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        openMap();
        naoPosition(41.3548, 2.1272);

        View lock = activity.findViewById(R.id.advanced_map_lock);
        // Two presses: the first locks onto the position and the second switches to compass mode.
        lock.performClick();
        lock.performClick();
        assertEquals(R.drawable.advancedmap_feedback_compass, art(R.id.advanced_map_lock));

        // lying flat with magnetic north to its right, the phone's top points west
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(1).build());
        // With gravity along z and a field of (30, 0, -40), the horizontal component lies along +x
        // only, so north is to the right and the heading is 270 within half a degree.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{30f, 0f, -40f}).setTimestamp(2).build());
        assertEquals(270.0, camera().getHeading(), 0.5);

        // A third press leaves compass mode and returns to the position lock.
        lock.performClick();
        assertEquals(R.drawable.advancedmap_feedback_gps_active, art(R.id.advanced_map_lock));
        // a touch on the map frees the camera
        activity.findViewById(R.id.advanced_map_touchableView).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.advancedmap_feedback_gps, art(R.id.advanced_map_lock));
    }
}
