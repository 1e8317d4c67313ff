/*
 * BroadcastReceiver that tracks connectivity and starts the app version check when the device goes
 * from offline to online. It compares ConnectionUtils.isOnline with the previous state kept in the
 * UserInfo singleton, calls ConnectionUtils.checkAppVersion only on that transition, then stores
 * the new state. The static helpers switch this manifest component on or off through
 * PackageManager.
 */
package net.norlanex.mwc15.app.application.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        ConnectivityManager conn =  (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = ConnectionUtils.isOnline(context);

        Log.d("CHECKVERSION", "  user had connection:"+ UserInfo.getInstance().isConnected() + " now:" + isConnected);
        // Example: the stored state is false and now it is true, so the check runs; true followed
        // by true does not repeat it.
        if (isConnected&& !UserInfo.getInstance().isConnected()) {
            ConnectionUtils.checkAppVersion(context);
        }
        // The state is stored on every broadcast, so losing the connection resets it to false and
        // the next reconnect triggers the check again.
        UserInfo.getInstance().setConnected(isConnected);

    }


    /**
     * Enables the ConnectivityChangeReceiver
     *
     * @param context
     */
    public static void enableReceiver(Context context) {
        enableDisableReceiver(context, true);
    }

    /**
     * Disables the ConnectivityChangeReceiver
     *
     * @param context
     */
    public static void disableReceiver(Context context) {
        enableDisableReceiver(context, false);
    }

    private static void enableDisableReceiver(Context context, boolean enable) {
        ComponentName me = new ComponentName(context, ConnectivityChangeReceiver.class);
        PackageManager pm = context.getPackageManager();
        // The enabled state persists across restarts, and DONT_KILL_APP keeps the running process
        // alive when it changes.
        pm.setComponentEnabledSetting(me,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
