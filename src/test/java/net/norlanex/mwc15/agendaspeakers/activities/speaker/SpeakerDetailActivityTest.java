/*
 * Robolectric tests that reach a speaker's detail screen by clicking a row of the speaker list,
 * then check the shown fields, the session rows and the intents that taps start.
 * fromTheSpeakerList drives the list screen through SpeakerListActivityTest.fromSideMenu, and text
 * and sessions read views of the detail activity it returns. Each test starts signed out; the
 * favourite test signs in against a Backend it starts itself and stops in a finally block.
 */
package net.norlanex.mwc15.agendaspeakers.activities.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.activities.session.SessionDetailActivity;
import net.norlanex.mwc15.commoncontrols.NotesActivity;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * A speaker's detail as the speaker list opens it: name, job, description and their sessions
 * (each opening the session, or going back to the session the speaker was opened from), with
 * favourite, notes and share.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerDetailActivityTest {

    /**
     * Runs before each test so no user from an earlier test stays signed in.
     */
    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    /**
     * The id must belong to a TextView, or the cast throws ClassCastException.
     */
    private static String text(SpeakerDetailActivity speaker, int id) {
        return ((TextView) speaker.findViewById(id)).getText().toString();
    }

    /**
     * Each direct child of this container is one session row, in the order the tests assert.
     */
    private static ViewGroup sessions(SpeakerDetailActivity speaker) {
        return (ViewGroup) speaker.findViewById(R.id.speaker_detail_presentations_layout_top);
    }

    /**
     * The row index counts only laid-out children, so an index past the visible rows makes
     * getChildAt return null and the click throw NullPointerException.
     */
    private static SpeakerDetailActivity fromTheSpeakerList(int row) {
        SpeakerListActivity speakers = SpeakerListActivityTest.fromSideMenu();
        RecyclerView rows = (RecyclerView) speakers.findViewById(R.id.all_speaker_list);
        // A RecyclerView creates no child rows until measured and laid out; 480 by 800 is enough
        // room for every speaker row to exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(row).findViewById(R.id.clickable_layout_speaker).performClick();
        return Screens.next(speakers);
    }

    @Test
    public void aSpeakerOfTheListShowsTheirDetailAndSessions() {
        // Row 0 is the first speaker in list order.
        SpeakerDetailActivity speaker = fromTheSpeakerList(0);
        assertEquals("Ana Garcia", text(speaker, R.id.speaker_detail_name_layout));
        assertEquals("Chief Executive at Aurora Mobile", text(speaker, R.id.speaker_detail_job_title_layout));
        assertEquals("Founded Aurora Mobile in 2009.", text(speaker, R.id.expandable_speaker_description_layout));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < sessions(speaker).getChildCount(); i++) {
            names.add(((TextView) sessions(speaker).getChildAt(i).findViewById(R.id.card_row_session_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Opening Keynote", "Closing Panel"), names);

        // The second session row opens the session detail, passing that session's id (4 in the
        // test data) as idSession.
        sessions(speaker).getChildAt(1).findViewById(R.id.session_clickable_layout).performClick();
        Intent session = Screens.started(speaker);
        assertEquals(SessionDetailActivity.class.getName(), session.getComponent().getClassName());
        assertEquals(4L, session.getLongExtra("idSession", -1));

        // opened from a session, a session of the speaker goes back to it
        speaker = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SpeakerDetailActivity.class)
                .putExtra("idSpeaker", 1L).putExtra("idSession", 1L));
        // Because the intent also carries idSession, tapping that session's row finishes this
        // screen instead of starting another one.
        sessions(speaker).getChildAt(0).findViewById(R.id.session_clickable_layout).performClick();
        assertTrue(speaker.isFinishing());
    }

    @Test
    public void aSignedInUserMarksTheSpeakerFavouriteTakesNotesAndShares() throws Exception {
        // The backend is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        Backend backend = Backend.start();
        try {
            SignedIn.as(backend, "anna.berg@example.com", "anna2015");
            SpeakerDetailActivity speaker = fromTheSpeakerList(2);
            Tap.on(speaker.findViewById(R.id.ic_fav_detail_speaker));
            // Reopening from the list shows the stored favourite state rather than a change made
            // only to the tapped view.
            speaker = fromTheSpeakerList(2);
            // getCreatedFromResId reports which drawable resource the button image was made from.
            assertEquals(R.drawable.ic_actionbar_fav_on,
                    shadowOf(((ImageButton) speaker.findViewById(R.id.ic_fav_detail_speaker)).getDrawable()).getCreatedFromResId());

            Tap.on(speaker.findViewById(R.id.ic_notes_detail_speaker));
            Intent notes = Screens.started(speaker);
            assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
            // The notes screen gets the entity kind, the speaker id (3) and the speaker's name as
            // extras.
            assertEquals("speaker", notes.getStringExtra("entity"));
            assertEquals(3L, notes.getLongExtra("entityId", -1));
            assertEquals("Chiara Rossi", notes.getStringExtra("entityName"));

            Tap.on(speaker.findViewById(R.id.ic_share_detail_speaker));
            Intent share = Screens.started(speaker);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The share text is the share-text string, a space, the name, a space and the share
            // URL string with the id (3) appended directly after it.
            assertEquals(speaker.getString(R.string.speaker_share_text) + " Chiara Rossi " + speaker.getString(R.string.speaker_share_url) + "3",
                    share.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            backend.stop();
        }
    }
}
