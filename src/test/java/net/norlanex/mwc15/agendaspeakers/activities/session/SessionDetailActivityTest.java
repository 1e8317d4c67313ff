/*
 * Opens SessionDetailActivity either directly, with an idSession extra, or by walking from the
 * agenda to a day row and then the first row of that day's list, and checks the views and the
 * intents it starts. Every test begins signed out and ends by idling the main looper, so queued
 * events are delivered before the next test. Presentations and favourites need a signed-in user,
 * so those tests start a Backend and stop it in finally. The favourite test goes back through the
 * agenda to see the session under favourites.
 */
package net.norlanex.mwc15.agendaspeakers.activities.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivity;
import net.norlanex.mwc15.agendaspeakers.activities.AgendaHomeActivityTest;
import net.norlanex.mwc15.agendaspeakers.activities.speaker.SpeakerDetailActivity;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import net.norlanex.mwc15.mapping.mwc.mapping.view.activity.MappingActivity;
import testsupport.AppData;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * A session's detail as the day list opens it: name, day, time, programme colour, description,
 * moderators and speakers (each opening the speaker), locations (opening the map), the
 * presentations for delegates only, and notes, favourite and share.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailActivityTest {

    @Before
    public void signedOut() throws Exception {
        // Starts each test without a signed-in user, so the presentations and favourite checks see
        // the signed-out state unless a test signs in.
        SignedIn.signedOut();
    }

    @After
    public void deliverPendingEvents() {
        // Delivers whatever the screens posted to the main looper during the test before the next
        // one begins.
        ShadowLooper.idleMainLooper();
    }

    static SessionDetailActivity open(long id) {
        // Skips the agenda and opens the detail straight on the given session id.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), SessionDetailActivity.class).putExtra("idSession", id));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> names(ViewGroup rows) {
        // Moderator and speaker rows share the same name view id, so this reads either container.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.session_detail_row_speaker_name)).getText().toString());
        }
        return names;
    }

    /** The side menu's agenda, a day of it, its first session. */
    private static SessionDetailActivity openFromTheAgenda(int day) {
        // The day argument is the index of the agenda's day row; the list's page for that day is
        // day + 1, because page 0 holds all days.
        AgendaHomeActivity agenda = AgendaHomeActivityTest.fromSideMenu();
        ((ViewGroup) agenda.findViewById(R.id.principal_card_container_days)).getChildAt(day)
                .findViewById(R.id.agenda_clickable_layout).performClick();
        SessionsListActivity list = SessionsListActivityTest.waitForPages(Screens.<SessionsListActivity>next(agenda));
        // Called only so that it measures and lays out the page's RecyclerView, after which
        // getChildAt(0) returns the first row.
        SessionsListActivityTest.rows(list, day + 1);
        ((RecyclerView) SessionsListActivityTest.page(list, day + 1).findViewById(R.id.search_sessions_list))
                .getChildAt(0).findViewById(R.id.session_clickable_layout).performClick();
        return Screens.next(list);
    }

    @Test
    public void aSessionOfTheAgendaShowsItsDetailAndOpensItsSpeakerAndPlace() {
        // Day row 0 is the first event day, whose first session is session 1.
        SessionDetailActivity detail = openFromTheAgenda(0);

        assertEquals("Opening Keynote", text(detail, R.id.session_detail_name_layout));
        assertEquals(AgendaHomeActivityTest.dayLabels().get(0), text(detail, R.id.session_detail_date_layout));
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        time.setTimeZone(TimeZone.getTimeZone("GMT+1")); // the event's time
        // The start time is read from the database rather than written out, so the expected text
        // follows what the seed stored; the session is expected to last one hour.
        long from = Long.parseLong(AppData.value("SELECT runningTimeFrom FROM session WHERE _id = 1"));
        assertEquals(time.format(new Date(from)) + " to " + time.format(new Date(from + 3600 * 1000)), text(detail, R.id.session_detail_time_layout));
        assertEquals("Keynotes", text(detail, R.id.session_detail_programme_title));
        // The programme title's background is a plain ColorDrawable, so its colour is read
        // directly from the view.
        assertEquals(0xFFC8102E, ((ColorDrawable) detail.findViewById(R.id.session_detail_programme_title).getBackground()).getColor());
        assertEquals("The year ahead for the mobile industry.", text(detail, R.id.expandable_session_description_layout));
        ViewGroup moderators = (ViewGroup) detail.findViewById(R.id.moderator_container);
        ViewGroup speakers = (ViewGroup) detail.findViewById(R.id.key_speakers_container);
        // The same person is listed as moderator and as first speaker, so the two containers are
        // filled separately.
        assertEquals(Arrays.asList("Ana Garcia"), names(moderators));
        assertEquals(Arrays.asList("Ana Garcia", "Ben Hughes"), names(speakers));
        assertEquals("Chief Technology Officer at Brightwave Networks",
                ((TextView) speakers.getChildAt(1).findViewById(R.id.session_detail_row_speaker_job_title)).getText().toString());

        ViewGroup locations = (ViewGroup) detail.findViewById(R.id.sessions_detail_locations_layout);
        assertEquals("Auditorium 1", ((TextView) locations.getChildAt(0).findViewById(R.id.session_detail_locations_layout_stand_text)).getText().toString());
        locations.getChildAt(0).findViewById(R.id.session_location_container_to_map).performClick();
        Intent map = Screens.started(detail);
        assertEquals(MappingActivity.class.getName(), map.getComponent().getClassName());
        // The map intent gets the location's hall name, and isSession is true so the map is opened
        // for a session.
        assertEquals("Auditorium 1", map.getStringExtra("hallName"));
        assertEquals(true, map.getBooleanExtra("isSession", false));

        speakers.getChildAt(1).findViewById(R.id.clickable_layout_speakers).performClick();
        SpeakerDetailActivity speaker = Screens.next(detail);
        // The speaker screen receives the id of the session it was opened from.
        assertEquals(1L, speaker.getIntent().getLongExtra("idSession", -1));
        assertEquals("Ben Hughes", text(speaker, R.id.speaker_detail_name_layout));
    }

    private static int presentations(SessionDetailActivity detail) {
        View section = detail.findViewById(R.id.session_detail_presentations_layout);
        // A hidden section counts as 0 whatever children it holds, so signed-out users, visitors
        // and an empty section all give the same result.
        return section.getVisibility() == View.VISIBLE ? ((ViewGroup) section).getChildCount() : 0;
    }

    @Test
    public void onlyDelegatesSeeAndDownloadThePresentations() throws Exception {
        // Signed out, session 1 shows no presentations.
        assertEquals(0, presentations(open(1)));

        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "ben.okafor@example.com", "ben2015");  // a visitor
            assertEquals(0, presentations(open(1)));

            SignedIn.as(backend, "anna.berg@example.com", "anna2015");  // a delegate
            SessionDetailActivity detail = open(1);
            assertEquals(1, presentations(detail));
            ViewGroup row = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.session_detail_presentations_layout)).getChildAt(0);
            assertEquals("Opening keynote slides", ((TextView) row.findViewById(R.id.session_detail_name_presentation)).getText().toString());
            row.findViewById(R.id.session_detail_container_downloadable).performClick();
            // The download row enqueues a request with the system DownloadManager; Robolectric's
            // shadow records the request, and its URI is then checked.
            DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            String file = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
            assertEquals("http://localhost:18080/files/opening-keynote.pdf", file);
            // A real HTTP request to the started backend returns 200, so the download URI points
            // to a file that the backend serves.
            assertEquals(200, ((HttpURLConnection) new URL(file).openConnection()).getResponseCode());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void notesAndFavouriteAskASignedOutUserToSignInWhileShareIsOpenToAll() {
        SessionDetailActivity detail = open(2);
        // A signed-out tap on favourite shows the not-signed-in dialog instead of marking the
        // session.
        Tap.on(detail.findViewById(R.id.ic_fav_detail_session));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.not_signed_in_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Delivers the work the positive button queued before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent back = Screens.started(detail).getParcelableExtra("intent");
        // The started intent carries an intent back to session 2, the session the user was
        // viewing.
        assertEquals(2L, back.getLongExtra("idSession", -1));
        Tap.on(detail.findViewById(R.id.ic_notes_detail_session));
        // Notes, tapped while signed out, shows a new dialog of its own and starts no screen.
        assertEquals(true, ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());

        Tap.on(detail.findViewById(R.id.ic_share_detail_session));
        Intent share = Screens.started(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share string, the session name, the share URL prefix and the
        // session id 2, separated as shown.
        assertEquals(detail.getString(R.string.session_share_text) + " The Connected Home " + detail.getString(R.string.session_share_url) + "2",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSignedInUserMarksASessionFavouriteFindsItUnderFavouritesAndTakesNotes() throws Exception {
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            // The first row of the second day is session 2.
            SessionDetailActivity detail = openFromTheAgenda(1);
            assertEquals("The Connected Home", text(detail, R.id.session_detail_name_layout));
            Tap.on(detail.findViewById(R.id.ic_fav_detail_session));
            // Signed in, the favourite tap swaps the icon to the drawable created from the "on"
            // resource.
            assertEquals(R.drawable.ic_actionbar_fav_on, shadowOf(((android.widget.ImageButton) detail.findViewById(R.id.ic_fav_detail_session)).getDrawable()).getCreatedFromResId());

            Tap.on(detail.findViewById(R.id.ic_notes_detail_session));
            Intent notes = Screens.started(detail);
            assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
            assertEquals("session", notes.getStringExtra("entity"));
            // Notes opens NotesActivity for entity "session" with the session's id and name.
            assertEquals(2L, notes.getLongExtra("entityId", -1));
            assertEquals("The Connected Home", notes.getStringExtra("entityName"));

            // Back on the agenda, the favourites list's all-days page 0 shows the session just
            // marked.
            AgendaHomeActivity agenda = AgendaHomeActivityTest.fromSideMenu();
            agenda.findViewById(R.id.card_agenda_row_btn_by_favourite).performClick();
            SessionsListActivity favourites = SessionsListActivityTest.waitForPages(Screens.<SessionsListActivity>next(agenda));
            assertEquals(Arrays.asList("The Connected Home"), SessionsListActivityTest.rows(favourites, 0));
        } finally {
            backend.stop();
        }
    }
}
