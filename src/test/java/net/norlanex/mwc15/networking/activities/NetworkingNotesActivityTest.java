/*
 * Reaches a visitor's public profile through the search helper of
 * PublicProfileVisitorActivityTest, then drives the notes screen as a child started for a result.
 * It types a note, presses done and hands the result back to the profile. It checks that a note is
 * stored, both through the VisitorProvider content URI and through the profile's notes icon. It
 * then reopens the notes, waits for the saved text to load, declines and confirms the dialog, and
 * checks that the note and the lit icon are both gone.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * Notes on a visitor from the public profile: written, read back when the notes open again, and
 * deleted through the confirmation dialog; the profile's notes icon follows.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingNotesActivityTest {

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
     * Clicking the notes icon only records a start-for-result in the shadow. The helper builds the
     * notes activity from that recorded intent and keeps the request in request[0], so close can
     * route the answer back to the right request.
     */
    private static NetworkingNotesActivity openNotes(PublicProfileVisitorActivity profile, ShadowActivity.IntentForResult[] request) {
        profile.findViewById(R.id.ic_notes_detail).performClick();
        request[0] = shadowOf(profile).getNextStartedActivityForResult();
        return Robolectric.buildActivity(NetworkingNotesActivity.class, request[0].intent).setup().get();
    }

    private static void close(PublicProfileVisitorActivity profile, ShadowActivity.IntentForResult request, NetworkingNotesActivity notes) {
        // Robolectric does not pass results between activities by itself, so the notes screen's
        // result code and data are handed to the profile here, as onActivityResult would receive
        // them.
        shadowOf(profile).receiveResult(request.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
    }

    private static boolean hasNotes(PublicProfileVisitorActivity profile) {
        Cursor cursor = profile.getContentResolver().query(
                Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorHasNotes/1001"), null, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            // The cursor is closed in finally, so it is released even when moveToFirst or getInt
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static int notesIcon(PublicProfileVisitorActivity profile) {
        // Compares the resource id the icon's drawable was created from, so the check does not
        // depend on pixels.
        return shadowOf(((ImageButton) profile.findViewById(R.id.ic_notes_detail)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aNoteIsWrittenReadBackAndDeleted() {
        PublicProfileVisitorActivity profile = Robolectric.buildActivity(PublicProfileVisitorActivity.class,
                PublicProfileVisitorActivityTest.profileIntentOf("Nordvik")).setup().get();
        // A one-slot array that works as an out parameter, so openNotes can return the activity
        // and also hand back the request.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

        NetworkingNotesActivity notes = openNotes(profile, request);
        ((EditText) notes.findViewById(R.id.networking_note_text)).setText("Met at the roaming panel");
        notes.findViewById(R.id.networking_done).performClick();
        close(profile, request[0], notes);
        // The stored flag and the icon are both checked only after the result has been delivered
        // to the profile.
        assertTrue(hasNotes(profile));
        assertEquals(R.drawable.ic_actionbar_note_on, notesIcon(profile));

        final NetworkingNotesActivity again = openNotes(profile, request);
        // The saved note loads into the reopened screen asynchronously. Waiting up to 10000 ms for
        // the exact text shows it was read back, not merely left over in the field.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Met at the roaming panel".equals(((EditText) again.findViewById(R.id.networking_note_text)).getText().toString());
            }
        }, 10000);
        again.findViewById(R.id.networking_decline).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMillis(200);
        // Confirming the deletion makes the notes screen finish itself.
        assertTrue(again.isFinishing());
        close(profile, request[0], again);
        // After this second result, both checks must flip: the provider reports no notes and the
        // icon is the off drawable.
        assertTrue(!hasNotes(profile));
        assertEquals(R.drawable.ic_actionbar_note_off, notesIcon(profile));
    }
}
