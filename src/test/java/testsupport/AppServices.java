package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
