/*
 * Opens MappingActivity against the Backend with the intent extras that each entry point uses, and
 * checks the resulting map, route, camera, toolbar and layer state. Its public static helpers are
 * shared with the other map tests. open records each controller in a caller's list, so close can
 * end them all in tearDown, and after setup it advances the main looper one second and runs the
 * started services. Most tests wait for the licence-refusal toast before their checks or taps,
 * because the licence answer comes back asynchronously.
 */
package net.norlanex.mwc15.mapping.mwc.mapping.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyConfigPreferences;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.IMapLayerDataProvider;
import net.norlanex.mwc15.mapping.mwc.mapping.view.fragment.AllPoisMapFragment;
import net.simonvt.menudrawer.MenuDrawer;
import testsupport.AppServices;
import testsupport.Tap;

/**
 * The venue map screen, opened the ways the app opens it: the side menu, an exhibitor's or a
 * session's hall, a shop's or a transport's place, and the food and transport banners. The bundled
 * map is installed and the remote map list checked; the renderer asks the licence server, which
 * refuses, so no map is loaded and the screen shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class MappingActivityTest {

    /**
     * Tests append the map's name: "this map" for the bundled map, "L-mwc15-42" for the one
     * downloaded from the list.
     */
    private static final String REFUSED = "loadConfiguration failed: license refused: 403 no licence for ";

    private Backend backend;
    private Context app;
    private final List<ActivityController<MappingActivity>> screens = new ArrayList<ActivityController<MappingActivity>>();

    @Before
    public void setUp() throws Exception {
        // Runs before any screen registers local receivers, so they all use a manager created for
        // this test's Application.
        freshLocalBroadcasts();
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The support library's LocalBroadcastManager is a process-wide singleton bound to the first
     * Application it saw; each test has its own, so the screens' local broadcasts start over with it.
     */
    public static void freshLocalBroadcasts() throws Exception {
        // Reflection on the private static field; if the library named it differently,
        // getDeclaredField would throw NoSuchFieldException.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the field null, the next getInstance call builds a new manager for the current
        // application.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        close(screens);
        backend.stop();
    }

    /** Ends the screens, so that their receivers hear no later test. */
    public static void close(List<ActivityController<MappingActivity>> screens) {
        for (ActivityController<MappingActivity> screen : screens) {
            // Each screen must be in a state from which pause is allowed, which the tests leave
            // them in.
            screen.pause().stop().destroy();
        }
    }

    private MappingActivity open(Intent intent) {
        return open(intent, screens);
    }

    /** Starts the screen with the intent, runs the delayed map transaction and the started services. */
    public static MappingActivity open(Intent intent, List<ActivityController<MappingActivity>> screens) {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<MappingActivity> screen = Robolectric.buildActivity(MappingActivity.class, intent).setup();
        screens.add(screen);
        // Advances the main looper's clock by one second, running tasks posted with a delay of up
        // to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppServices.runStarted();
        return screen.get();
    }

    public static AllPoisMapFragment map(MappingActivity activity) {
        // Returns null until the fragment tagged MAP_TAG has been added.
        return (AllPoisMapFragment) activity.getSupportFragmentManager().findFragmentByTag(AdvancedMapFragment.MAP_TAG);
    }

    public static void waitFor(Callable<Boolean> condition) {
        // The 20000 ms limit that every wait in the map tests shares.
        AppServices.until(condition, 20000);
    }

    /** The map's layers of POIs (the stands' layer aside). */
    public static List<IMapLayerDataProvider> layers() {
        List<IMapLayerDataProvider> layers = new ArrayList<IMapLayerDataProvider>();
        for (IMapLayerDataProvider layer : AdvancedMapFragment.getDataProviders()) {
            if (!layer.isStatic()) {
                layers.add(layer);
            }
        }
        return layers;
    }

    public static Map<String, String> lastHit(Context context) {
        // Hits are kept in the order they were sent; with none recorded, the index -1 makes get
        // throw.
        List<Map<String, String>> hits = AnalitycsApplication.getInstance(context).getTracker(AnalitycsApplication.TrackerName.APP_TRACKER).getHits();
        return hits.get(hits.size() - 1);
    }

    /**
     * The count covers every toast shown so far in the test, so callers pass a running total.
     */
    private void waitForToast(final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() >= count;
            }
        });
    }

    @Test
    public void theSideMenuOpensTheMapWhichInstallsTheBundledMapAndMeetsTheLicenceRefusal() {
        // The landing screen is built only to capture the intent its mapping button starts.
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class).setup();
        landing.get().findViewById(R.id.mapping).performClick();
        Intent intent = shadowOf(landing.get()).getNextStartedActivity();
        // The landing screen is ended before the map opens, so its receivers do not run alongside
        // the map screen's.
        landing.pause().stop().destroy();
        assertEquals(MappingActivity.class.getName(), intent.getComponent().getClassName());

        MappingActivity activity = open(intent);
        // Opened from the menu, the toolbar shows the menu toggle and hides back, the opposite of
        // the shop case below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggleMenu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
        Tap.on(activity.findViewById(R.id.toggleMenu));
        assertTrue(((MenuDrawer) activity.findViewById(R.id.md__drawer)).isMenuVisible());
        // Waiting for the refusal toast ends the licence check before the stored configuration is
        // read.
        waitForToast(1);

        // the bundled map is installed and its configuration noted for the map screen
        String configuration = app.getSharedPreferences("preferenceFile", Context.MODE_PRIVATE).getString("vg_config_xml", "");
        assertTrue(new File(configuration).isFile());
        // the renderer asked the licence server before loading it: refused, so no map is kept or loaded
        assertEquals(REFUSED + "this map", ShadowToast.getTextOfLatestToast());
        // After the refusal, no configuration is kept in the preferences.
        assertNull(VgMyConfigPreferences.getFromPreferences(app));
        // The loading indicator stays up, since no map was ever loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advancedmap_map_loading).getVisibility());
    }

    @Test
    public void aNewerMapOnTheMapServerIsOfferedDownloadedAndRefusedItsLicenceToo() {
        MappingActivity activity = open(new Intent(app, MappingActivity.class));
        // Waits for both the offer of a newer map and exactly one toast, the refusal for the
        // bundled map.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowToast.shownToastCount() == 1;
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.info_new_version_map_available), shadowOf(offer).getMessage().toString());

        // Accepting the offer starts the download; idling the looper lets the downloading view
        // appear.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View downloading = activity.findViewById(R.id.advancedmap_map_downloading);
        assertEquals(View.VISIBLE, downloading.getVisibility());
        // The downloading indicator hides once the download and unzip have ended.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloading.getVisibility() == View.GONE;
            }
        });

        // the map of the list is downloaded and unzipped into storage, then refused its licence
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VisioGlobe/maps/42/vg_config.xml").isFile());
        // The latest toast is the second refusal, naming the downloaded map.
        assertEquals(REFUSED + "L-mwc15-42", ShadowToast.getTextOfLatestToast());
        assertNull(VgMyConfigPreferences.getFromPreferences(app));
        // The status text still reads as updating, since the new map was refused as well.
        assertEquals(app.getString(R.string.mapping_updating_map), ((TextView) activity.findViewById(R.id.advancedmap_downloading_status_text)).getText().toString());
    }

    @Test
    public void aMapScreenLeftWithinItsFirstSecondShowsTheMapOnReturn() {
        // Built directly, not through open, so the one-second idle has not run before the screen
        // is paused.
        ActivityController<MappingActivity> screen = Robolectric.buildActivity(MappingActivity.class, new Intent(app, MappingActivity.class)).setup();
        screens.add(screen);
        screen.pause().saveInstanceState(new Bundle()).stop(); // the user leaves at once
        // The delayed map work runs while the screen is stopped, with its instance state already
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.restart().resume();

        // After the return, the fragment tagged MAP_TAG is present.
        assertNotNull(map(screen.get()));
    }

    @Test
    public void anExhibitorsOrASessionsLocationSetsARouteToItsHall() {
        // hallName is the name shown for the route and hallId the stand's id; param_is_poi false
        // makes this a hall route, not a place.
        Intent exhibitor = new Intent(app, MappingActivity.class);
        exhibitor.putExtra("hallName", "Hall 3, Stand 3A10");
        exhibitor.putExtra("hallId", "3A10");
        exhibitor.putExtra("isSession", false);
        exhibitor.putExtra("param_is_poi", false);
        MappingActivity activity = open(exhibitor);

        // The route name is a static on AdvancedMapFragment, so it holds the last route set in the
        // process; the session screen below overwrites it.
        assertEquals("Hall 3, Stand 3A10", AdvancedMapFragment.getRouteVenueName());
        assertEquals("Hall 3, Stand 3A10", lastHit(app).get("&el"));
        assertEquals("Mapping - Route calculation", lastHit(app).get("&ea"));
        // isSession on the map follows the intent's isSession extra.
        assertFalse(map(activity).isSession());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggleMenu).getVisibility());

        Intent session = new Intent(app, MappingActivity.class);
        session.putExtra("hallName", "Hall 4 Auditorium");
        session.putExtra("hallId", "hall40");
        session.putExtra("isSession", true);
        session.putExtra("param_is_poi", false);
        // This second screen is opened while the first is still open; both are in screens, and
        // tearDown closes both.
        assertTrue(map(open(session)).isSession());
        assertEquals("Hall 4 Auditorium", AdvancedMapFragment.getRouteVenueName());
    }

    @Test
    public void aShopsOrATransportsPlaceCentresTheMapThereWithABackButton() {
        Intent shop = new Intent(app, MappingActivity.class);
        shop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shop.putExtra("longitude", 2.1278);
        shop.putExtra("latitude", 41.3545);
        shop.putExtra("altitude", 62.0);
        shop.putExtra("hallId", "Fira Burger");
        shop.putExtra("isSession", false);
        shop.putExtra("param_is_poi", true);
        // With param_is_poi true, the coordinates in the extras set where the camera points.
        MappingActivity activity = open(shop);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toggleMenu).getVisibility());
        // The camera takes the intent's latitude, longitude and altitude exactly, within 1e-9.
        Location camera = map(activity).getDefaultCameraLocation();
        assertEquals(41.3545, camera.getLatitude(), 1e-9);
        assertEquals(2.1278, camera.getLongitude(), 1e-9);
        assertEquals(62.0, camera.getAltitude(), 1e-9);
        // The heading of 92.0 is not given in the extras.
        assertEquals(92.0, map(activity).getDefaultCameraHeading(), 1e-9);
        assertEquals("Fira Burger", AdvancedMapFragment.getRouteVenueName());

        // the toolbar's back restores the menu button and leaves the map (once the licence check is over)
        waitForToast(1);
        Tap.on(activity.findViewById(R.id.back));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggleMenu).getVisibility());
        // After back, the menu toggle shows again and the activity is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTransportBannerShowsTheTransportLayerAlone() {
        Intent banner = new Intent(app, MappingActivity.class);
        // back true shows the back button; pois_to_show names the only layer to show.
        banner.putExtra("back", true);
        banner.putExtra("pois_to_show", "TRANSPORT");
        final MappingActivity activity = open(banner);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());

        // the waiting-times layers arrive and the drawer is drawn with the transport layer alone shown
        final ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.advanced_map_drawerLinearLayout);
        // Waits for three non-static layers and a drawer with at least one child.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layers().size() == 3 && drawer.getChildCount() > 0;
            }
        });
        // Collects the ids of the visible layers in provider order; only TRANSPORT may remain.
        List<String> shown = new ArrayList<String>();
        for (IMapLayerDataProvider layer : layers()) {
            if (layer.getVisibility()) {
                shown.add(layer.getIdLayer());
            }
        }
        assertEquals("[TRANSPORT]", shown.toString());
    }
}
