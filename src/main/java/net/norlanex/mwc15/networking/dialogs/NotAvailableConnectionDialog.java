package net.norlanex.mwc15.networking.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import net.norlanex.mwc15.R;

/**
 * Shown when the connection drops on a networking screen; the user closes it with OK.
 */
public class NotAvailableConnectionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_connection_networking_message))
                .setPositiveButton(getString(R.string.dialog_ok), null)
                .create();
    }
}
