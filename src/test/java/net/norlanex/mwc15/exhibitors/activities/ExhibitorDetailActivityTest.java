/*
 * Tests the exhibitor detail screen, reached through the app's navigation or opened directly by id
 * through the "idExhibitor" extra. A featured exhibitor shows a header, products and
 * downloadables; a non-featured one hides them, and an unknown id closes the screen. Downloads,
 * locations, the partner app, contact and social links, share, notes, favourite, meeting and
 * messaging are each checked by the intent or dialog a tap produces. The partner app checks
 * network state before opening. Meeting requests need a signed-in user, and a backend is started
 * only in the tests that sign in or fetch a URL. The @Before signs out, so each test starts signed
 * out.
 */
package net.norlanex.mwc15.exhibitors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import net.norlanex.mwc15.networking.activities.MeetingRequestActivity;
import net.norlanex.mwc15.networking.activities.MessagingActivity;
import net.norlanex.mwc15.utils.activities.WebViewPartnerAppActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.AppData;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * An exhibitor's detail: name, description, locations (opening the map), the partner app (online
 * only), the products and downloads of a featured exhibitor, contact and social links, meeting
 * request and messaging when signed in, notes, favourite and share; an unknown id closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailActivityTest {

    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    static ExhibitorDetailActivity open(long id) {
        // Opens the detail screen directly by exhibitor id, without going through the home and
        // list screens first.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetailActivity.class).putExtra("idExhibitor", id));
    }

    /**
     * Collects one text per child row of a container; the rows are inflated into a plain
     * ViewGroup, so their order is the shown order.
     */
    private static List<String> texts(ExhibitorDetailActivity detail, int rowsId, int textId) {
        ViewGroup rows = (ViewGroup) detail.findViewById(rowsId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(ExhibitorDetailActivity detail, int rowsId, int index) {
        return ((ViewGroup) detail.findViewById(rowsId)).getChildAt(index);
    }

    @Test
    public void anExhibitorOfAHallShowsItsDetail() throws Exception {
        // Goes through the real path: the home from the side menu, the hall selection, the hall's
        // list, then the first row of that list.
        ExhibitorsHomeActivity home = ExhibitorsHomeActivityTest.fromSideMenu();
        home.findViewById(R.id.card_row_btn_byhall).performClick();
        home = ExhibitorsHomeActivityTest.pick(home, "Hall 3");
        ExhibitorsListActivity list = Screens.next(home);
        // The ListView has no child rows until it is measured and laid out, so it is laid out
        // before row 0 is clicked.
        ExhibitorsHomeActivityTest.laidOut((ListView) list.findViewById(R.id.search_exhibitor_list))
                .getChildAt(0).findViewById(R.id.clickable_layout).performClick();
        ExhibitorDetailActivity detail = Screens.next(list);

        assertEquals("Aurora Mobile", ((TextView) detail.findViewById(R.id.exhibitor_detail_name_layout)).getText().toString());
        assertEquals("Phones and wearables made in Barcelona.", ((TextView) detail.findViewById(R.id.expandable_description_layout)).getText().toString());
        assertEquals("Spain", ((TextView) detail.findViewById(R.id.exhibitor_detail_address_layout_layout_country)).getText().toString());
        // The header frame shows only for a featured exhibitor; the second test checks that a
        // non-featured one hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.header_framelayout).getVisibility());
        assertEquals(Arrays.asList("Aurora X1 Phone", "Aurora Watch"),
                texts(detail, R.id.exhibitor_detail_products_layout, R.id.exhibitor_detail_name_product));
        assertEquals(Arrays.asList("Aurora product brochure"),
                texts(detail, R.id.exhibitor_detail_downloadables_layout, R.id.exhibitor_detail_name_downdable));

        // A click on a downloadable enqueues a request on the system DownloadManager; its shadow
        // keeps the request, so the file URI can be read from it.
        row(detail, R.id.exhibitor_detail_downloadables_layout, 0).findViewById(R.id.exhibitor_detail_container_downloadable).performClick();
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        String file = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals("http://localhost:18080/files/aurora-brochure.pdf", file);
        // The backend is started only to prove the download URI is served with status 200; the
        // finally block stops it even if the check fails.
        Backend backend = Backend.start();
        try {
            assertEquals(200, ((HttpURLConnection) new URL(file).openConnection()).getResponseCode());
        } finally {
            backend.stop();
        }

        assertEquals(Arrays.asList("3A10"), texts(detail, R.id.exhibitor_detail_locations_layout, R.id.exhibitor_detail_locations_layout_stand_text));
        row(detail, R.id.exhibitor_detail_locations_layout, 0).findViewById(R.id.location_container_tomap).performClick();
        Intent map = Screens.started(detail);
        assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
        // The hallName extra carries the stand text, and isSession is read with a default of true,
        // so a false value shows the screen set it explicitly.
        assertEquals("3A10", map.getStringExtra("hallName"));
        assertEquals(false, map.getBooleanExtra("isSession", true));

        // the partner app opens online only
        detail.findViewById(R.id.partner_app_layout).performClick();
        Intent partner = Screens.started(detail);
        assertEquals(WebViewPartnerAppActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals("http://localhost:18080/partnerapps/1", partner.getStringExtra("url"));
        // Opening the partner app also stores the exhibitor's partner-app id (1) in the user
        // singleton.
        assertEquals(Long.valueOf(1), UserInfo.getInstance().getPartnerAppTempId());
        // A null active network simulates being offline: the second tap must start nothing and
        // must show the connection-required dialog instead.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.partner_app_layout).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.feature_connection_required_message),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void onlyAFeaturedExhibitorShowsProductsAndDownloadsAndAnUnknownOneCloses() {
        // Exhibitor 4 is not featured, so the header, products, downloads, meeting icon and
        // partner app are all hidden.
        ExhibitorDetailActivity detail = open(4);
        assertEquals("Delta Sensors", ((TextView) detail.findViewById(R.id.exhibitor_detail_name_layout)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.header_framelayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.exhibitor_detail_products_layout_top).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.exhibitor_detail_downloadables_layout_top).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ic_meeting_detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.partner_app_layout).getVisibility());

        // Id 99 matches no exhibitor, and the screen finishes immediately.
        assertTrue(open(99).isFinishing());
    }

    @Test
    public void contactAndSocialLinksOpenTheirApps() {
        // Writes phone, mail, Twitter and LinkedIn values onto exhibitor 2 before opening it, so
        // each of those controls has a target; Facebook is left unset and stays hidden.
        AppData.exec("UPDATE exhibitor SET contactTelephone = ?, contactEmail = ?, contactTwitter = ?, contactLinkedIn = ? WHERE _id = 2",
                "+34935550100", "info@brightwave.example", "@brightwave", "http://www.linkedin.example/brightwave");
        ExhibitorDetailActivity detail = open(2);
        assertEquals(View.GONE, detail.findViewById(R.id.exhibitor_detail_btn_facebook).getVisibility());

        // the seeded web site, in the browser
        Tap.on(detail.findViewById(R.id.exhibitor_detail_contact_layout_web));
        Intent web = Screens.started(detail);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.brightwave-networks.example.com", web.getDataString());

        Tap.on(detail.findViewById(R.id.exhibitor_detail_contact_layout_phone));
        Intent call = Screens.started(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+34935550100", call.getDataString());
        Tap.on(detail.findViewById(R.id.exhibitor_detail_contact_layout_mail));
        // The mail tap starts a chooser, and the actual mail intent is carried inside it as
        // EXTRA_INTENT.
        Intent mail = Screens.started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@brightwave.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Tap.on(detail.findViewById(R.id.exhibitor_detail_btn_twitter));
        // The stored handle keeps its leading "@", but the opened address contains only the handle
        // after it.
        assertEquals("http://twitter.com/brightwave", Screens.started(detail).getDataString());
        Tap.on(detail.findViewById(R.id.exhibitor_detail_btn_linkedin));
        assertEquals("http://www.linkedin.example/brightwave", Screens.started(detail).getDataString());
    }

    @Test
    public void meetingsMessagesNotesAndFavouritesNeedASignedInUserShareDoesNot() throws Exception {
        // Still signed out here, so the meeting icon shows the not-signed-in dialog and starts
        // nothing, while share needs no user.
        ExhibitorDetailActivity detail = open(1);
        Tap.on(detail.findViewById(R.id.ic_meeting_detail));
        assertEquals(detail.getString(R.string.not_signed_in_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
        Tap.on(detail.findViewById(R.id.ic_share_detail));
        // The share text is the share text resource, a space, the exhibitor's name, a space, then
        // the share URL resource followed by the exhibitor id (1).
        assertEquals(detail.getString(R.string.exhibitor_share_text) + " Aurora Mobile " + detail.getString(R.string.exhibitor_share_url) + "1",
                Screens.started(detail).getStringExtra(Intent.EXTRA_TEXT));

        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            detail = open(1);
            Tap.on(detail.findViewById(R.id.ic_meeting_detail));
            Intent meeting = Screens.started(detail);
            assertEquals(MeetingRequestActivity.class.getName(), meeting.getComponent().getClassName());
            assertEquals(1L, meeting.getLongExtra("toExhibitorId", -1));
            // The meeting request carries both ends: the exhibitor's id and the signed-in
            // visitor's id (1001).
            assertEquals(Long.valueOf(1001), (Long) meeting.getSerializableExtra("fromVisitorId"));
            Tap.on(detail.findViewById(R.id.ic_message_detail));
            Intent message = Screens.started(detail);
            assertEquals(MessagingActivity.class.getName(), message.getComponent().getClassName());
            assertEquals(1L, message.getLongExtra("toExhibitorId", -1));

            Tap.on(detail.findViewById(R.id.ic_notes_detail));
            Intent notes = Screens.started(detail);
            assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
            assertEquals("exhibitor", notes.getStringExtra("entity"));
            assertEquals("Aurora Mobile", notes.getStringExtra("entityName"));

            Tap.on(detail.findViewById(R.id.ic_fav_detail));
            // A newly opened screen for the same exhibitor shows the "on" favourite icon, so the
            // tap was stored rather than only redrawn.
            assertEquals(R.drawable.ic_actionbar_fav_on,
                    shadowOf(((ImageButton) open(1).findViewById(R.id.ic_fav_detail)).getDrawable()).getCreatedFromResId());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theBarFixedAfterScrollingOpensMeetingsAndMessages() throws Exception {
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            ExhibitorDetailActivity detail = open(1);
            // Scrolling far past the end and idling the looper lets the screen react to the scroll
            // and show the fixed toolbar.
            detail.findViewById(R.id.exhibitor_detail_scroll).scrollTo(0, 10000);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, detail.findViewById(R.id.icons_tool_bar_scroll_out).getVisibility());

            // The fixed bar has its own meeting and message icons (the "_fade" ids); they must
            // open the same screens as the header icons.
            Tap.on(detail.findViewById(R.id.ic_meeting_detail_fade));
            assertEquals(MeetingRequestActivity.class.getName(), Screens.started(detail).getComponent().getClassName());
            Tap.on(detail.findViewById(R.id.ic_message_detail_fade));
            assertEquals(MessagingActivity.class.getName(), Screens.started(detail).getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }
}
