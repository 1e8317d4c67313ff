package net.norlanex.mwc15.fragmentdialogutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;

/**
 * Tells a signed-out user that the feature needs signing in. "Sign in" opens LoginActivity with the
 * target screen in its "intent" extra, which it opens after the login.
 */
public class NotSignedInDialog {

    private final Context context;
    private final Intent target;

    public NotSignedInDialog(Context context, Intent target) {
        this.context = context;
        this.target = target;
    }

    public void loginDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.not_signed_in_title)
                .setMessage(R.string.not_signed_in_message)
                .setPositiveButton(R.string.sidemenu_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent login = new Intent(context, LoginActivity.class);
                        login.putExtra("intent", target);
                        context.startActivity(login);
                    }
                })
                .setNegativeButton(R.string.cancel_dialog, null)
                .show();
    }
}
