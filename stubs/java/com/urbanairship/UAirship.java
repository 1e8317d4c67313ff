/*
 * Stand-in for the Urban Airship push SDK (5.x/6.x API), which no registry serves. It keeps the
 * push settings (tags, alias, notification factory) on the device and turns a delivered push into
 * a notification through the app's factory, as the SDK does; there is no push server.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship shared;

    private final Context context;
    private final PushManager pushManager;

    private UAirship(Application application) {
        context = application;
        pushManager = new PushManager(application);
    }

    /** Once per process, as the SDK; a new Application (a new process under a test host) takes off again. */
    public static synchronized void takeOff(Application application) {
        if (shared == null || shared.context != application) {
            shared = new UAirship(application);
        }
    }

    /** Throws when takeOff has not run, as the SDK does. */
    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return shared;
    }

    public Context getApplicationContext() {
        return context;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
