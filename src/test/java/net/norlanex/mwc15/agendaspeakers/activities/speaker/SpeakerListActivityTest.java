/*
 * Robolectric tests for the speaker list opened from the landing screen's side menu: the rows,
 * text search, opening a detail, the favourite toggle signed out and signed in, the favourite and
 * notes filters, and the filter dialog surviving recreation. list lays out the RecyclerView so its
 * rows exist, rows reads their names, filters reads the active-filter label and filter drives the
 * dialog. fromSideMenu is public because SpeakerDetailActivityTest also reaches the list through
 * it.
 */
package net.norlanex.mwc15.agendaspeakers.activities.speaker;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.services.speakers.GetSpeakerDetailFactory;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The speakers of the side menu: all of them, searched by text, filtered by notes and favourites,
 * and the favourite toggle of a row (signed in only).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerListActivityTest {

    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    /**
     * Opens the landing screen and picks the speakers item of its side menu, returning the list
     * activity that this starts.
     */
    public static SpeakerListActivity fromSideMenu() {
        LandingActivity landing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        return Screens.sideMenu(landing, R.id.speakers);
    }

    /**
     * Measures and lays out on every call so the children match the adapter after a search or
     * filter; only rows that fit in 800 pixels are created.
     */
    private static RecyclerView list(SpeakerListActivity speakers) {
        RecyclerView rows = (RecyclerView) speakers.findViewById(R.id.all_speaker_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static List<String> rows(SpeakerListActivity speakers) {
        RecyclerView rows = list(speakers);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.row_speaker_name)).getText().toString());
        }
        return names;
    }

    /**
     * The label reads "None" with no filter and names the filter that is on, as the tests assert.
     */
    private static String filters(SpeakerListActivity speakers) {
        return ((TextView) speakers.findViewById(R.id.text_filters_actived)).getText().toString();
    }

    /** Turns the given switches of the filter dialog over and applies them. */
    private static void filter(SpeakerListActivity speakers, int... switches) {
        // The looper is idled after opening so the dialog is showing before getLatestDialog reads
        // it, and again after applying so the list refreshes before the caller reads it.
        Tap.on(speakers.findViewById(R.id.search_icon_filter));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each id is clicked once, which flips that switch from whatever state the dialog opened
        // with.
        for (int id : switches) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSideMenuListsTheSpeakersWhoAreSearchedByText() {
        SpeakerListActivity speakers = fromSideMenu();
        assertEquals(Arrays.asList("Ana Garcia", "Ben Hughes", "Chiara Rossi"), rows(speakers));
        assertEquals("Head of Product at Cobalt Apps",
                ((TextView) list(speakers).getChildAt(2).findViewById(R.id.row_speaker_job_title)).getText().toString());
        assertEquals("None", filters(speakers));

        SearchView search = (SearchView) speakers.findViewById(R.id.mSearchView);
        // Submitting the query narrows the rows; setting an empty query without submitting brings
        // every row back.
        search.setQuery("Chiara", true);
        assertEquals(Arrays.asList("Chiara Rossi"), rows(speakers));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Ana Garcia", "Ben Hughes", "Chiara Rossi"), rows(speakers));

        // The second row starts the detail screen with idSpeaker 2.
        list(speakers).getChildAt(1).findViewById(R.id.clickable_layout_speaker).performClick();
        Intent detail = Screens.started(speakers);
        assertEquals(SpeakerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("idSpeaker", -1));
    }

    @Test
    public void onlyASignedInUserMarksFavouritesWhichTheFiltersListLikeTheNotedOnes() throws Exception {
        SpeakerListActivity speakers = fromSideMenu();
        // Signed out, tapping a favourite icon shows an alert; its positive button leads to the
        // login screen once the looper has run.
        list(speakers).getChildAt(1).findViewById(R.id.fav_image_session_speaker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), Screens.started(speakers).getComponent().getClassName());

        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            speakers = fromSideMenu();
            // Signed in, the same tap marks the second speaker as a favourite with no alert.
            list(speakers).getChildAt(1).findViewById(R.id.fav_image_session_speaker).performClick();
            filter(speakers, R.id.switch_favourite);
            assertEquals("Favourites", filters(speakers));
            assertEquals(Arrays.asList("Ben Hughes"), rows(speakers));

            // a note as the speaker's notes screen stores it; notes instead of favourites
            GetSpeakerDetailFactory.getInstance().setContext(speakers);
            GetSpeakerDetailFactory.getInstance().setNote(3L, "Ask for the slides");
            // The favourite switch is passed again to turn it off, because the dialog reopens with
            // the favourites filter on; only notes stay active.
            filter(speakers, R.id.switch_favourite, R.id.switch_notes);
            assertEquals("Notes", filters(speakers));
            assertEquals(Arrays.asList("Chiara Rossi"), rows(speakers));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theOpenFilterDialogIsKeptWhenTheScreenTurns() {
        // Tapping the side menu only records the intent; building the list from that intent with
        // an ActivityController keeps the handle that recreate needs.
        LandingActivity landing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        Screens.tapSideMenu(landing, R.id.speakers);
        ActivityController<SpeakerListActivity> speakers = Robolectric.buildActivity(SpeakerListActivity.class,
                Screens.started(landing)).setup();
        Tap.on(speakers.get().findViewById(R.id.search_icon_filter));

        // recreate destroys and rebuilds the activity as a rotation does; after the looper idles,
        // the latest dialog is the one shown again by the new instance.
        speakers.recreate();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.switch_notes).performClick();
        dialog.findViewById(R.id.filter_button).performClick();
        ShadowLooper.idleMainLooper();
        // speakers.get() returns the recreated instance, which is the one whose label changed.
        assertEquals("Notes", filters(speakers.get()));
    }
}
