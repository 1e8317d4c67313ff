/*
 * Drives the agenda home screen the way a user reaches it, through the landing screen's side menu,
 * and checks it by reading views and the intents it starts. Every test begins signed out; the
 * favourites test signs in against a Backend it starts and stops in finally. fromSideMenu and
 * dayLabels are public and static, so the session screen tests reach the same screen and compute
 * the same day labels. The discover-card test edits the seeded database with AppData.exec between
 * openings, so each reopening sees a different phase of the event.
 */
package net.norlanex.mwc15.agendaspeakers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionsListActivity;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.omnisearch.MainOmniSearchActivity;
import net.norlanex.mwc15.omnisearch.OmniSearchRequest;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.simonvt.menudrawer.MenuDrawer;
import testsupport.AppData;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The agenda home from the side menu: the event days, the programme buttons in their track
 * colours, the discover card of the event's phase, and the favourites/notes buttons for a
 * signed-in user (a sign-in banner otherwise); each opens the session list it stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaHomeActivityTest {

    @Before
    public void signedOut() throws Exception {
        // Runs before every test, so no signed-in user carries over from another test and the
        // screen shows its signed-out state.
        SignedIn.signedOut();
    }

    public static AgendaHomeActivity fromSideMenu() {
        // The landing screen is opened first, and the agenda is whatever Screens.sideMenu returns
        // for the agenda item of its side menu.
        LandingActivity landing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        return Screens.sideMenu(landing, R.id.agenda);
    }

    /** The labels of the seeded event's days: it runs from yesterday to the day after tomorrow. */
    public static List<String> dayLabels() {
        List<String> labels = new ArrayList<String>();
        // Offsets -1 to 2 give four labels, yesterday through the day after tomorrow, all taken
        // from the current clock. Because of the trailing 1000L, day * 24 * 3600 is computed as an
        // int and only the last multiplication is done as a long. Locale.ENGLISH keeps the labels
        // independent of the device locale.
        for (int day = -1; day <= 2; day++) {
            labels.add(new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + day * 24 * 3600 * 1000L)));
        }
        return labels;
    }

    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<String>();
        // Reads the text of the given view id from each direct child, in child order; a child
        // lacking that id makes findViewById return null and the cast call throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theSideMenuOpensTheAgendaWithItsDaysAndProgrammes() {
        AgendaHomeActivity agenda = fromSideMenu();

        ViewGroup days = (ViewGroup) agenda.findViewById(R.id.principal_card_container_days);
        // Row labels must match dayLabels exactly, and row index 1 (offset 0, today) is expected
        // to hold one session.
        assertEquals(dayLabels(), texts(days, R.id.card_row_day_name));
        assertEquals("1 sessions", ((TextView) days.getChildAt(1).findViewById(R.id.card_number_sessions_day)).getText().toString());
        ViewGroup programmes = (ViewGroup) agenda.findViewById(R.id.session_home_buttons_programmes);
        // The programme buttons appear in this order, so child index 1 is the Conference button
        // used below.
        assertEquals(Arrays.asList("Keynotes", "Conference", "App Developers"), texts(programmes, R.id.card_agenda_row_btn));
        Button conference = (Button) programmes.getChildAt(1).findViewById(R.id.card_agenda_row_btn);
        // Robolectric's shadow records the last colour set on the button's GradientDrawable
        // background, which is compared with the expected programme colour.
        assertEquals(0xFF0072CE, shadowOf((GradientDrawable) conference.getBackground()).getLastSetColor());
        // signed out: the sign-in banner instead of the favourites and notes buttons
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).getVisibility());
        assertEquals(View.GONE, agenda.findViewById(R.id.agenda_buttons_filter_card).getVisibility());
        // the toolbar's menu icon opens the side menu
        Tap.on(((ViewGroup) agenda.findViewById(R.id.toogleMenu_container)).getChildAt(0));
        assertTrue(((MenuDrawer) agenda.findViewById(R.id.md__drawer)).isMenuVisible());

        // Clicking the second day row opens the list for all types, with the day extra equal to
        // AppData.eventDay(2).
        days.getChildAt(1).findViewById(R.id.agenda_clickable_layout).performClick();
        Intent day = Screens.started(agenda);
        assertEquals(SessionsListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("all", day.getStringExtra("type"));
        assertEquals(AppData.eventDay(2), day.getStringExtra("day"));

        conference.performClick();
        // A programme button sends its programme name as the type extra in place of "all".
        assertEquals("Conference", Screens.started(agenda).getStringExtra("type"));

        agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).performClick();
        Intent login = Screens.started(agenda);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries, in its "intent" extra, an intent for AgendaHomeActivity.
        assertEquals(AgendaHomeActivity.class.getName(), ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());

        agenda.findViewById(R.id.search_container).performClick();
        Intent search = Screens.started(agenda);
        assertEquals(MainOmniSearchActivity.class.getName(), search.getComponent().getClassName());
        // Search opens omnisearch with exactly one request, limited to session entities.
        ArrayList<OmniSearchRequest> requests = search.getParcelableArrayListExtra("net.norlanex.parm.requests");
        assertEquals(1, requests.size());
        assertEquals(FtsEntity.EntityType.SESSION, requests.get(0).getSearchType());
    }

    @Test
    public void aSignedInUserOpensTheirFavouriteAndNotedSessions() throws Exception {
        // The backend is needed to sign in; stopping it in finally means a failed assertion does
        // not leave it running.
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            AgendaHomeActivity agenda = fromSideMenu();
            // Signed in, the visibilities are the reverse of the signed-out test: banner gone,
            // favourites and notes buttons shown.
            assertEquals(View.GONE, agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).getVisibility());
            assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_buttons_filter_card).getVisibility());

            agenda.findViewById(R.id.card_agenda_row_btn_by_favourite).performClick();
            // Each button passes its own list type, "favourites" or "notes", to the screen it
            // starts.
            assertEquals("favourites", Screens.started(agenda).getStringExtra("type"));
            agenda.findViewById(R.id.card_agenda_row_btn_by_notes).performClick();
            assertEquals("notes", Screens.started(agenda).getStringExtra("type"));
        } finally {
            backend.stop();
        }
    }

    /**
     * The discover card's title, whose wording names the event phase the screen detected.
     */
    private static String discoverTitle(AgendaHomeActivity agenda) {
        return ((TextView) agenda.findViewById(R.id.textView_title)).getText().toString();
    }

    private static ViewGroup discovered(AgendaHomeActivity agenda) {
        return (ViewGroup) agenda.findViewById(R.id.principal_card_container_sessions);
    }

    @Test
    public void theDiscoverCardFollowsTheEventsPhase() {
        // during the event, as seeded: today's sessions still to come, the Conference session in two hours
        AgendaHomeActivity agenda = fromSideMenu();
        // During the event the title is "Today's sessions" and only the session still ahead today
        // is listed.
        assertEquals("Today's sessions", discoverTitle(agenda));
        assertEquals(Arrays.asList("The Connected Home"), texts(discovered(agenda), R.id.card_row_session_name));
        Tap.on(discovered(agenda).getChildAt(0).findViewById(R.id.session_clickable_layout));
        // The row opens session 2, the same session the UPDATE below moves.
        assertEquals(2L, Screens.started(agenda).getLongExtra("idSession", -1));

        // nothing left today: the empty card in place of the discover card
        long now = System.currentTimeMillis(), year = 365L * 24 * 3600 * 1000;
        // Moving session 2's start to an hour ago leaves nothing later today, so after reopening
        // the today card is hidden and its empty card is shown.
        AppData.exec("UPDATE session SET runningTimeFrom = ? WHERE _id = 2", now - 3600 * 1000);
        agenda = fromSideMenu();
        assertEquals(View.GONE, agenda.findViewById(R.id.agenda_today_card).getVisibility());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_today_card_empty).getVisibility());

        // before it: three sessions to discover
        AppData.exec("UPDATE event_day SET runningTimeFrom = runningTimeFrom + ?, runningTimeTo = runningTimeTo + ?", year, year);
        agenda = fromSideMenu();
        assertEquals("Discover sessions", discoverTitle(agenda));
        assertEquals(3, discovered(agenda).getChildCount());

        // after it: the Conference presentations (the Conference session has none to download)
        AppData.exec("UPDATE event_day SET runningTimeFrom = runningTimeFrom - ?, runningTimeTo = runningTimeTo - ?", 2 * year, 2 * year);
        agenda = fromSideMenu();
        assertEquals("Conference presentations", discoverTitle(agenda));
        // The sessions container's empty view is shown because no presentation is listed.
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.principal_card_container_sessions_empty).getVisibility());
    }
}
