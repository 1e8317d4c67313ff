/*
 * Opens SmartTransportActivity the way the app does. openFromSideMenu builds a SmartFoodActivity,
 * taps the SmartTransport entry in its side menu, and builds the transport activity from the
 * intent that tap started, so the extras it gets are the menu's. Tests then read the leaving-now
 * list through the shared Screens helpers and follow each click by taking the next started
 * activity from the activity's shadow. detail polls until a detail's loaded layout is visible and
 * returns it. The map-bubble test instead builds the activity from a hand-made intent with a
 * transportId extra.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity;

import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.dialog;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.listOf;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.row;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.signIn;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.text;
import static net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.Screens;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.simonvt.menudrawer.MenuDrawer;
import testsupport.Tap;

/**
 * SmartTransport as the side menu opens it: leaving now (the transports by waiting time and
 * distance, the map banner and the ad rows, the first-run dialog), a transport's detail (waiting
 * time and trend, place, show on map, the shuttle routes PDF), the detail opened straight from the
 * map's bubble, and the help.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTransportActivityTest {

    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // Signed in against the backend that was just started, before any screen is opened.
        signIn(backend);
    }

    @After
    public void tearDown() {
        Screens.settle();
        backend.stop();
    }

    private static SmartTransportActivity openFromSideMenu() {
        // Called on every open, including the second open in the first-run dialog test.
        Screens.settle(); // no shop load of an earlier screen still holds the engine
        SmartFoodActivity other = Robolectric.buildActivity(SmartFoodActivity.class).setup().get();
        testsupport.Screens.tapSideMenu(other, R.id.smarttransport);
        // The intent started by the side menu tap is used as is, keeping its component and extras.
        return Robolectric.buildActivity(SmartTransportActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
    }

    private static View detail(final SmartTransportActivity transport) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById can return null before the detail is inflated, hence the null check
                // before reading visibility.
                View loaded = transport.findViewById(R.id.mwc_smarttransport_transport_detail_loaded_layout);
                return loaded != null && loaded.getVisibility() == View.VISIBLE;
            }
        });
        return transport.findViewById(R.id.mwc_smarttransport_transport_detail_loaded_layout);
    }

    @Test
    public void leavingNowListsTheTransportsWithTheMapBannerAndTheAdRow() {
        // Set on the shared ConnectionParams before the screen opens; only this test sets it.
        ConnectionParams.getInstance().setRensariaEnabled(true);
        SmartTransportActivity transport = openFromSideMenu();
        ListView list = listOf(transport, R.id.mwc_smarttransport_leaving_now_listview);

        assertEquals(10, list.getAdapter().getCount()); // 8 transports, the banner and the ad
        // Row 3 is the map banner and row 7 the ad row, while Shuttle Bus 1, which has no time,
        // comes last and shows "--".
        View first = row(list, 0);
        assertEquals("VIP Cars", text(first, R.id.mwc_smarttransport_list_item_name));
        assertEquals("Taxi", text(first, R.id.mwc_smarttransport_list_item_category));
        assertEquals("3", text(first, R.id.mwc_smarttransport_list_item_time_text));
        assertEquals("Gran Via Shuttle", text(row(list, 1), R.id.mwc_smarttransport_list_item_name));
        assertEquals("North Taxi Rank", text(row(list, 4), R.id.mwc_smarttransport_list_item_name));
        assertEquals("Shuttle Bus 1", text(row(list, 9), R.id.mwc_smarttransport_list_item_name)); // no time: last
        assertEquals("--", text(row(list, 9), R.id.mwc_smarttransport_list_item_time_text));
        // The banner's tap starts MappingActivity with pois_to_show set to TRANSPORT.
        row(list, 3).findViewById(R.id.mwc_smarttransport_list_item_banner).performClick();
        Intent map = shadowOf(transport).getNextStartedActivity();
        assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("TRANSPORT", map.getStringExtra("pois_to_show"));
        assertNotNull(row(list, 7).findViewById(R.id.adView));
    }

    @Test
    public void theFirstRunDialogShowsOnce() {
        SmartTransportActivity transport = openFromSideMenu();
        listOf(transport, R.id.mwc_smarttransport_leaving_now_listview);
        // The positive button is tapped and the looper idled, so the tap's work has run before the
        // screen opens again.
        dialog(transport, "firstTimeDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        SmartTransportActivity again = openFromSideMenu();
        listOf(again, R.id.mwc_smarttransport_leaving_now_listview);

        // The second open in the same test shows no dialog, so the dismissal outlasts the first
        // activity.
        assertNull(dialog(again, "firstTimeDialog"));
    }

    @Test
    public void aRowOpensTheTransportsDetailWhichShowsItOnTheMap() {
        SmartTransportActivity transport = openFromSideMenu();
        ListView list = listOf(transport, R.id.mwc_smarttransport_leaving_now_listview);

        // Row 4 is North Taxi Rank, at 9 minutes with a downward trend.
        list.performItemClick(row(list, 4), 4, 4); // North Taxi Rank
        View detail = detail(transport);

        assertEquals("North Taxi Rank", text(detail, R.id.mwc_smarttransport_transport_detail_name_text));
        assertEquals("Taxi", text(detail, R.id.mwc_smarttransport_transport_detail_type_text));
        assertEquals("9", text(detail, R.id.mwc_smarttransport_transport_detail_time_text));
        // The trend icon is compared by the resource id its drawable was made from.
        assertEquals(R.drawable.mwc_common_ic_trend_down, shadowOf(((android.widget.ImageView) detail.findViewById(
                R.id.mwc_smarttransport_transport_detail_time_evolution)).getDrawable()).getCreatedFromResId());
        assertEquals("North Access", text(detail, R.id.mwc_smarttransport_transport_detail_distance_text));
        // A taxi rank's detail has no routes PDF button.
        assertEquals(View.GONE, detail.findViewById(R.id.pdf_download).getVisibility());
        detail.findViewById(R.id.mwc_smarttransport_transport_detail_show_on_map).performClick();
        Intent map = shadowOf(transport).getNextStartedActivity();
        assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
        // Show on map passes the transport's latitude, within 1e-9, and its hall, the same "North
        // Access" that the distance line shows.
        assertEquals(41.3561, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("North Access", map.getStringExtra("hallId"));
    }

    @Test
    public void theShuttleBusesDetailDownloadsTheRoutesPdf() {
        SmartTransportActivity transport = openFromSideMenu();
        ListView list = listOf(transport, R.id.mwc_smarttransport_leaving_now_listview);
        list.performItemClick(row(list, 5), 5, 5); // Shuttle Buses (BUS_1)
        View detail = detail(transport);

        // The button's click is expected to queue a download; the query's first row must exist and
        // carry the configured routes PDF URL.
        detail.findViewById(R.id.pdf_download).performClick();

        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(transport.getString(R.string.shuttle_routes_pdf_url), queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void theMapsBubbleOpensTheDetailStraightAway() {
        // The id goes in as a long, 9L; 9 is Shuttle Buses.
        Intent bubble = new Intent(context, SmartTransportActivity.class).putExtra("transportId", 9L); // as the map's bubble sends it
        SmartTransportActivity transport = Robolectric.buildActivity(SmartTransportActivity.class, bubble).setup().get();

        View detail = detail(transport);

        assertEquals("Shuttle Buses", text(detail, R.id.mwc_smarttransport_transport_detail_name_text));
        // Opened straight on the detail, the toolbar's back finishes the activity instead of
        // showing a list.
        Tap.on(transport.findViewById(R.id.back)); // the toolbar's back
        assertTrue(transport.isFinishing());
    }

    @Test
    public void theBackKeyFromADetailBringsBackTheMenuIcon() {
        SmartTransportActivity transport = openFromSideMenu();
        ListView list = listOf(transport, R.id.mwc_smarttransport_leaving_now_listview);
        list.performItemClick(row(list, 4), 4, 4);
        detail(transport);

        // From a detail, the device back key stays inside the activity: the toggle then opens the
        // side menu, and the activity does not finish.
        transport.onBackPressed(); // the device's back key
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Tap.on(transport.findViewById(R.id.toggleMenu));
        assertTrue(((MenuDrawer) transport.findViewById(R.id.md__drawer)).isMenuVisible());
        assertFalse(transport.isFinishing());
    }

    @Test
    public void theHelpHasThreePages() {
        SmartTransportActivity transport = openFromSideMenu();
        transport.findViewById(R.id.help_transport_btn).performClick();

        // The help activity is built from the intent that the help button started.
        SmartTransportHelpActivity help = Robolectric.buildActivity(SmartTransportHelpActivity.class, shadowOf(transport).getNextStartedActivity()).setup().get();

        assertEquals(3, ((ViewPager) help.findViewById(R.id.help_pager)).getAdapter().getCount());
    }

    @Test
    public void theToolbarsMenuIconOpensTheSideMenu() {
        SmartTransportActivity transport = openFromSideMenu();
        // Tapped through Tap.on, like the toolbar's back buttons.
        Tap.on(transport.findViewById(R.id.toggleMenu));
        assertTrue(((MenuDrawer) transport.findViewById(R.id.md__drawer)).isMenuVisible());
    }
}
