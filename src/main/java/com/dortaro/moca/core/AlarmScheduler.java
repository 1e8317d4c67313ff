package com.dortaro.moca.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dortaro.moca.MOCACoreReceiver;

/**
 * Repeating alarms that broadcast an action to the SDK's receiver.
 */
public final class AlarmScheduler {

    private AlarmScheduler() {
    }

    /**
     * Broadcasts the action to MOCACoreReceiver every intervalMs (inexactly), first after one
     * interval. Scheduling the same action again replaces its alarm.
     */
    public static void scheduleBroadcastEvery(Context context, String action, long intervalMs) {
        Intent intent = new Intent(action).setClass(context, MOCACoreReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMs, intervalMs, operation);
    }
}
