/*
 * Drives the search activity under Robolectric with the same request list the landing screen
 * builds, types patterns into its SearchView and reads back the section and row views it fills.
 * The helpers share one flow: openFromLanding builds the launch intent, type sets the query, and
 * sections, rows and advice read what the activity shows. addRows writes straight into the app's
 * database file, and it runs before the activity opens so the search can see the new rows. Clicks
 * on a row or on a "more" button are checked through the shadow activity's next started intent,
 * which carries the target class name and extras.
 */
package net.norlanex.mwc15.omnisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen with the requests the landing's search icon sends: fewer than 3 characters
 * show the advice, more search the FTS table; sections of 3 rows, "more" opens the list screen, a
 * row the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainOmniSearchActivityTest {

    /**
     * Prefix of every target class name; screen() appends the subpackage path, and the asserts
     * rebuild expected names with the same prefix.
     */
    private static final String PKG = "net.norlanex.mwc15.";

    /**
     * Set again before each test from Robolectric's application; every helper that needs a context
     * uses it.
     */
    private Application app;

    @Before
    public void bundledDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Targets a screen by class-name string, so the test needs no compile-time link to the detail
     * and list activities.
     */
    private static Intent screen(Context context, String name) {
        return new Intent().setClassName(context, PKG + name);
    }

    /** LandingActivity.omniSearch(): the four requests. */
    private MainOmniSearchActivity openFromLanding() {
        // Each request pairs an entity type with a detail intent and the extra key for the row id,
        // then a list intent and the extra keys that receive the typed pattern and the
        // "omnisearch" marker.
        ArrayList<OmniSearchRequest> requests = new ArrayList<OmniSearchRequest>();
        requests.add(new OmniSearchRequest(FtsEntity.EntityType.EXHIBITOR, screen(app, "exhibitors.activities.ExhibitorDetailActivity"),
                "idExhibitor", screen(app, "exhibitors.activities.ExhibitorsListActivity"), "query", "type"));
        // POI rows open the same exhibitor detail and list screens as exhibitors.
        requests.add(new OmniSearchRequest(FtsEntity.EntityType.POI, screen(app, "exhibitors.activities.ExhibitorDetailActivity"),
                "idExhibitor", screen(app, "exhibitors.activities.ExhibitorsListActivity"), "query", "type"));
        requests.add(new OmniSearchRequest(FtsEntity.EntityType.SESSION, screen(app, "agendaspeakers.activities.session.SessionDetailActivity"),
                "idSession", screen(app, "agendaspeakers.activities.session.SessionsListActivity"), "query", "type"));
        requests.add(new OmniSearchRequest(FtsEntity.EntityType.SPEAKER, screen(app, "agendaspeakers.activities.speaker.SpeakerDetailActivity"),
                "idSpeaker", screen(app, "agendaspeakers.activities.speaker.SpeakerListActivity"), "query", "type"));
        Intent intent = new Intent(app, MainOmniSearchActivity.class);
        // The activity reads its requests under this key; under any other key it would get no
        // requests.
        intent.putParcelableArrayListExtra("net.norlanex.parm.requests", requests);
        // setup() takes the activity through create, start and resume, so its views exist before a
        // query is typed.
        return Robolectric.buildActivity(MainOmniSearchActivity.class, intent).setup().get();
    }

    /**
     * Passing false sets the text without submitting it, so only the text-change path runs.
     */
    private static void type(MainOmniSearchActivity search, String text) {
        ((SearchView) search.findViewById(R.id.mSearchView)).setQuery(text, false);
    }

    private static ViewGroup sections(MainOmniSearchActivity search) {
        return (ViewGroup) search.findViewById(R.id.omni_search_sections_container);
    }

    /**
     * Reads the name view of each row in child order, so list asserts check order as well as
     * content.
     */
    private static List<String> rows(View section) {
        ViewGroup list = (ViewGroup) section.findViewById(R.id.omni_search_ll_list_entities);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.omni_search_item_name)).getText().toString());
        }
        return names;
    }

    private static String advice(MainOmniSearchActivity search) {
        return ((TextView) search.findViewById(R.id.omni_search_text_advice)).getText().toString();
    }

    private void addRows(String sql, Object[][] rows) {
        // Opens the app's own database file read-write; the rows must be written before the
        // activity is opened so the search finds them.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (Object[] row : rows) {
            db.execSQL(sql, row);
        }
        db.close();
    }

    @Test
    public void typingAnExhibitorsNameListsItAndOpensItsDetail() {
        MainOmniSearchActivity search = openFromLanding();
        type(search, "Aurora");

        // exhibitors first, then speakers (Ana Garcia works at Aurora Mobile)
        assertEquals(2, sections(search).getChildCount());
        View exhibitors = sections(search).getChildAt(0);
        // Only one exhibitor matches "Aurora"; the speaker section holds the person linked to that
        // company.
        assertEquals(List.of("Aurora Mobile"), rows(exhibitors));
        assertEquals(List.of("Ana Garcia"), rows(sections(search).getChildAt(1)));
        // The advice layout is hidden while sections are shown.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.omni_search_layout_advice).getVisibility());

        ((ViewGroup) exhibitors.findViewById(R.id.omni_search_ll_list_entities)).getChildAt(0).performClick();
        // getNextStartedActivity removes and returns the intent the row click started.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PKG + "exhibitors.activities.ExhibitorDetailActivity", detail.getComponent().getClassName());
        // The detail intent carries the row's id under the request's key; the default -1 would
        // mean the extra was missing.
        assertEquals(1L, detail.getLongExtra("idExhibitor", -1));
    }

    @Test
    public void shortOrUnknownPatternsShowAdvice() {
        MainOmniSearchActivity search = openFromLanding();
        type(search, "Aurora");
        // Cutting the pattern to two characters removes the sections "Aurora" produced and brings
        // back the blank-screen advice.
        type(search, "Au");
        assertEquals(0, sections(search).getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.omni_search_layout_advice).getVisibility());
        assertEquals(search.getString(R.string.omnisearch_blank_screen), advice(search));

        // A pattern of three or more characters with no match still shows no sections, but the
        // advice turns into a quoted not-found message.
        type(search, "zzyzx");
        assertEquals(0, sections(search).getChildCount());
        assertEquals("Nothing found for \"zzyzx\"", advice(search));
    }

    @Test
    public void aSectionShowsThreeRowsAndMoreOpensTheList() {
        // Three new exhibitors, plus an FTS row on existing exhibitor 2 whose value contains
        // "Harbour", give four exhibitor matches for "harb".
        addRows("INSERT INTO exhibitor (_id, name) VALUES (?, ?)", new Object[][]{{11, "Harbour Labs"}, {12, "Harbour Mobile"}, {13, "Harbour Networks"}});
        addRows("INSERT INTO FTS (entity, entityId, attribute, value, weight) VALUES (?, ?, 'name', ?, 1)", new Object[][]{
                {"exhibitor", 11, "Harbour Labs"}, {"exhibitor", 12, "Harbour Mobile"}, {"exhibitor", 13, "Harbour Networks"},
                {"exhibitor", 2, "Harbour partner Brightwave"}});
        MainOmniSearchActivity search = openFromLanding();
        type(search, "harb");

        assertEquals(1, sections(search).getChildCount());
        View exhibitors = sections(search).getChildAt(0);
        // Of four matches only three rows show, in name order; exhibitor 2 appears under its
        // exhibitor name, not the FTS value, and "Harbour Networks" is left for the list screen.
        assertEquals(List.of("Brightwave Networks", "Harbour Labs", "Harbour Mobile"), rows(exhibitors));
        // With four matches against three rows the "more" button is visible.
        assertEquals(View.VISIBLE, exhibitors.findViewById(R.id.omni_search_button_section_more).getVisibility());
        assertEquals(search.getString(R.string.omni_search_more_exhibitors),
                ((TextView) exhibitors.findViewById(R.id.omni_search_section_more)).getText().toString());

        exhibitors.findViewById(R.id.omni_search_button_section_more).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(PKG + "exhibitors.activities.ExhibitorsListActivity", list.getComponent().getClassName());
        // The list intent gets the typed pattern under the request's query key and "omnisearch"
        // under its type key.
        assertEquals("harb", list.getStringExtra("query"));
        assertEquals("omnisearch", list.getStringExtra("type"));
    }

    @Test
    public void oneRequestSearchesOnlyItsType() {
        // AgendaHomeActivity's search icon: sessions only
        Intent listSessions = screen(app, "agendaspeakers.activities.session.SessionsListActivity").putExtra("type", "all");
        ArrayList<OmniSearchRequest> requests = new ArrayList<OmniSearchRequest>();
        requests.add(new OmniSearchRequest(FtsEntity.EntityType.SESSION, screen(app, "agendaspeakers.activities.session.SessionDetailActivity"),
                "idSession", listSessions, "query", "type"));
        Intent intent = new Intent(app, MainOmniSearchActivity.class);
        intent.putParcelableArrayListExtra("net.norlanex.parm.requests", requests);
        MainOmniSearchActivity search = Robolectric.buildActivity(MainOmniSearchActivity.class, intent).setup().get();

        // "mobile" also names exhibitors and a speaker's company
        type(search, "mobile");
        // Only the session section appears, since this activity was given the session request
        // alone.
        assertEquals(1, sections(search).getChildCount());
        View sessions = sections(search).getChildAt(0);
        assertEquals(List.of("Building Mobile Wallets", "Opening Keynote"), rows(sessions));
        // Two matches fit within three rows, so the "more" button is GONE, unlike the four-match
        // case.
        assertEquals(View.GONE, sessions.findViewById(R.id.omni_search_button_section_more).getVisibility());

        ((ViewGroup) sessions.findViewById(R.id.omni_search_ll_list_entities)).getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PKG + "agendaspeakers.activities.session.SessionDetailActivity", detail.getComponent().getClassName());
        // The first row is session 3, passed under the session request's id key.
        assertEquals(3L, detail.getLongExtra("idSession", -1));
        // The click started exactly one activity; the queue is empty afterwards.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
