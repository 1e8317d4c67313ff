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
        SignedIn.signedOut();
    }

    public static AgendaHomeActivity fromSideMenu() {
        LandingActivity landing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        return Screens.sideMenu(landing, R.id.agenda);
    }

    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theSideMenuOpensTheAgendaWithItsDaysAndProgrammes() {
        AgendaHomeActivity agenda = fromSideMenu();

        ViewGroup days = (ViewGroup) agenda.findViewById(R.id.principal_card_container_days);
        assertEquals(Arrays.asList("Mon, 2 Mar", "Tue, 3 Mar", "Wed, 4 Mar", "Thu, 5 Mar"), texts(days, R.id.card_row_day_name));
        assertEquals("1 sessions", ((TextView) days.getChildAt(1).findViewById(R.id.card_number_sessions_day)).getText().toString());
        ViewGroup programmes = (ViewGroup) agenda.findViewById(R.id.session_home_buttons_programmes);
        assertEquals(Arrays.asList("Keynotes", "Connected Living", "App Developers"), texts(programmes, R.id.card_agenda_row_btn));
        Button connectedLiving = (Button) programmes.getChildAt(1).findViewById(R.id.card_agenda_row_btn);
        assertEquals(0xFF0072CE, shadowOf((GradientDrawable) connectedLiving.getBackground()).getLastSetColor());
        // signed out: the sign-in banner instead of the favourites and notes buttons
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).getVisibility());
        assertEquals(View.GONE, agenda.findViewById(R.id.agenda_buttons_filter_card).getVisibility());
        // the toolbar's menu icon opens the side menu
        Tap.on(((ViewGroup) agenda.findViewById(R.id.toogleMenu_container)).getChildAt(0));
        assertTrue(((MenuDrawer) agenda.findViewById(R.id.md__drawer)).isMenuVisible());

        days.getChildAt(1).findViewById(R.id.agenda_clickable_layout).performClick();
        Intent day = Screens.started(agenda);
        assertEquals(SessionsListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("all", day.getStringExtra("type"));
        assertEquals("03-03-2015", day.getStringExtra("day"));

        connectedLiving.performClick();
        assertEquals("Connected Living", Screens.started(agenda).getStringExtra("type"));

        agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).performClick();
        Intent login = Screens.started(agenda);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AgendaHomeActivity.class.getName(), ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());

        agenda.findViewById(R.id.search_container).performClick();
        Intent search = Screens.started(agenda);
        assertEquals(MainOmniSearchActivity.class.getName(), search.getComponent().getClassName());
        ArrayList<OmniSearchRequest> requests = search.getParcelableArrayListExtra("net.norlanex.parm.requests");
        assertEquals(1, requests.size());
        assertEquals(FtsEntity.EntityType.SESSION, requests.get(0).getSearchType());
    }

    @Test
    public void aSignedInUserOpensTheirFavouriteAndNotedSessions() throws Exception {
        Backend backend = Backend.start();
        try {
            SignedIn.as("anna.berg@example.com", "anna2015");
            AgendaHomeActivity agenda = fromSideMenu();
            assertEquals(View.GONE, agenda.findViewById(R.id.agenda_banner_unsigned_favourites_card).getVisibility());
            assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_buttons_filter_card).getVisibility());

            agenda.findViewById(R.id.card_agenda_row_btn_by_favourite).performClick();
            assertEquals("favourites", Screens.started(agenda).getStringExtra("type"));
            agenda.findViewById(R.id.card_agenda_row_btn_by_notes).performClick();
            assertEquals("notes", Screens.started(agenda).getStringExtra("type"));
        } finally {
            backend.stop();
        }
    }

    private static String discoverTitle(AgendaHomeActivity agenda) {
        return ((TextView) agenda.findViewById(R.id.textView_title)).getText().toString();
    }

    private static ViewGroup discovered(AgendaHomeActivity agenda) {
        return (ViewGroup) agenda.findViewById(R.id.principal_card_container_sessions);
    }

    @Test
    public void theDiscoverCardFollowsTheEventsPhase() {
        // after the event: the conference presentations (the seed has no 'Conference' track)
        AgendaHomeActivity agenda = fromSideMenu();
        assertEquals("Conference presentations", discoverTitle(agenda));
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.principal_card_container_sessions_empty).getVisibility());

        // before it: three sessions to discover
        long year = 365L * 24 * 3600 * 1000;
        AppData.exec("UPDATE event_day SET runningTimeFrom = runningTimeFrom + ?, runningTimeTo = runningTimeTo + ?",
                50 * year, 50 * year);
        agenda = fromSideMenu();
        assertEquals("Discover sessions", discoverTitle(agenda));
        assertEquals(3, discovered(agenda).getChildCount());

        // during it: today's sessions still to come, the opening keynote in an hour
        long now = System.currentTimeMillis(), hour = 3600 * 1000;
        AppData.exec("UPDATE event_day SET name = ?, runningTimeFrom = ?, runningTimeTo = ? WHERE _id = 1",
                new SimpleDateFormat("dd-MM-yyyy").format(new Date(now)), now - hour, now + 8 * hour);
        AppData.exec("UPDATE event_day SET runningTimeFrom = ?, runningTimeTo = ? WHERE _id > 1", now + 20 * hour, now + 30 * hour);
        AppData.exec("UPDATE session SET runningTimeFrom = ?, runningTimeTo = ? WHERE _id = 1", now + hour, now + 2 * hour);
        agenda = fromSideMenu();
        assertEquals("Today's sessions", discoverTitle(agenda));
        assertEquals(Arrays.asList("Opening Keynote"), texts(discovered(agenda), R.id.card_row_session_name));
        discovered(agenda).getChildAt(0).findViewById(R.id.session_clickable_layout).performClick();
        assertEquals(1L, Screens.started(agenda).getLongExtra("idSession", -1));

        // nothing left today: the empty card in place of the discover card
        AppData.exec("UPDATE session SET runningTimeFrom = ? WHERE _id = 1", now - hour);
        agenda = fromSideMenu();
        assertEquals(View.GONE, agenda.findViewById(R.id.agenda_today_card).getVisibility());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.agenda_today_card_empty).getVisibility());
    }
}
