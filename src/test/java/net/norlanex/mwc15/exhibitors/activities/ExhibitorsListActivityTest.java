/*
 * Robolectric tests that use the exhibitor list screen the way a user would. Each test reaches the
 * list through the exhibitors home's "show all" button, reads the laid-out rows and the
 * active-filters label, and opens the filter dialog by tapping its icon and then idling the main
 * looper. Choices in the dialog go through the shared pick helper, which returns the list activity
 * to use from then on, and the dialog's filter button applies them. Sign-in state is reset before
 * each test. The favourites test starts a local backend and stops it in a finally block.
 */
package net.norlanex.mwc15.exhibitors.activities;

import static org.junit.Assert.assertEquals;
import static net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivityTest.laidOut;
import static net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivityTest.names;
import static net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivityTest.pick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorDetailFactory;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The exhibitor list: all exhibitors, a text search, the filter dialog's country, hall and
 * product (picked in the A-Z selection), notes and favourites, and the favourite toggle of a row
 * (signed in only).
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsListActivityTest {

    /**
     * Every test starts signed out, so a favourite tap reaches the sign-in prompt unless the test
     * signs in itself.
     */
    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    /**
     * Goes from the side menu to the exhibitors home, taps "show all" and returns the activity
     * that tap started, so each call gives a fresh list with no text or filter applied.
     */
    private static ExhibitorsListActivity allFromTheHome() {
        ExhibitorsHomeActivity home = ExhibitorsHomeActivityTest.fromSideMenu();
        home.findViewById(R.id.button_discover_exhibitors_show_all).performClick();
        return Screens.next(home);
    }

    /**
     * The list view is laid out before reading, since a ListView that has not been laid out has no
     * child rows to take names from.
     */
    private static List<String> rows(ExhibitorsListActivity list) {
        return names(laidOut((ListView) list.findViewById(R.id.search_exhibitor_list)));
    }

    /**
     * Reads the label that sums up the applied filters, for example "None" before any are set.
     */
    private static String filters(ExhibitorsListActivity list) {
        return ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString();
    }

    /**
     * The tap posts its work to the main looper, and idling the looper lets the dialog show, so
     * the latest dialog is the filter dialog.
     */
    private static Dialog openFilters(ExhibitorsListActivity list) {
        Tap.on(list.findViewById(R.id.search_icon_filter));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the list reload before rows or the filter label are read.
     */
    private static void apply(Dialog filters) {
        filters.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void allExhibitorsAreSearchedByTextAndFilteredByCountryHallAndProduct() {
        // With nothing applied, all four seeded exhibitors appear in alphabetical order.
        ExhibitorsListActivity list = allFromTheHome();
        assertEquals(Arrays.asList("Aurora Mobile", "Brightwave Networks", "Cobalt Apps", "Delta Sensors"), rows(list));
        assertEquals("None", filters(list));
        ((SearchView) list.findViewById(R.id.mSearchView)).setQuery("sensors", true);
        assertEquals(Arrays.asList("Delta Sensors"), rows(list));
        ((SearchView) list.findViewById(R.id.mSearchView)).setQuery("zzyzx", true);
        // A query that matches nothing swaps the rows for the empty-state layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_exhibitors_layout).getVisibility());

        // A fresh list is opened, so the text query above does not narrow the filter checks that
        // follow.
        list = allFromTheHome();
        Dialog filters = openFilters(list);
        filters.findViewById(R.id.country_textview).performClick();
        // pick chooses the entry in the A-Z selection and hands back the list activity to keep
        // using.
        list = pick(list, "Spain");
        assertEquals("Spain", ((TextView) filters.findViewById(R.id.selected_country)).getText().toString());
        filters.findViewById(R.id.product_textview).performClick();
        list = pick(list, "Mobile Devices");
        apply(filters);
        // Country and product are joined in the label in that order, and two of the four
        // exhibitors match both.
        assertEquals("Spain, Mobile Devices", filters(list));
        assertEquals(Arrays.asList("Aurora Mobile", "Delta Sensors"), rows(list));

        filters = openFilters(list);
        // Removing the country and adding a hall keeps the product from the first pass, which
        // gives "Hall 8.1, Mobile Devices" and a single matching row.
        filters.findViewById(R.id.remove_country).performClick();
        filters.findViewById(R.id.hall_textview).performClick();
        list = pick(list, "Hall 8.1");
        apply(filters);
        assertEquals("Hall 8.1, Mobile Devices", filters(list));
        assertEquals(Arrays.asList("Delta Sensors"), rows(list));

        // the search screen's "more": its text alone
        list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ExhibitorsListActivity.class)
                .putExtra("type", "omnisearch").putExtra("query", "aurora"));
        // An intent with type "omnisearch" and a query opens the list already narrowed to that
        // text and also puts the text into the search field.
        assertEquals(Arrays.asList("Aurora Mobile"), rows(list));
        assertEquals("aurora", ((SearchView) list.findViewById(R.id.mSearchView)).getQuery().toString());
    }

    @Test
    public void onlyASignedInUserMarksFavouritesWhichTheFiltersListLikeTheNotedOnes() throws Exception {
        // While signed out, tapping the second row's favourite icon shows a dialog, and its
        // positive button starts the login screen.
        ExhibitorsListActivity list = allFromTheHome();
        ListView rows = laidOut((ListView) list.findViewById(R.id.search_exhibitor_list));
        rows.getChildAt(1).findViewById(R.id.fav_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), Screens.started(list).getComponent().getClassName());

        // The backend is stopped in the finally block even when an assertion fails.
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            list = allFromTheHome();
            // Once signed in, the same tap on the second row marks that exhibitor, which is the
            // only row the favourites filter then lists.
            laidOut((ListView) list.findViewById(R.id.search_exhibitor_list)).getChildAt(1).findViewById(R.id.fav_image).performClick();
            Dialog filters = openFilters(list);
            filters.findViewById(R.id.switch_favourite).performClick();
            apply(filters);
            assertEquals("Favourites", filters(list));
            assertEquals(Arrays.asList("Brightwave Networks"), rows(list));

            // a note as the exhibitor's notes screen stores it; notes instead of favourites
            GetExhibitorDetailFactory.getInstance().setContext(list);
            // A note is stored for exhibitor id 3, and that exhibitor is the only one the notes
            // filter lists afterwards.
            GetExhibitorDetailFactory.getInstance().setNote(3L, "Wallet demo at 11");
            filters = openFilters(list);
            // Clicking the favourites switch a second time turns it off, so only the notes filter
            // is applied and the label reads "Notes".
            filters.findViewById(R.id.switch_favourite).performClick();
            filters.findViewById(R.id.switch_notes).performClick();
            apply(filters);
            assertEquals("Notes", filters(list));
            assertEquals(Arrays.asList("Cobalt Apps"), rows(list));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theOpenFilterDialogOutlivesARotation() {
        // The list is built with Robolectric from the intent the home started, rather than through
        // Screens.next, so the test holds a controller it can use to recreate the activity.
        ExhibitorsHomeActivity home = ExhibitorsHomeActivityTest.fromSideMenu();
        home.findViewById(R.id.button_discover_exhibitors_show_all).performClick();
        ActivityController<ExhibitorsListActivity> screen = Robolectric.buildActivity(ExhibitorsListActivity.class,
                Screens.started(home)).setup();
        openFilters(screen.get());

        // recreate acts like a configuration change such as a rotation. The dialog found
        // afterwards must still apply its filter to the new activity.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        Dialog filters = ShadowDialog.getLatestDialog();
        filters.findViewById(R.id.switch_notes).performClick();
        apply(filters);
        assertEquals("Notes", filters(screen.get()));
    }
}
