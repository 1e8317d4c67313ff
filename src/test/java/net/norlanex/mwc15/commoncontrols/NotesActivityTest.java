/*
 * Tests the note screen opened with the same extras the detail screens' notes icon sends: entity
 * type, entity id and entity name. A note typed and confirmed with done or back is stored, and
 * reopening the same entity shows it again. Notes are kept per entity type and id. Delete asks
 * first; on confirmation it stores an empty note marked as deleted. The stored rows are checked by
 * reading the app's SQLite database directly.
 */
package net.norlanex.mwc15.commoncontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import net.norlanex.mwc15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The note screen as the exhibitor, session and speaker screens open it: it shows the stored
 * note, saves the text on done or back, and empties it after the delete dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    @Before
    public void bundledDatabase() throws Exception {
    }

    /** The intent of the detail screens' notes icon. */
    private static NotesActivity open(String entity, long id, String name) {
        // The entity, entityId and entityName extras choose which row the screen loads and saves;
        // reopening with the same pair must show the same note.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("entityId", id);
        intent.putExtra("entityName", name);
        // Adds the flag the detail screens add, so the screen is tested under the launch it gets
        // in the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
    }

    private static String shownNote(NotesActivity notes) {
        return ((EditText) notes.findViewById(R.id.note_text)).getText().toString();
    }

    private static Cursor stored(String table, long id) {
        // Opens the app database read-only, bypassing the screen, to check what was actually
        // written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Column 0 is the note and column 1 the markAsDeleted flag; the table is picked per entity
        // type, and the id is bound as a parameter.
        return db.rawQuery("SELECT note, markAsDeleted FROM " + table + " WHERE relatedId = ?", new String[]{String.valueOf(id)});
    }

    @Test
    public void aSavedSessionNoteShowsAgainWhenTheScreenReopens() {
        // A session with no note yet starts with an empty text field.
        NotesActivity notes = open("session", 2, "The Connected Home");
        assertEquals("The Connected Home", ((TextView) notes.findViewById(R.id.entity_name)).getText().toString());
        assertEquals("", shownNote(notes));

        ((EditText) notes.findViewById(R.id.note_text)).setText("Ask about the hub pricing");
        notes.findViewById(R.id.done).performClick();
        // Done both saves and finishes, and the "Note saved" toast confirms the save.
        assertTrue(notes.isFinishing());
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());

        // A newly built screen for session 2 can only show the text if it was stored, since
        // nothing else is shared with the first screen.
        assertEquals("Ask about the hub pricing", shownNote(open("session", 2, "The Connected Home")));
    }

    @Test
    public void eachEntityTypeKeepsItsOwnNoteAndBackSavesToo() {
        // All three entity types below use id 1, so the checks at the end prove that notes are
        // keyed by type as well as by id.
        NotesActivity exhibitor = open("exhibitor", 1, "Aurora Mobile");
        ((EditText) exhibitor.findViewById(R.id.note_text)).setText("Visit the booth");
        // Back saves as well: the speaker and session checks below depend on only the exhibitor
        // note having been written here.
        exhibitor.findViewById(R.id.back).performClick();
        assertTrue(exhibitor.isFinishing());

        NotesActivity speaker = open("speaker", 1, "Ana Garcia");
        assertEquals("", shownNote(speaker));
        ((EditText) speaker.findViewById(R.id.note_text)).setText("Great keynote");
        speaker.findViewById(R.id.done).performClick();

        // Session 1 was never edited, so its note stays empty even though exhibitor 1 and speaker
        // 1 have notes.
        assertEquals("", shownNote(open("session", 1, "Opening Keynote")));
        assertEquals("Visit the booth", shownNote(open("exhibitor", 1, "Aurora Mobile")));
        assertEquals("Great keynote", shownNote(open("speaker", 1, "Ana Garcia")));
    }

    @Test
    public void deleteAsksFirstThenEmptiesTheNote() {
        NotesActivity notes = open("exhibitor", 3, "Cobalt Apps");
        ((EditText) notes.findViewById(R.id.note_text)).setText("Wallet demo at 11");
        notes.findViewById(R.id.done).performClick();

        notes = open("exhibitor", 3, "Cobalt Apps");
        notes.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels the dialog; idling the main looper runs the work it posted
        // before the checks read the result.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notes.isFinishing());
        // After the cancel, the screen stays open and the stored note is unchanged.
        assertEquals("Wallet demo at 11", shownNote(open("exhibitor", 3, "Cobalt Apps")));

        // Clears earlier toasts, so the null check below sees only what the confirmed delete
        // produced.
        ShadowToast.reset();
        notes.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(notes.isFinishing());
        // an empty note is stored without the "saved" toast, as deleted
        assertNull(ShadowToast.getLatestToast());
        // Exhibitor 3's row remains in the table: its note is emptied and markAsDeleted is set to
        // 1, rather than the row being removed.
        Cursor row = stored("visitor_exhibitor_relation_attributes", 3);
        assertTrue(row.moveToFirst());
        assertEquals("", row.getString(0));
        assertEquals(1, row.getInt(1));
        assertEquals("", shownNote(open("exhibitor", 3, "Cobalt Apps")));
    }
}
