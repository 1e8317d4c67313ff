package com.dortaro.moca.core;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCAConfig;
import com.dortaro.moca.utils.SystemInfo;

import java.io.Serializable;

/**
 * Local pushes for actions that fire while the app is in the background. Opening one launches the
 * app with the action id (EXTRA_ACTION_ID), which the SDK then fires as a clicked push.
 */
public class PushManager {

    public static final String EXTRA_ACTION_ID = "com.dortaro.moca.ACTION_ID";
    public static final String EXTRA_PAYLOAD = "com.dortaro.moca.PAYLOAD";

    private final MOCA.LibContext _context;

    public PushManager(MOCA.LibContext context) {
        _context = context;
    }

    /**
     * @param autoDismiss whether the notification goes away when opened
     * @param category    notification category (e.g. "msg"), or null
     * @param extra       payload handed to the opened app, or null
     */
    public <T extends Serializable> void sendLocalPush(String actionId, String message, boolean autoDismiss, String category, T extra) {
        Application app = _context.getApplication();
        Intent open = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (open == null) {
            return;
        }
        open.putExtra(EXTRA_ACTION_ID, actionId);
        if (extra != null) {
            open.putExtra(EXTRA_PAYLOAD, extra);
        }
        String icon = _context.getConfig().getCustomProperty(MOCAConfig.MOCA_CUSTOM_PUSH_ICON);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app)
                .setSmallIcon(icon != null ? Integer.parseInt(icon) : app.getApplicationInfo().icon)
                .setContentTitle(SystemInfo.getAppName())
                .setContentText(message)
                .setAutoCancel(autoDismiss)
                .setCategory(category)
                .setContentIntent(PendingIntent.getActivity(app, actionId.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(actionId, 0, builder.build());
    }
}
