package com.dortaro.moca.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCACoreReceiver;
import com.dortaro.moca.MOCAException;
import com.dortaro.moca.utils.MLog;

/**
 * Syncs with the cloud in the background: ACTION_UPLOAD sends the tracked events; the sync alarm
 * and power connected also refresh the proximity data first. The device is kept awake (partial
 * wake lock) from the broadcast until the work is done.
 */
public class SyncService extends IntentService {

    private static PowerManager.WakeLock _wakeLock;

    public SyncService() {
        super("MOCASyncService");
    }

    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (SyncService.class) {
            if (_wakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "moca:sync");
                _wakeLock.setReferenceCounted(false);
            }
            _wakeLock.acquire(60 * 1000L);
        }
        context.startService(new Intent(intent).setClass(context, SyncService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            MOCA.LibContext context = MOCA.getLibContext();
            if (context != null) {
                if (!MOCACoreReceiver.ACTION_UPLOAD.equals(intent.getAction()) && context.getProximityManager() != null) {
                    context.getProximityManager().fetchAsync();
                }
                context.getTracker().upload();
            }
        } catch (MOCAException e) {
            MLog.w("MOCA sync failed: " + e.getMessage());
        } finally {
            synchronized (SyncService.class) {
                if (_wakeLock != null && _wakeLock.isHeld()) {
                    _wakeLock.release();
                }
            }
        }
    }
}
