/*
 * Tests the exhibitors home reached from the side menu. The test checks the discover cards, the
 * favourites card or the sign-in banner, and the hall, country and product browsing through the
 * A-Z selection. It also covers notes, show all, search, and the deep link from an exhibitor's
 * share URL. The static helpers fromSideMenu, names, row, laidOut and pick are also used by the
 * detail tests to navigate and read rows. Pick opens the selection that the previous click
 * started, chooses a value and returns to the screen that receives it. The order matters: the
 * selection must already have been started before pick is called.
 */
package net.norlanex.mwc15.exhibitors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.omnisearch.MainOmniSearchActivity;
import net.norlanex.mwc15.omnisearch.OmniSearchRequest;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.simonvt.menudrawer.MenuDrawer;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The exhibitors home from the side menu: the exhibitors to discover, the favourites of a
 * signed-in user (a sign-in banner otherwise), browsing by hall, country or product through the
 * A-Z selection, notes, search, and the deep link of an exhibitor's share URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsHomeActivityTest {

    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    /**
     * Opens the landing screen first, because the exhibitors home is reached through the landing
     * screen's side menu.
     */
    public static ExhibitorsHomeActivity fromSideMenu() {
        LandingActivity landing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        return Screens.sideMenu(landing, R.id.exhibitors);
    }

    /**
     * Skips children that have no company-name view or are not VISIBLE, so cards such as the
     * no-favourites placeholder give no name.
     */
    static List<String> names(ViewGroup rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.card_row_company_name);
            if (name != null && rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row of the named exhibitor. */
    static View row(ViewGroup rows, String name) {
        // Matches the exact company name; when no row matches, an AssertionError fails the test
        // with the missing name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.card_row_company_name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The rows of a list screen's list. */
    static ListView laidOut(ListView list) {
        // Measures and lays the list out at 480x800, which makes the ListView create its child
        // rows; only rows that fit in that height exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Picks a value in the A-Z selection the screen opened; returns the screen, which gets it. */
    static <T extends android.app.Activity> T pick(android.app.Activity from, String value) {
        // Takes the selection screen that the caller's last click started, so a click must come
        // first.
        FilterSelectionActivity selection = Screens.next(from);
        ListView options = laidOut((ListView) selection.findViewById(R.id.filter_list));
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i).findViewById(R.id.item_textview)).getText().toString().equals(value)) {
                // Every row with the matching text is clicked; the result goes back to the calling
                // screen, which Screens.back returns as whatever type the caller expects.
                options.getChildAt(i).findViewById(R.id.letter_container).performClick();
            }
        }
        return Screens.back();
    }

    @Test
    public void theSideMenuOpensTheExhibitorsWhichAreListedByHall() {
        ExhibitorsHomeActivity home = fromSideMenu();
        // in a random order
        List<String> discovered = names((ViewGroup) home.findViewById(R.id.principal_card_container));
        // Sorted before comparing, because the discover cards come in a random order.
        Collections.sort(discovered);
        assertEquals(Arrays.asList("Aurora Mobile", "Brightwave Networks", "Cobalt Apps", "Delta Sensors"), discovered);
        assertEquals(View.VISIBLE, home.findViewById(R.id.exhibitor_banner_unsigned_favourites_card).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.exhibitor_favourites_card).getVisibility());
        // the toolbar's menu icon opens the side menu
        Tap.on(((ViewGroup) home.findViewById(R.id.toogleMenu_container)).getChildAt(0));
        assertTrue(((MenuDrawer) home.findViewById(R.id.md__drawer)).isMenuVisible());

        home.findViewById(R.id.card_row_btn_byhall).performClick();
        FilterSelectionActivity halls = Screens.next(home);
        assertEquals("Select a hall", ((TextView) halls.findViewById(R.id.filter_selection_title)).getText().toString());
        ListView options = laidOut((ListView) halls.findViewById(R.id.filter_list));
        // Two halls are offered; the second one is picked below, and its list holds two
        // exhibitors.
        assertEquals(2, options.getChildCount());
        assertEquals("Hall 8.1", ((TextView) options.getChildAt(1).findViewById(R.id.item_textview)).getText().toString());
        // the index letter shows once per letter
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.index_letter_textview).getVisibility());
        assertEquals(View.INVISIBLE, options.getChildAt(1).findViewById(R.id.index_letter_textview).getVisibility());
        // Picking a hall returns the hall to the home, which then starts the list filtered by it.
        options.getChildAt(1).findViewById(R.id.letter_container).performClick();
        home = Screens.back();

        ExhibitorsListActivity list = Screens.next(home);
        // The type extra tells the list which filter to apply, here "hall", with the picked hall
        // shown as the active filter.
        assertEquals("hall", list.getIntent().getStringExtra("type"));
        assertEquals("Hall 8.1", ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString());
        assertEquals(Arrays.asList("Cobalt Apps", "Delta Sensors"), names(laidOut((ListView) list.findViewById(R.id.search_exhibitor_list))));
    }

    @Test
    public void theHomesOtherEntriesOpenTheirLists() {
        ExhibitorsHomeActivity home = fromSideMenu();
        home.findViewById(R.id.card_row_btn_bycountry).performClick();
        home = pick(home, "Germany");
        // The intent is only inspected here, not built into a screen, so the home stays current
        // for the next entry.
        Intent list = Screens.started(home);
        assertEquals("country", list.getStringExtra("type"));
        assertEquals("Germany", list.getStringExtra("country"));

        home.findViewById(R.id.card_row_btn_byproduct).performClick();
        home = pick(home, "Network Infrastructure");
        list = Screens.started(home);
        assertEquals("product", list.getStringExtra("type"));
        assertEquals("Network Infrastructure", list.getStringExtra("product"));

        home.findViewById(R.id.card_row_btn_notes).performClick();
        assertEquals("notes", Screens.started(home).getStringExtra("type"));
        home.findViewById(R.id.button_discover_exhibitors_show_all).performClick();
        assertEquals("all", Screens.started(home).getStringExtra("type"));

        row((ViewGroup) home.findViewById(R.id.principal_card_container), "Cobalt Apps").findViewById(R.id.clickable_layout).performClick();
        // The Cobalt Apps discover card opens the detail with idExhibitor 3.
        assertEquals(3L, Screens.started(home).getLongExtra("idExhibitor", -1));

        home.findViewById(R.id.search_container).performClick();
        Intent search = Screens.started(home);
        assertEquals(MainOmniSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives a list of requests under this key; the first one is limited
        // to exhibitors and typed "omnisearch".
        ArrayList<OmniSearchRequest> requests = search.getParcelableArrayListExtra("net.norlanex.parm.requests");
        assertEquals(FtsEntity.EntityType.EXHIBITOR, requests.get(0).getSearchType());
        assertEquals("omnisearch", requests.get(0).getType());

        home.findViewById(R.id.exhibitor_banner_unsigned_favourites_card).performClick();
        Intent login = Screens.started(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries an intent back to the exhibitors home, so that screen can be
        // reopened after signing in.
        assertEquals(ExhibitorsHomeActivity.class.getName(), ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());
    }

    @Test
    public void anExhibitorsShareUrlOpensItsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        // The share URL plus an id, with the BROWSABLE category, is resolved through the package
        // manager, which checks that the manifest routes it to the home.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.exhibitor_share_url) + "3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(ExhibitorsHomeActivity.class.getName(), target.activityInfo.name);

        ExhibitorsHomeActivity home = Screens.open(link.setClassName(app, target.activityInfo.name));
        // With a numeric last segment, the home finishes at once and forwards to that exhibitor's
        // detail, here id 3.
        assertTrue(home.isFinishing());
        ExhibitorDetailActivity detail = Screens.next(home);
        assertEquals("Cobalt Apps", ((TextView) detail.findViewById(R.id.exhibitor_detail_name_layout)).getText().toString());

        // a last segment that is no id leaves the home as it is
        home = Screens.open(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.exhibitor_share_url) + "all"))
                .setClassName(app, target.activityInfo.name));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aSignedInUsersFavouritesShowOnTheHome() throws Exception {
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            ExhibitorsHomeActivity home = fromSideMenu();
            assertEquals(View.GONE, home.findViewById(R.id.exhibitor_banner_unsigned_favourites_card).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.exhibitor_favourites_card).getVisibility());
            ViewGroup favourites = (ViewGroup) home.findViewById(R.id.principal_card_container_favourite);
            // No names but one child: the only row is the no-favourites card, which names() skips.
            assertEquals(Arrays.asList(), names(favourites));
            assertEquals(1, favourites.getChildCount()); // the no-favourites card

            row((ViewGroup) home.findViewById(R.id.principal_card_container), "Delta Sensors").findViewById(R.id.clickable_layout).performClick();
            ExhibitorDetailActivity detail = Screens.next(home);
            // Marking an exhibitor as a favourite on its detail page must show on a home opened
            // afterwards, and on the favourites list behind show all.
            Tap.on(detail.findViewById(R.id.ic_fav_detail));

            home = fromSideMenu();
            assertEquals(Arrays.asList("Delta Sensors"), names((ViewGroup) home.findViewById(R.id.principal_card_container_favourite)));
            home.findViewById(R.id.btn_favourite_show_all).performClick();
            ExhibitorsListActivity list = Screens.next(home);
            assertEquals("Favourites", ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString());
            assertEquals(Arrays.asList("Delta Sensors"), names(laidOut((ListView) list.findViewById(R.id.search_exhibitor_list))));
        } finally {
            backend.stop();
        }
    }
}
