/*
 * Edits a visitor's note, or a profile text when the "editFromProfile" extra is true. In note mode
 * the visitor comes from the intent, its note is fetched on every resume and is filled in by the
 * reply event, and both done and back save the text, with the result code depending on whether the
 * text is empty. In edit mode the current text is prefilled, and done or back return it under
 * RESULT_DATA with RESULT_OK without any validation. A note-deleted event from the delete dialog
 * saves an empty note and closes the screen.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.fragmentdialogutils.NoteDeleteDialog;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadDeletedNoteEvent;
import net.norlanex.mwc15.services.visitor.GetVisitorDetailFactory;
import net.norlanex.mwc15.services.visitor.GetVisitorDetailService;
import net.norlanex.mwc15.services.visitor.events.UIThreadVisitorNoteEvent;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class NetworkingNotesActivity extends BusActivity implements View.OnClickListener {
    public final static String RESULT_DATA = "result_data";
    private static final String EDIT_FROM_PROFILE = "editFromProfile";

    private String entityName;
    private Visitor visitor;
    private boolean isEditing;
    private String currentData;


    private TextView noteTitle;
    private EditText noteText;
    private FrameLayout back;
    private ImageButton done;
    private ImageButton delete;

    private String TAG = NetworkingNotesActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networking_notes);

        entityName = getIntent().getStringExtra("entityName");
        isEditing = getIntent().getBooleanExtra(EDIT_FROM_PROFILE, false);
        if (isEditing) {
            currentData = getIntent().getStringExtra("currentData");
        } else {
            visitor = (Visitor) getIntent().getSerializableExtra("visitor");
        }

        getViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The note is fetched on every resume, and the reply event replaces whatever is in the
        // text field.
        if (!isEditing) {
            makeRequest();
        }
    }


    private void makeRequest() {
        try {
            final GetVisitorDetailService service = GetVisitorDetailFactory.getInstance();
            service.setContext(this);
            service.getNote(visitor.getId());
        } catch (Exception e) {
            Log.e(TAG, "GetVisitorDetailService", e);
        }
    }

    private void getViews() {
        TextView entityNameView = (TextView) findViewById(R.id.networking_entity_name);
        entityNameView.setText(entityName);

        noteText = (EditText) findViewById(R.id.networking_note_text);
        noteTitle = (TextView) findViewById(R.id.networking_note_tag);

        back = (FrameLayout) findViewById(R.id.back_container);
        back.setOnClickListener(this);

        done = (ImageButton) findViewById(R.id.networking_done);
        done.setOnClickListener(this);

        delete = (ImageButton) findViewById(R.id.networking_decline);
        delete.setOnClickListener(this);

        // Must run after noteTitle and noteText are looked up, since it uses both.
        checkEditingStatus();
    }

    private void checkEditingStatus() {
        if (isEditing) {
            noteTitle.setVisibility(View.INVISIBLE);
            noteText.setHint("Insert your text here");
            if (currentData != null) {
                noteText.setText(currentData);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Back behaves the same as done in both modes, so leaving the screen always saves the note
        // or returns the edited text.
        if (view.getId() == R.id.networking_done && !isEditing) {
            done(noteText.getText().toString());
            finish();
        } else if (view.getId() == R.id.networking_done && isEditing) {
            doneEditing(noteText.getText().toString());
            finish();
        } else if (view.getId() == R.id.networking_decline && !isEditing) {
            final NoteDeleteDialog deleteDialog = new NoteDeleteDialog(this);
            deleteDialog.deleteDialog();
        } else if (view.getId() == R.id.networking_decline && isEditing) {
            // In edit mode the decline button closes without setting a result, leaving whatever
            // result was set before.
            finish();
        } else if (view.getId() == R.id.back_container && !isEditing) {
            done(noteText.getText().toString());
            finish();
        } else if (view.getId() == R.id.back_container && isEditing) {
            doneEditing(noteText.getText().toString());
            finish();
        }
    }


    public void done(final String textData) {
        try {
            GetVisitorDetailFactory.getInstance().setContext(this);
            visitor.setBonaEventId(new Long(UserInfo.getInstance(this).getBonaEventId()));
            GetVisitorDetailFactory.getInstance().setNote(visitor, textData);
            // Non-empty text yields ACTION_CREATE_NOTE with a toast. Empty text yields
            // ACTION_DELETE_NOTE, so clearing the field and leaving acts as a delete for the
            // caller.
            if (!textData.equalsIgnoreCase("")){
                Toast.makeText(this,getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
                setResult(PublicProfileVisitorActivity.ACTION_CREATE_NOTE);
            }else {
                setResult(PublicProfileVisitorActivity.ACTION_DELETE_NOTE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always returns RESULT_OK with the text, even when it is empty.
     */
    public void doneEditing(final String textData) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA, textData);
        setResult(RESULT_OK, intent);
        Toast.makeText(this, getString(R.string.profile_edited), Toast.LENGTH_SHORT).show();
    }


    public void onEventMainThread(UIThreadDeletedNoteEvent uiThreadDeletedNoteEvent){
        // done("") already sets ACTION_DELETE_NOTE, so the next line sets the same code again.
        done("");
        setResult(PublicProfileVisitorActivity.ACTION_DELETE_NOTE);
        finish();
    }

    public void onEventMainThread(UIThreadVisitorNoteEvent event){
        noteText.setText(event.getNoteText());
    }


    @Override
    protected String getKPIScreenAction() {
        // Builds the action from the entity name plus a string resource; with no entity name there
        // is no action.
        return entityName == null? null: entityName+getString(R.string._notes);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }

    /**
     * Builds the edit-mode intent and puts no visitor in it; the text is prefilled only when
     * currentData is non-null.
     */
    public static Intent makeIntentForEdition(final Context context, final String entityName, final String currentData) {
        final Intent intent = new Intent(context, NetworkingNotesActivity.class);
        intent.putExtra(EDIT_FROM_PROFILE, true);
        intent.putExtra("entityName", entityName);
        if (currentData != null) {
            intent.putExtra("currentData", currentData);
        }
        return intent;
    }
}
