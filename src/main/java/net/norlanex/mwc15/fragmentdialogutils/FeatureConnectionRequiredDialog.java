/*
 * Shows a one-button alert whose OK button has a null listener, so pressing it only closes the
 * dialog. setContext must run before featureConnectionDialog, since the builder is created from
 * that context.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;

import net.norlanex.mwc15.R;

/**
 * Tells the user that this feature needs an internet connection.
 */
public class FeatureConnectionRequiredDialog {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void featureConnectionDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_connection_title)
                .setMessage(R.string.feature_connection_required_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
