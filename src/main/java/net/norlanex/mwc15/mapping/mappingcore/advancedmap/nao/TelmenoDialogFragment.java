package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.norlanex.mwc15.R;

/**
 * First-run dialog that tells the user about indoor positioning (shown once, by NaoUtil).
 */
public class TelmenoDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.nao_dialog_title)
				.setMessage(R.string.nao_dialog_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
