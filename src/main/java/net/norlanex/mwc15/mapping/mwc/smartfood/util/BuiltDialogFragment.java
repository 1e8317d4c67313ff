package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment whose dialog a screen builds. The support library only takes fragments of
 * public static classes (so that it can recreate them), which the screens' anonymous dialog
 * fragments are not: they hand their onCreateDialog to this one. A recreated one has no builder
 * and removes itself.
 */
public class BuiltDialogFragment extends DialogFragment {

    public interface DialogBuilder {
        Dialog onCreateDialog(Bundle savedInstanceState);
    }

    private DialogBuilder builder;

    public static BuiltDialogFragment of(DialogBuilder builder) {
        BuiltDialogFragment fragment = new BuiltDialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Recreated by the framework: the builder went with the old screen, so this one goes too.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.onCreateDialog(savedInstanceState);
    }
}
