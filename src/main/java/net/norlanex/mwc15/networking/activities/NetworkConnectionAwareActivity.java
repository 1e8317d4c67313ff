/*
 * Watches network connectivity for every activity that extends this class. While the activity is
 * resumed it registers a NoConnectionReceiver for the connectivity broadcast, unless the launching
 * intent carries "fromMyEvent" as true. When the bus delivers a NoConnectionEvent that reports no
 * connection, it shows a dialog the user cannot dismiss by cancelling.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import net.norlanex.mwc15.networking.dialogs.NotAvailableConnectionDialog;
import net.norlanex.mwc15.networking.events.NoConnectionEvent;
import net.norlanex.mwc15.networking.receivers.NoConnectionReceiver;
import net.norlanex.mwc15.utils.activities.BusActivity;

/**
 * This class listen when we have connection to network
 */
public abstract class NetworkConnectionAwareActivity extends BusActivity {
    private BroadcastReceiver mConnReceiver = new NoConnectionReceiver();
    private NotAvailableConnectionDialog mConnectionDialog = new NotAvailableConnectionDialog();

    protected void onResume() {
        super.onResume();
        // The same extra is tested here and in onPause so that registration and unregistration
        // stay paired; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (!getIntent().getBooleanExtra("fromMyEvent", false)) {
            registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void onPause() {
        super.onPause();
        if (!getIntent().getBooleanExtra("fromMyEvent", false)) {
            unregisterReceiver(mConnReceiver);
        }

    }

    public void onEventMainThread(NoConnectionEvent event) {
        if (!event.isConnected()) {
            // A new dialog is built for each disconnect event, so the instance created by the
            // field initializer is never the one shown.
            mConnectionDialog = new NotAvailableConnectionDialog();
            mConnectionDialog.setCancelable(false);
            mConnectionDialog.show(getFragmentManager(),"NO CONNECTION DIALOG");

        }
    }
}
