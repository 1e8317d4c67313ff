/*
 * Shows a one-button alert whose title, message and button text are first resolved to strings
 * through the context. The OK button has no listener, so it only closes the dialog.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;

import net.norlanex.mwc15.R;

/**
 * Tells the user that the action needs a connection, which the device lacks.
 */
public class NotConnectionLandingDialog {

    private Context context;

    public NotConnectionLandingDialog(Context context) {
        this.context = context;
    }

    public void offlineDialog() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(context.getString(R.string.no_connection_message))
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .show();
    }
}
