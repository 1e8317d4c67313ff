/*
 * Listens for connectivity broadcasts and posts one NoConnectionEvent(false) on the default
 * EventBus when there is no active network or it is not connected. It then stays quiet on repeated
 * offline broadcasts until a connected broadcast clears the flag.
 */
package net.norlanex.mwc15.networking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.networking.events.NoConnectionEvent;

/**
 * Intent filter receiver to track internet connectivity on the application
 */
public class NoConnectionReceiver extends BroadcastReceiver {
    /**
     * Stops repeat posts while offline; only a broadcast that finds a connection resets it.
     */
    private boolean hasBeenNotified=false;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();

        if (isConnected)
            hasBeenNotified=false;

        if (!isConnected&&!hasBeenNotified) {
            EventBus.getDefault().post(new NoConnectionEvent(false));
            hasBeenNotified=true;
        }
    }

}
