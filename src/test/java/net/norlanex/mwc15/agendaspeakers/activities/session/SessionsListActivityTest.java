/*
 * Opens SessionsListActivity, either from the agenda or from an intent with type and day extras,
 * waits for its ViewPager of day pages, and reads the rows of each page's RecyclerView. The pages
 * are loaded off the main thread, so waitForPages and waitForRows poll through Idle.until with a
 * limit of 10000 and then idle the main looper; rows lays out the list itself so that its children
 * exist. filter drives the filter dialog; the tests combine these helpers to check paging, search,
 * grouping by programme, favourites and notes, and the dialog surviving recreation.
 * Package-visible helpers serve SessionDetailActivityTest too.
 */
package net.norlanex.mwc15.agendaspeakers.activities.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivity;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivityTest;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.services.sessions.GetSessionDetailFactory;
import testsupport.AppData;
import testsupport.Idle;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The session list the agenda opens: a page per day (and one for all days) under a title
 * indicator, text search, the filter dialog's notes, favourites and group-by-programme switches
 * with the sticky programme title, and the favourite toggle of a row (signed in only).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsListActivityTest {

    @Before
    public void signedOut() throws Exception {
        // Ensures favourite taps hit the signed-out path unless a test signs in.
        SignedIn.signedOut();
    }

    @After
    public void deliverPendingEvents() {
        // events posted from the list's background task reach the main looper last
        ShadowLooper.idleMainLooper();
    }

    static SessionsListActivity open(String type, String day) {
        // Type and day go in as string extras, the type being "all" or a programme name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionsListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("day", day);
        return waitForPages(Screens.<SessionsListActivity>open(intent));
    }

    static SessionsListActivity waitForPages(SessionsListActivity list) {
        final ViewPager pager = (ViewPager) list.findViewById(R.id.speakers_day_pager);
        // Ready means the adapter is set and the pager is visible; reading pages before then finds
        // none.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE;
            }
        }, 10000);
        // a frame passes: the pages are laid out, as on a device's screen
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list;
    }

    private static ViewPager pager(SessionsListActivity list) {
        return (ViewPager) list.findViewById(R.id.speakers_day_pager);
    }

    /** The day page's view (the pager's adapter keeps its pages under these tags). */
    static View page(SessionsListActivity list, int position) {
        // FragmentPagerAdapter tags each page fragment with the pager id and position; for a page
        // the adapter has not created, the lookup returns null and getView throws.
        Fragment fragment = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.speakers_day_pager + ":" + position);
        return fragment.getView();
    }

    /** The sessions a page lists. */
    static List<String> rows(SessionsListActivity list, int position) {
        RecyclerView rows = (RecyclerView) page(list, position).findViewById(R.id.search_sessions_list);
        // measure(0, 0) is an unspecified measure; the fixed 480 by 800 layout then attaches only
        // the rows that fit, so the result lists the visible rows rather than every session.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.row_session_name)).getText().toString());
        }
        return names;
    }

    private static void waitForRows(final SessionsListActivity list, final int position, final List<String> expected) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls rows until the page lists exactly the expected names in that order, since
                // a filter or search result arrives asynchronously.
                return rows(list, position).equals(expected);
            }
        }, 10000);
    }

    private static String firstRow(RecyclerView rows) {
        return ((TextView) rows.getChildAt(0).findViewById(R.id.row_session_name)).getText().toString();
    }

    private static String programmeTitle(SessionsListActivity list, int position) {
        TextView title = (TextView) page(list, position).findViewById(R.id.title_programe_filter_list);
        // null when the sticky title is hidden, which is the case when sessions are not grouped by
        // programme.
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    /** Turns the given switches of the filter dialog over and applies them. */
    private static void filter(SessionsListActivity list, int... switches) {
        // Idling after the tap lets the dialog appear before it is looked up as the latest dialog.
        Tap.on(list.findViewById(R.id.search_icon_filter));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : switches) {
            // Each click flips a switch, so passing the same switch again in a later call turns it
            // back off.
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.filter_button).performClick();
        // Applying the filter is idled so the list starts reloading before the caller waits for
        // its rows.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDayOfTheAgendaOpensOnItsPageAndIsSearchedByText() {
        AgendaHomeActivity agenda = AgendaHomeActivityTest.fromSideMenu();
        ViewGroup days = (ViewGroup) agenda.findViewById(R.id.principal_card_container_days);
        // Day row 2 is the third day, whose page is 3 because page 0 is "ALL DAYS".
        days.getChildAt(2).findViewById(R.id.agenda_clickable_layout).performClick();
        SessionsListActivity list = waitForPages(Screens.<SessionsListActivity>next(agenda));

        ViewPager pager = pager(list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        List<String> labels = new ArrayList<String>(Arrays.asList("ALL DAYS"));
        for (String day : AgendaHomeActivityTest.dayLabels()) {
            labels.add(day.toUpperCase(Locale.ENGLISH));
        }
        // Titles are "ALL DAYS" followed by the day labels in upper case, one page per event day.
        assertEquals(labels, titles);
        assertEquals(3, pager.getCurrentItem());
        TitlePageIndicator indicator = (TitlePageIndicator) list.findViewById(R.id.speakers_title_indicator);
        // Moving the indicator moves the pager, while page 3 stays created and can still be read.
        indicator.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Building Mobile Wallets"), rows(list, 3));
        // The all-days page lists every session in time order.
        assertEquals(Arrays.asList("Opening Keynote", "The Connected Home", "Building Mobile Wallets", "Closing Panel"), rows(list, 0));
        // "None" is shown while no filter is on.
        assertEquals("None", ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString());

        ((SearchView) list.findViewById(R.id.mSearchView)).setQuery("Panel", true);
        waitForRows(list, 0, Arrays.asList("Closing Panel"));
        assertEquals(View.VISIBLE, page(list, 3).findViewById(R.id.no_speakers_layout).getVisibility());
        assertEquals(Arrays.asList("Closing Panel"), rows(list, 4));
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void groupedByProgrammeThePageKeepsTheTitleOfTheProgrammeOnTop() {
        // Page 0 lists all days, and with grouping off its programme title is hidden.
        SessionsListActivity list = open("all", AppData.eventDay(1));
        assertEquals(null, programmeTitle(list, 0));

        // on a screen with room for one row: the title names the programme of the row on top
        filter(list, R.id.switch_program);
        // A final copy for the anonymous Callable to capture.
        final SessionsListActivity grouped = list;
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return programmeTitle(grouped, 0) != null;
            }
        }, 10000);
        // One more frame so that the rows are laid out under the title that just appeared.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView rows = (RecyclerView) page(list, 0).findViewById(R.id.search_sessions_list);
        assertEquals("Opening Keynote", firstRow(rows));
        assertEquals("Keynotes", programmeTitle(list, 0));
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            // Scrolling by the top row's bottom edge brings the next row to the top; each step
            // records that row and the title then shown, which changes as rows of another
            // programme reach the top.
            rows.scrollBy(0, rows.getChildAt(0).getBottom());
            titles.add(firstRow(rows) + ": " + programmeTitle(list, 0));
        }
        assertEquals(Arrays.asList("Closing Panel: Keynotes", "The Connected Home: Conference",
                "Building Mobile Wallets: App Developers"), titles);

        // switched off again, the day's sessions by time
        filter(list, R.id.switch_program);
        waitForRows(list, 0, Arrays.asList("Opening Keynote", "The Connected Home", "Building Mobile Wallets", "Closing Panel"));
        assertEquals(null, programmeTitle(list, 0));
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void aProgrammeOfTheAgendaOpensGroupedAtItsTitle() {
        // Opening with a programme type starts grouped, positioned at that programme's title and
        // first session.
        SessionsListActivity list = open("Conference", AppData.eventDay(2));
        assertEquals("Conference", programmeTitle(list, 0));
        assertEquals("The Connected Home", firstRow((RecyclerView) page(list, 0).findViewById(R.id.search_sessions_list)));
    }

    @Test
    public void onlyASignedInUserMarksFavouritesWhichTheFavouritesFilterListsLikeTheNotedOnes() throws Exception {
        SessionsListActivity list = open("all", AppData.eventDay(1));
        // Called only to lay out page 1 so that its first row exists.
        rows(list, 1);
        RecyclerView day = (RecyclerView) page(list, 1).findViewById(R.id.search_sessions_list);
        day.getChildAt(0).findViewById(R.id.fav_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button of the sign-in dialog starts LoginActivity, carrying an intent back
        // to this list.
        Intent login = Screens.started(list);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SessionsListActivity.class.getName(), ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());

        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            list = open("all", AppData.eventDay(1));
            rows(list, 1);
            day = (RecyclerView) page(list, 1).findViewById(R.id.search_sessions_list);
            day.getChildAt(0).findViewById(R.id.fav_image).performClick();
            // Signed in, the tap shows no new dialog: the latest dialog is still the one from the
            // signed-out attempt.
            assertSame(dialog, ShadowDialog.getLatestDialog());

            filter(list, R.id.switch_favourite);
            assertEquals("Favourites", ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString());
            // With favourites on, the all-days page lists only the session marked favourite on
            // page 1, and page 2 shows its empty layout.
            waitForRows(list, 0, Arrays.asList("Opening Keynote"));
            assertEquals(View.VISIBLE, page(list, 2).findViewById(R.id.no_speakers_layout).getVisibility());

            // a note as the session's notes screen stores it; notes instead of favourites
            GetSessionDetailFactory.getInstance().setContext(list);
            GetSessionDetailFactory.getInstance().setNote(3L, "Ask about NFC");
            // Both switches flip: favourites goes off and notes comes on, so only the noted
            // session is listed.
            filter(list, R.id.switch_favourite, R.id.switch_notes);
            assertEquals("Notes", ((TextView) list.findViewById(R.id.text_filters_actived)).getText().toString());
            waitForRows(list, 0, Arrays.asList("Building Mobile Wallets"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theOpenFilterDialogIsKeptWhenTheScreenTurns() {
        ActivityController<SessionsListActivity> list = Robolectric.buildActivity(SessionsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionsListActivity.class).putExtra("type", "all")).setup();
        Tap.on(waitForPages(list.get()).findViewById(R.id.search_icon_filter));

        // Recreating the activity stands for a screen rotation while the filter dialog is open.
        list.recreate();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the one shown for the recreated activity, and applying it updates
        // the new instance returned by list.get().
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.switch_notes).performClick();
        dialog.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Notes", ((TextView) list.get().findViewById(R.id.text_filters_actived)).getText().toString());
    }
}
