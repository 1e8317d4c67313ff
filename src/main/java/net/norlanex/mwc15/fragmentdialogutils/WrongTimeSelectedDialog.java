/*
 * Builds the alert that reports an end time earlier than the start. It uses the context given
 * through setContext or, failing that, the hosting activity.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import net.norlanex.mwc15.R;

/**
 * Tells the user that a meeting cannot end before it starts.
 */
public class WrongTimeSelectedDialog extends DialogFragment {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When setContext was never called, as after the system recreates the fragment, the
        // hosting activity is used instead.
        if (context == null) context = getActivity();
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.wrong_time_title))
                .setMessage(context.getString(R.string.wrong_time_message))
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .create();
    }
}
