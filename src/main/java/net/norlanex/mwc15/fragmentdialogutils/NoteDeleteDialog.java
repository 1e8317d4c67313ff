/*
 * Shows a two-button confirmation; the dialog itself deletes nothing. Deletion is up to whichever
 * subscriber handles the event, and Cancel, with a null listener, only closes the dialog.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadDeletedNoteEvent;

/**
 * Asks before a note is deleted; confirming posts UIThreadDeletedNoteEvent.
 */
public class NoteDeleteDialog {

    private final Context context;

    public NoteDeleteDialog(Context context) {
        this.context = context;
    }

    public void deleteDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.note_delete_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event carries no data, so the subscriber must already know which
                        // note is meant.
                        EventBus.getDefault().post(new UIThreadDeletedNoteEvent());
                    }
                })
                .setNegativeButton(R.string.cancel_dialog, null)
                .show();
    }
}
