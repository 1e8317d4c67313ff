/*
 * Each call to progressDialog builds a new indeterminate ProgressDialog with the wait message and
 * returns it without showing it.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import net.norlanex.mwc15.R;

/**
 * The "please wait" dialog; the caller shows and dismisses it.
 */
public class ProgressDialogFragment {

    private final Context context;

    public ProgressDialogFragment(Context context) {
        this.context = context;
    }

    public Dialog progressDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.progress_dialog_message));
        dialog.setIndeterminate(true);
        // Not cancellable, so the back key cannot dismiss it and the caller must call dismiss when
        // the work ends.
        dialog.setCancelable(false);
        return dialog;
    }
}
