/*
 * Shows a one-button alert built from the context passed to the constructor. The OK button has a
 * null listener, so it only closes the dialog and reports nothing back to the caller.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;

import net.norlanex.mwc15.R;

/**
 * Tells the user that this needs an internet connection.
 */
public class NotConnectionDialog {

    private final Context context;

    public NotConnectionDialog(Context context) {
        this.context = context;
    }

    public void offlineDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
