import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * Starts the app the way a user does, with Robolectric as its Android host: the backend stand-in
 * runs on this machine, the manifest's launcher activity starts (and with it the manifest's
 * Application), the main looper runs through the splash until the next screen opens, and the texts
 * that screen shows are printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            final Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            System.out.println("started " + splash.getClass().getSimpleName());
            final Intent[] next = new Intent[1];
            Idle.advancingUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    next[0] = shadowOf(splash).getNextStartedActivity();
                    return next[0] != null || ShadowDialog.getLatestDialog() != null;
                }
            }, 250, 30000);
            if (next[0] == null) {
                System.out.println(splash.getClass().getSimpleName() + " stopped at a dialog, which shows:");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                return;
            }
            Activity screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
            Idle.forMillis(3000);
            System.out.println("opened " + screen.getClass().getSimpleName() + ", which shows:");
            print(screen.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
