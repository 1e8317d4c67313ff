package net.norlanex.mwc15.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

/**
 * A started (not bound) service subscribed to the EventBus for its whole life.
 */
public abstract class BusService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
