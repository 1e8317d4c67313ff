/*
 * Shows a two-button alert that the back key cannot dismiss, so the user leaves it through one of
 * the buttons. Accept and decline both go through answer with true or false. answer first writes
 * the choice to the preferences and then posts the event, so preferences and subscribers get the
 * same value.
 */
package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadBeaconsDialogEvent;

/**
 * Asks whether the app may use beacons. The answer is stored as "beacons_enabled" in the
 * "beacons_prefs" preferences, which the map, food and transport screens read, and posted as a
 * UIThreadBeaconsDialogEvent.
 */
public class BeaconsDisclaimerDialog {

    private final Context context;

    public BeaconsDisclaimerDialog(Context context) {
        this.context = context;
    }

    public void beaconsDisclaimer() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.beacons_disclaimer_title)
                .setMessage(R.string.beacons_disclaimer_message)
                .setCancelable(false)
                .setPositiveButton(R.string.beacons_disclaimer_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(R.string.beacons_disclaimer_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .show();
    }

    /**
     * commit() writes synchronously before the post, so a subscriber that reacts to
     * UIThreadBeaconsDialogEvent by reading the preferences already sees the new value. An
     * existing value is overwritten, so showing the dialog again replaces the earlier answer.
     */
    private void answer(boolean enabled) {
        context.getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("beacons_enabled", enabled).commit();
        EventBus.getDefault().post(new UIThreadBeaconsDialogEvent(enabled));
    }
}
