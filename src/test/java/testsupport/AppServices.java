package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The system's part of startService, which Robolectric leaves out: the services the app started are
 * created and handed their intents (an IntentService then works on its own thread and reports back
 * through the main looper).
 */
public final class AppServices {

    private static int startId;

    private AppServices() {
    }

    public static void runStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, next).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper, running the services started meanwhile, until the condition holds. */
    public static void until(final Callable<Boolean> condition, long timeoutMillis) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                runStarted();
                return condition.call();
            }
        }, timeoutMillis);
    }

    /** Starts the service with the intent and returns the local broadcast of the task it ends with. */
    public static Intent run(Class<? extends IntentService> service, Intent intent, String task) {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> done = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                done.add(i);
            }
        }, new IntentFilter(task));
        Robolectric.buildService(service, intent.setClass(context, service)).create().startCommand(0, ++startId);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !done.isEmpty();
            }
        }, 20000);
        return done.get(0);
    }
}
