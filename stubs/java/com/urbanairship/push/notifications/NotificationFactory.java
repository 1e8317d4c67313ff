/*
 * Stand-in for Urban Airship's NotificationFactory (see UAirship): the app's factory builds the
 * notification of each push.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {

    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    public abstract int getNextId(PushMessage message);

    /** The push's interactive actions; the stand-in's pushes carry none. */
    public NotificationCompat.Extender createNotificationActionsExtender(PushMessage message, int notificationId) {
        return new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                return builder;
            }
        };
    }
}
