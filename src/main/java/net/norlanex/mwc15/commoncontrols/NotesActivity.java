/*
 * Edits the free-text note of one exhibitor, session or speaker, chosen by the "entity" intent
 * extra. onCreate reads the extras, binds the views and then asks the matching detail factory for
 * the note. The getNote return value is ignored, and the text reaches the EditText through the
 * matching onEventMainThread handler. The back and done buttons both save the current text and
 * finish. Delete only opens NoteDeleteDialog; the UIThreadDeletedNoteEvent handler then saves an
 * empty note and closes the screen. Each factory call is preceded by setContext(this) on that
 * singleton.
 */
package net.norlanex.mwc15.commoncontrols;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.NoteDeleteDialog;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadDeletedNoteEvent;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorDetailFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorNoteEvent;
import net.norlanex.mwc15.services.sessions.GetSessionDetailFactory;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionNoteEvent;
import net.norlanex.mwc15.services.speakers.GetSpeakerDetailFactory;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerNoteEvent;
import net.norlanex.mwc15.utils.activities.BusActivity;

public class NotesActivity extends BusActivity implements View.OnClickListener {

    private String entityName;
    private Long entityId;
    private String entity;

    private ImageButton back;
    private ImageButton delete;
    private ImageButton done;

    private EditText noteText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notes);
        // A missing entityId extra falls back to 1L. If the entity extra is absent, the equals
        // calls in saveNote and retrieveNote throw, the catch blocks print the trace, and nothing
        // is loaded or saved.
        entityId = getIntent().getLongExtra("entityId", 1L);
        entity = getIntent().getStringExtra("entity");

        // entityName is shown as the title and also builds the KPI screen action, so it has to be
        // read before getViews.
        entityName = getIntent().getStringExtra("entityName");

        // getViews must run before retrieveNote so that noteText exists when a note event arrives.
        getViews();


        //Retrieve Note text
        retrieveNote(entityId);
    }

    private void getViews() {

        // This local TextView shadows the entityName field, so this.entityName is needed to reach
        // the intent string.
        TextView entityName = (TextView) findViewById(R.id.entity_name);
        entityName.setText(this.entityName);
        noteText = (EditText) findViewById(R.id.note_text);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        delete = (ImageButton) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        done = (ImageButton) findViewById(R.id.done);
        done.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete) {

            // This branch saves nothing and leaves the screen open; the saving and closing happen
            // in the UIThreadDeletedNoteEvent handler.
            NoteDeleteDialog deleteDialog = new NoteDeleteDialog(this);
            deleteDialog.deleteDialog();

        } else if (view.getId() == R.id.done) {
            //save note text
            saveNote(noteText.getText().toString());
            finish();
        } else if (view.getId() == R.id.back) {
            //save note text
            saveNote(noteText.getText().toString());
            // The back button saves exactly as done does, so leaving through it keeps the edits.
            finish();
        }
    }

    /**
     * Saves through the factory that matches entity. The toast is skipped for an empty string, so
     * the delete path, saveNote(""), and a note cleared by hand are both saved without a message.
     */
    private void saveNote(String noteValue) {
        try {
            if (entity.equals("exhibitor")) {
                GetExhibitorDetailFactory.getInstance().setContext(this);
                GetExhibitorDetailFactory.getInstance().setNote(entityId, noteValue);

            } else if (entity.equals("session")) {
                GetSessionDetailFactory.getInstance().setContext(this);
                GetSessionDetailFactory.getInstance().setNote(entityId, noteValue);

            } else if (entity.equals("speaker")) {
                GetSpeakerDetailFactory.getInstance().setContext(this);
                GetSpeakerDetailFactory.getInstance().setNote(entityId, noteValue);

            } 
            if (!noteValue.equalsIgnoreCase("")) {
    			Toast.makeText(this, getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts the load; the text arrives through the onEventMainThread overload for that
     * entity's note event.
     */
    private void retrieveNote(long entityId) {
        try {
            if (entity.equals("exhibitor")) {
                GetExhibitorDetailFactory.getInstance().setContext(this);
                GetExhibitorDetailFactory.getInstance().getNote(entityId);

            } else if (entity.equals("session")) {
                GetSessionDetailFactory.getInstance().setContext(this);
                GetSessionDetailFactory.getInstance().getNote(entityId);

            } else if (entity.equals("speaker")) {
                GetSpeakerDetailFactory.getInstance().setContext(this);
                GetSpeakerDetailFactory.getInstance().getNote(entityId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * EventBus delivers handlers named onEventMainThread on the main thread, which lets them write
     * to noteText directly. Any such event received while this screen is registered overwrites the
     * current text.
     */
    public void onEventMainThread(UIThreadExhibitorNoteEvent uiThreadExhibitorNoteEvent) {
        noteText.setText(uiThreadExhibitorNoteEvent.getNoteText());
    }

    public void onEventMainThread(UIThreadSessionNoteEvent uiThreadSessionNoteEvent) {
        noteText.setText(uiThreadSessionNoteEvent.getNoteText());
    }

    public void onEventMainThread(UIThreadSpeakerNoteEvent uiThreadSpeakerNoteEvent) {
        noteText.setText(uiThreadSpeakerNoteEvent.getNoteText());

    }
    
    /**
     * An empty string is how a deleted note is stored, and the screen closes right after.
     */
    public void onEventMainThread(UIThreadDeletedNoteEvent uiThreadDeletedNoteEvent) {
    	saveNote("");
        finish();
    }

    @Override
    protected String getKPIScreenAction() {
    	// Returns null when no entityName extra was given; otherwise the name is followed by the
    	// _notes string resource.
    	return entityName == null ? null :  entityName + getString(R.string._notes);
    }

    @Override
    protected String getKPIScreenLabel() {
        // Every notes screen reports the same empty label.
        return "";
    }
}
