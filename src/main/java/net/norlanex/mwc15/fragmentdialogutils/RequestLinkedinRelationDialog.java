/*
 * A DialogFragment that reports a yes or no choice through LinkedInRequestCallback. The caller
 * sets the callback, and optionally the context, before showing it. onCreateDialog builds a
 * two-button alert where Yes passes true and No passes false. Only the buttons have listeners, so
 * closing the dialog any other way calls the callback not at all.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import net.norlanex.mwc15.R;

/**
 * Adding a contact who is on LinkedIn: asks whether a LinkedIn connection request goes too. Either
 * answer adds the contact; the callback gets the choice.
 */
public class RequestLinkedinRelationDialog extends DialogFragment {

    /**
     * Gets one call per button press: true for Yes, false for No.
     */
    public interface LinkedInRequestCallback {
        void onUserSelection(boolean shouldCreateLinkedinRequest);
    }

    private Context context;
    private LinkedInRequestCallback callback;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(LinkedInRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without setContext the hosting activity is used, which also covers a fragment the system
        // has recreated with its fields reset.
        if (context == null) {
            context = getActivity();
        }
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.linkedin_request_title))
                .setMessage(context.getString(R.string.linkedin_request_message))
                .setPositiveButton(context.getString(R.string.linkedin_request_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, the press only closes the dialog and the choice is
                        // lost.
                        if (callback != null) {
                            callback.onUserSelection(true);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.linkedin_request_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onUserSelection(false);
                        }
                    }
                })
                .create();
    }
}
