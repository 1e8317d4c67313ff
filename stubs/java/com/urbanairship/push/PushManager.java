/*
 * Stand-in for Urban Airship's PushManager (see UAirship): tags and alias are kept in the
 * preferences; a push handed to deliverPush becomes a notification built by the factory.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private final Context context;
    private final SharedPreferences prefs;
    private NotificationFactory notificationFactory;

    public PushManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("userNotificationsEnabled", enabled).commit();
    }

    public boolean getUserNotificationsEnabled() {
        return prefs.getBoolean("userNotificationsEnabled", false);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public Set<String> getTags() {
        return new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        prefs.edit().putStringSet("tags", new HashSet<String>(tags)).commit();
    }

    public String getAlias() {
        return prefs.getString("alias", null);
    }

    public void setAlias(String alias) {
        prefs.edit().putString("alias", alias).commit();
    }

    /**
     * Where the SDK's push receiver hands an incoming push: with notifications enabled, the
     * factory's notification (if any) is posted under the factory's id. Returns that id, or -1.
     */
    public int deliverPush(PushMessage message) {
        if (!getUserNotificationsEnabled() || notificationFactory == null) {
            return -1;
        }
        int id = notificationFactory.getNextId(message);
        Notification notification = notificationFactory.createNotification(message, id);
        if (notification == null) {
            return -1;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        return id;
    }
}
