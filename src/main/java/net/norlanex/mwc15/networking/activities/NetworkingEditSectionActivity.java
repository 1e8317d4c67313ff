/*
 * Edits one text field in one of two modes chosen by the "editFromProfile" extra. In note mode the
 * visitor comes from the intent, its note is fetched on every resume and is filled in by the reply
 * event, and done saves the text through the visitor-detail service. In edit mode, which
 * makeIntentForEdition builds, the current text is prefilled, an optional length cap applies, and
 * done returns the text under RESULT_DATA with RESULT_OK, refusing empty text when the field is
 * mandatory. A note-deleted event saves an empty note and closes with ACTION_DELETE_NOTE.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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

public class NetworkingEditSectionActivity extends BusActivity implements View.OnClickListener {
    public final static String KPI_SCREEN = "kpi_screen";
    public final static String RESULT_DATA = "result_data";
    /**
     * makeIntentForEdition does not set this, so the mandatory check is off unless the caller adds
     * the extra.
     */
    public final static String IS_MANDATORY = "is_mandatory";
    private static final String EDIT_FROM_PROFILE = "editFromProfile";

    private String entityName;
    private Visitor visitor;
    private boolean isEditing;
    private String currentData;
    private boolean mandatory;


    private TextView noteTitle;
    private EditText noteText;
    private FrameLayout back;
    private ImageButton done;
    private ImageButton delete;

    /**
     * Set from the "longMax" extra, where -1 (the extra missing) means no limit. getViews installs
     * a LengthFilter only for values above zero; for example, 140 caps input at 140 characters.
     */
    private Integer longMax = null;
    private String TAG = NetworkingEditSectionActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networking_edit_section);

        entityName = getIntent().getStringExtra("entityName");
        longMax = getIntent().getIntExtra("longMax", -1);
        isEditing = getIntent().getBooleanExtra(EDIT_FROM_PROFILE, false);
        // In edit mode visitor stays null, so the note-saving paths (makeRequest, done) are only
        // reached when not editing.
        if (isEditing) {
            currentData = getIntent().getStringExtra("currentData");
        } else {
            visitor = (Visitor) getIntent().getSerializableExtra("visitor");
        }
        mandatory = getIntent().getBooleanExtra(IS_MANDATORY, false);

        getViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The note is fetched on every resume, and the reply event overwrites whatever is in the
        // text field at that moment.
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
        TextView entityNameView = (TextView) findViewById(R.id.header_title);
        entityNameView.setText(entityName);

        noteText = (EditText) findViewById(R.id.networking_note_text);
        if (longMax > 0){
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(longMax);
            noteText.setFilters(FilterArray);
        }


        noteTitle = (TextView) findViewById(R.id.networking_note_tag);

        back = (FrameLayout) findViewById(R.id.back_container);
        back.setOnClickListener(this);

        done = (ImageButton) findViewById(R.id.done_btn);
        done.setOnClickListener(this);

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
        // In note mode done saves and always closes. In edit mode the screen closes only if
        // doneEditing accepts the text; otherwise it stays open showing the required-field toast.
        if (view.getId() == R.id.done_btn && !isEditing) {
            done(noteText.getText().toString());
            finish();
        } else if (view.getId() == R.id.done_btn && isEditing) {
            if( doneEditing(noteText.getText().toString())) {
                finish();
            }
        } else if (view.getId() == R.id.networking_decline && !isEditing) {
            final NoteDeleteDialog deleteDialog = new NoteDeleteDialog(this);
            deleteDialog.deleteDialog();
        } else if (view.getId() == R.id.networking_decline && isEditing) {
            finish();
        } else if (view.getId() == R.id.back_container && !isEditing) {
            // Back never saves in either mode and reports RESULT_CANCELED.
            doneWithoutAction();
            finish();
        } else if (view.getId() == R.id.back_container && isEditing) {
            doneWithoutAction();
            finish();
        }
    }


    public void done(final String textData) {
        try {
            GetVisitorDetailFactory.getInstance().setContext(this);
            // The current event id from UserInfo is stamped on the visitor before the note is
            // sent.
            visitor.setBonaEventId(new Long(UserInfo.getInstance(this).getBonaEventId()));
            GetVisitorDetailFactory.getInstance().setNote(visitor, textData);
            // An empty text is still sent and still yields ACTION_CREATE_NOTE, only without the
            // toast.
            if (!textData.equalsIgnoreCase("")){
                showToast(getString(R.string.note_saved));
            }
            setResult(PublicProfileVisitorActivity.ACTION_CREATE_NOTE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean doneEditing(final String textData) {
        boolean finishActivity = false;
        // For example, a mandatory field left as "" shows "<entityName> <required_field>" and
        // returns false, so the screen stays open; otherwise the text goes back with RESULT_OK.
        if (mandatory && !checkMandatoryIsOk(textData)){
            showToast(entityName.concat(" ").concat(getString(R.string.required_field)));
        }else{
            showToast(getString(R.string.profile_edited));
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA, textData);
            setResult(RESULT_OK, intent);
            finishActivity = true;
        }
        return finishActivity;
    }

    private void showToast(final String msg) {
        final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * check that the returned data is valid for mandatory element
     */
    private boolean checkMandatoryIsOk(final String textData) {
        boolean returnValue = true;

        // Only null or an empty string fail; whitespace such as " " counts as filled.
        if (textData == null || textData.isEmpty()){
            returnValue = false;
        }
        return returnValue;
    }

    private void doneWithoutAction() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
    }



    public void onEventMainThread(UIThreadDeletedNoteEvent uiThreadDeletedNoteEvent){
        // done("") sets ACTION_CREATE_NOTE first; the following setResult replaces it, because the
        // last result set before finish is the one delivered.
        done("");
        setResult(PublicProfileVisitorActivity.ACTION_DELETE_NOTE);
        finish();
    }

    public void onEventMainThread(UIThreadVisitorNoteEvent event){
        noteText.setText(event.getNoteText());
    }


    @Override
    protected String getKPIScreenAction() {
        return getIntent().getStringExtra(KPI_SCREEN);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }

    /**
     * Builds the edit-mode intent and puts no visitor in it. The cap is stored under "longMax",
     * and a missing or zero cap means unlimited.
     */
    public static Intent makeIntentForEdition(final Context context, final String entityName, final String currentData, Integer longMax) {
        final Intent intent = new Intent(context, NetworkingEditSectionActivity.class);
        intent.putExtra(EDIT_FROM_PROFILE, true);
        intent.putExtra("entityName", entityName);
        intent.putExtra("longMax", longMax);
        if (currentData != null) {
            intent.putExtra("currentData", currentData);
        }
        return intent;
    }
}
