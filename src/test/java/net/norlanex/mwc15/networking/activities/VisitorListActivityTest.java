/*
 * Exercises visitor search against a backend with paid registration and a signed-in user. Helpers
 * poll the RecyclerView's adapter for an exact item count, and lay the list out to read the only
 * row's name. The tests cover paging, from 20 rows to 26 after scrolling to the last one; keyword
 * search and the empty-result layout; a keyword submitted while the backend is held from answering
 * the first page; the filter dialog surviving a recreate; the landing notes filter after a note is
 * saved through GetVisitorDetailFactory; and the landing role filter picked on
 * MultipleFilterSelectionActivity.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.BonaModule;
import backend.VisitorModule;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.visitor.GetVisitorDetailFactory;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * Visitor search: the whole network page by page, a keyword, the landing's notes filter and its role
 * filter (picked on the filter screen). Only
 * paid visitors who take part in networking are found, never the user.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        RegistrationPaid.set(backend); // the network lists paid visitors only
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 10000 ms until an adapter exists and holds exactly rows items. The match is
     * exact, so a count that goes past rows also keeps waiting.
     */
    private static void waitForRows(final RecyclerView list, final int rows) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        }, 10000);
    }

    private static String theOnlyRowsName(RecyclerView list) {
        waitForRows(list, 1);
        // Without measure and layout, the RecyclerView has no child views and getChildAt(0) would
        // have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.row_networking_name)).getText().toString();
    }

    @Test
    public void theNetworkIsPagedAndSearchedByKeyword() {
        Context app = RuntimeEnvironment.getApplication();
        final VisitorListActivity activity = Robolectric.buildActivity(VisitorListActivity.class,
                VisitorListActivity.makeIntentForExpand(app)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The first page of the whole network holds 20 visitors.
        waitForRows(list, 20);

        // Scrolling to position 19, the last loaded row, starts loading the next page; the count
        // reaching 26 shows the second page added 6 rows.
        list.scrollToPosition(19);
        waitForRows(list, 26);

        ((SearchView) activity.findViewById(R.id.mSearchView)).setQuery("Nordvik", true);
        // A submitted keyword replaces the paged rows with its matches, here exactly one.
        assertEquals("Anna Berg", theOnlyRowsName(list));

        ((SearchView) activity.findViewById(R.id.mSearchView)).setQuery("nobody", true);
        // A keyword with no match is detected by the empty-state layout becoming visible, not by a
        // row count.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.no_exhibitors_layout).getVisibility() == View.VISIBLE;
            }
        }, 10000);
    }

    @Test
    public void aKeywordSubmittedWhileTheFirstPageIsPendingShowsItsOwnResults() {
        VisitorListActivity activity;
        // Creating the screen and submitting the keyword both happen inside the block, so the
        // keyword request goes out before the first page can be answered. After release both
        // answers arrive, and the list must end with the keyword's single row rather than the
        // first page.
        synchronized (backend.module(VisitorModule.class)) { // the backend holds the first page meanwhile
            activity = Robolectric.buildActivity(VisitorListActivity.class,
                    VisitorListActivity.makeIntentForExpand(RuntimeEnvironment.getApplication())).setup().get();
            ((SearchView) activity.findViewById(R.id.mSearchView)).setQuery("Nordvik", true);
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals("Anna Berg", theOnlyRowsName(list));
    }

    @Test
    public void theFilterDialogOutlivesARotation() {
        ActivityController<VisitorListActivity> screen = Robolectric.buildActivity(VisitorListActivity.class,
                VisitorListActivity.makeIntentForExpand(RuntimeEnvironment.getApplication())).setup();
        // The filter icon opens the filter dialog; the short idle lets its fragment be committed.
        screen.get().findViewById(R.id.search_icon_filter).performClick();
        Idle.forMillis(200);

        // recreate destroys the activity and builds a new one; from here screen.get() returns the
        // new instance, whose FragmentManager must have restored the dialog under "filterOptions".
        screen.recreate();
        Idle.forMillis(200);
        DialogFragment filter = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("filterOptions");
        // The fragment is gone after the click, which shows the restored dialog's button still
        // closes it on the new activity.
        filter.getDialog().findViewById(R.id.filter_button).performClick();
        Idle.forMillis(200);
        assertNull(screen.get().getFragmentManager().findFragmentByTag("filterOptions"));
    }

    @Test
    public void theLandingsNotesFilterFindsTheVisitorsTheUserKeepsANoteOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The factory is a singleton that is given the application context before the note is
        // saved.
        GetVisitorDetailFactory.getInstance().setContext(app);
        // The visitor is built from minimal JSON carrying only id 1001 and the names, and the note
        // text is stored against that visitor.
        GetVisitorDetailFactory.getInstance().setNote(
                new Gson().fromJson("{\"id\":1001,\"firstNames\":\"Anna\",\"lastNames\":\"Berg\"}", Visitor.class), "Ask about 5G");
        // Saving the note reaches the backend asynchronously. Polling BonaModule until user 1002
        // has a "visitor" relation ensures the list opened next can find the note.
        final BonaModule bona = backend.module(BonaModule.class);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bona.relations(1002, "visitor").isEmpty();
            }
        }, 10000);

        // The landing-notes intent limits the list to visitors the user has notes on, so one row
        // is expected.
        VisitorListActivity activity = Robolectric.buildActivity(VisitorListActivity.class,
                VisitorListActivity.makeIntentForLandingNotesFilter(app)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals("Anna Berg", theOnlyRowsName(list));
    }

    @Test
    public void theLandingsRoleFilterFindsTheVisitorsWithThatRole() {
        MultipleFilterSelectionActivity filter = Robolectric.buildActivity(MultipleFilterSelectionActivity.class,
                MultipleFilterSelectionActivity.makeIntentForLanding(RuntimeEnvironment.getApplication(), "Role")).setup().get();
        // Role options load asynchronously; the backend offers three.
        final ListView roles = (ListView) filter.findViewById(R.id.filter_list);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return roles.getAdapter() != null && roles.getAdapter().getCount() == 3;
            }
        }, 10000);
        // "Developer" is found by its description, not by its position. getView with a null
        // convertView builds that row's view, and clicking its skill_checked view makes the
        // selection.
        for (int i = 0; i < roles.getAdapter().getCount(); i++) {
            if (((Skill) roles.getAdapter().getItem(i)).getDescription().equals("Developer")) {
                roles.getAdapter().getView(i, null, roles).findViewById(R.id.skill_checked).performClick();
            }
        }
        // Done starts the visitor list with the selection; the shadow's recorded intent is used to
        // build that list below.
        filter.findViewById(R.id.done_btn).performClick();

        VisitorListActivity activity = Robolectric.buildActivity(VisitorListActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        // Eight visitors carry the chosen role, and the active-filters label names the filter
        // kind, "Role".
        waitForRows((RecyclerView) activity.findViewById(R.id.recycler_view), 8);
        assertEquals("Role", ((TextView) activity.findViewById(R.id.text_filters_actived)).getText().toString());
    }
}
