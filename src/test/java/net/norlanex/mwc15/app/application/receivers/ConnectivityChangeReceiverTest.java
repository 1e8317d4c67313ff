/*
 * Robolectric test for the offline path of the version check. The splash starts with no network
 * and goes on; then the backend is set to answer a forced update, the network returns and a
 * connectivity broadcast is sent. The receiver enabled by the offline start reruns the check and
 * starts NotificationVersionActivity with a result extra, and that screen shows a dialog with no
 * later button and starts nothing.
 */
package net.norlanex.mwc15.app.application.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.norlanex.mwc15.app.activity.NotificationVersionActivity;
import net.norlanex.mwc15.app.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.CoreModule;
import testsupport.Idle;

/**
 * After an offline start, the version check runs again when the connection comes back, and its
 * answer opens the version screen, which gates the app as the splash does.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aForcedUpdateAnsweredWhenTheConnectionReturnsOpensTheVersionGate() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash's next screen makes sure the offline path has finished and
        // enabled the receiver before the network returns.
        Idle.advancingUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).getNextStartedActivity() != null;
            }
        }, 250, 20000);

        // The versions change only after the offline start, so only the rerun check sees the
        // forced update.
        backend.module(CoreModule.class).setVersions("4.0.0", "3.5.0");
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final Intent[] gate = new Intent[1];
        // Polls the application's started activities, because the receiver starts the screen from
        // the app rather than from the splash.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                gate[0] = shadowOf(app).getNextStartedActivity();
                return gate[0] != null;
            }
        }, 10000);
        assertEquals(NotificationVersionActivity.class.getName(), gate[0].getComponent().getClassName());
        // The result extra is 2 for this forced answer; 0 would mean it is missing.
        assertEquals(2, gate[0].getIntExtra(NotificationVersionActivity.PARM_RESULT, 0));

        // Builds the version screen from the captured intent, as the system would.
        NotificationVersionActivity screen = Robolectric.buildActivity(NotificationVersionActivity.class, gate[0]).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse("forced: no later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
