/*
 * Opens MappingActivity against the Backend and waits until the POI layers and the stand lookup
 * are loaded. It then drives a VgMyBubbleView directly by handing its geometry-event handler a
 * place id. touch returns the frame's newest child, which is where the bubble lands. The tests
 * read the bubble's title, time and trend icon, click it and take the activity intent Robolectric
 * recorded, or catch the route broadcast its route button sends. setUp creates the fields and
 * tearDown releases them through MappingActivityTest.close.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.visioglobe.libVisioMove.VgPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivityTest;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;

/**
 * The map screen's bubble over a touched place: a POI with its waiting time and trend that opens its
 * shop or transport, or a stand that opens its exhibitor; its route button asks for a route.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiWithWaitingTimeBubbleAdapterTest {

    private Backend backend;
    private Context app;
    /**
     * Every controller open() starts is added here, so tearDown can end all of them.
     */
    private final List<ActivityController<MappingActivity>> screens = new ArrayList<ActivityController<MappingActivity>>();
    private MappingActivity activity;
    private VgMyBubbleView bubble;
    private ViewGroup frame;

    @Before
    public void setUp() throws Exception {
        MappingActivityTest.freshLocalBroadcasts();
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        activity = MappingActivityTest.open(new Intent(app, MappingActivity.class), screens);
        // Requires exactly three non-static layers and an exhibitor id for stand "3A10"; touching
        // a place before both are loaded could find no data for it.
        MappingActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MappingActivityTest.layers().size() == 3 && AdvancedMapFragment.getActualExhibitorExternalId("3A10") != null;
            }
        });
        // Bubbles are added to this frame, and touch relies on the newest one being its last
        // child.
        frame = (ViewGroup) activity.findViewById(R.id.advanced_map_SurfaceViewFrame);
        // the map view's bubble, as the renderer's touch on a place calls it
        bubble = new VgMyBubbleView(activity, null, MappingActivityTest.map(activity).getSurfaceView(), frame, null);
    }

    @After
    public void tearDown() {
        MappingActivityTest.close(screens);
        backend.stop();
    }

    /**
     * Passes the place id with an empty VgPosition, then idles the main looper so any work the
     * handler posted has run before the last child is read.
     */
    private View touch(String place) {
        bubble.handleGeometryEvent(place, new VgPosition());
        shadowOf(Looper.getMainLooper()).idle();
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Casts without a check, so the id must belong to a TextView inside the bubble.
     */
    private static String text(View bubble, int id) {
        return ((TextView) bubble.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id their drawable was created from, as the drawable's shadow
     * records it, so tests can match R.drawable constants.
     */
    private static int art(View bubble, int id) {
        return shadowOf(((ImageView) bubble.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRestaurantsBubbleShowsItsWaitingTimeAndOpensItsShop() {
        // Place "1" is the POI named Fira Burger, with a waiting time of 11 and a downward trend,
        // the same data LoadWaitingTimesIntentServiceTest reads from the waiting-times service.
        View view = touch("1");
        assertEquals(View.VISIBLE, view.findViewById(R.id.mwc_common_poi_wt_bubble).getVisibility());
        assertEquals("Fira Burger", text(view, R.id.mwc_common_poi_wt_bubble_title));
        assertEquals("11", text(view, R.id.mwc_common_poi_wt_bubble_time_text));
        assertEquals(R.drawable.mwc_common_ic_trend_down, art(view, R.id.mwc_common_poi_wt_bubble_time_evolution));

        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // exactly once.
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartFoodActivity.class.getName(), shop.getComponent().getClassName());
        // The default of -1 makes a missing shopId extra fail the comparison, rather than match
        // it.
        assertEquals(1L, shop.getLongExtra("shopId", -1));
        assertTrue(shop.getBooleanExtra("fromMaps", false));
    }

    @Test
    public void aTransportsBubbleOpensTheTransportAndOneWithoutATimeShowsDashes() {
        // Place "3" is a transport, and its trend is shown with the equal icon.
        View view = touch("3");
        assertEquals(R.drawable.mwc_common_ic_trend_equal, art(view, R.id.mwc_common_poi_wt_bubble_time_evolution));
        view.performClick();
        Intent transport = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartTransportActivity.class.getName(), transport.getComponent().getClassName());
        assertEquals(3L, transport.getLongExtra("transportId", -1));

        // The bubble for place "4" shows "--" and the unknown-trend icon, as no time is published
        // for it.
        view = touch("4");
        assertEquals("--", text(view, R.id.mwc_common_poi_wt_bubble_time_text));
        assertEquals(R.drawable.mwc_common_ic_trend_unknown, art(view, R.id.mwc_common_poi_wt_bubble_time_evolution));
    }

    @Test
    public void aStandsBubbleOpensItsExhibitorAndAFacilityWithoutTimesOpensNothing() {
        // A stand shows the exhibitor part of the bubble and hides the POI part; the same layout
        // serves both cases.
        View view = touch("3A10");
        assertEquals(View.VISIBLE, view.findViewById(R.id.mwc_common_exhibitor_wt_bubble).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.mwc_common_poi_wt_bubble).getVisibility());
        assertEquals("Aurora Mobile", text(view, R.id.mwc_common_exhibitor_wt_bubble_title));
        view.performClick();
        Intent exhibitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorDetailActivity.class.getName(), exhibitor.getComponent().getClassName());
        assertEquals(1L, exhibitor.getLongExtra("idExhibitor", -1));

        // Place "5" is a facility: it keeps the exhibitor layout but hides the detail icon.
        view = touch("5");
        assertEquals("Toilets Hall 1", text(view, R.id.mwc_common_exhibitor_wt_bubble_title));
        assertEquals(View.GONE, view.findViewById(R.id.mwc_common_exhibitor_detail_icon).getVisibility());
        view.performClick();
        // A click on this bubble starts nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRouteButtonAsksForARouteToThePlaceAndClosesTheBubble() {
        // Collects every BROADCAST_UPDATE_ROUTE intent on the local manager. It is registered
        // before the touch so that no intent can arrive unheard.
        final List<Intent> routes = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                routes.add(intent);
            }
        }, new IntentFilter(AdvancedMapFragment.BROADCAST_UPDATE_ROUTE));
        View view = touch("2");
        // The child count while the bubble is shown, so the last wait can tell when the bubble is
        // removed.
        final int shown = frame.getChildCount();

        view.findViewById(R.id.mwc_common_poi_wt_bubble_map_icon_to).performClick();
        // Local broadcast delivery is asynchronous, so this waits for up to 20 s for the first
        // route request.
        MappingActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !routes.isEmpty();
            }
        });
        assertEquals("Pasta Bar", routes.get(0).getStringExtra(AdvancedMapFragment.BROADCAST_UPDATE_ROUTE_EXTRA_NAME));
        assertEquals("Pasta Bar", AdvancedMapFragment.getRouteVenueName());
        // lastHit is the newest analytics hit: "&ea" holds its action and "&el" its label.
        assertEquals("Mapping - Route calculation", MappingActivityTest.lastHit(app).get("&ea"));
        assertEquals("Pasta Bar", MappingActivityTest.lastHit(app).get("&el"));
        // The bubble closes after the route request, leaving one child fewer than when it was
        // shown.
        MappingActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frame.getChildCount() == shown - 1;
            }
        });
    }
}
