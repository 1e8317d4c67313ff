package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadCheckAppVersionDialogNegativeButtonEvent;

/**
 * Tells the user that a newer version exists. "Update" opens the app's store page; an optional
 * update also offers "Later", which posts UIThreadCheckAppVersionDialogNegativeButtonEvent.
 */
public class CheckVersionDialog extends DialogFragment {

    private Context context;
    private String message;
    /**
     * Defaults to false, so a caller that never calls setOptional gets the single-button, forced
     * form.
     */
    private boolean optional;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.splash_version_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context ctx = getActivity();
                        Intent store = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + ctx.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK starts the store screen in its own task.
                        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(store);
                    }
                });
        if (optional) {
            builder.setNegativeButton(R.string.splash_version_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventBus.getDefault().post(new UIThreadCheckAppVersionDialogNegativeButtonEvent());
                }
            });
        }
        return builder.create();
    }
}
