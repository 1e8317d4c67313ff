/*
 * Handles the scheduled broadcast. When the device is online it starts SyncCore with a full sync
 * request. Whether or not a sync was started, it then asks SyncActions to schedule the next run,
 * so an offline tick still keeps the schedule going.
 */
package net.norlanex.mwc15.syncbona.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.norlanex.mwc15.syncbona.Utils.SyncActions;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;

public class SyncBonaListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SyncActions sa;

        Log.d("APP: ", "Syncbona syncro (Scheduled)");

        // Check HAS_INTERNET!!
        if(ConnectionUtils.isOnline(context)){
            Intent intentSyncro = new Intent(Intent.ACTION_SYNC, null, context, SyncCore.class);
            // SyncCore checks this extra against "full" to decide whether the normal stage runs
            // after the priority stage.
            intentSyncro.putExtra("syncroType", "full");
            context.startService(intentSyncro);
        }else{
            Log.d("SyncBona: ", "Not started due No Internet Connection");
        }

        sa = new SyncActions(context);

        // Set next syncro with next syncroDelay
        sa.setNextSyncro();
    }
}
