/*
 * Robolectric tests for the splash screen's version check against a Backend started before each
 * test and stopped after it. CoreModule.setVersions sets the versions the backend answers with.
 * launch builds a new splash and polls until it starts a screen or shows a dialog, returning the
 * started intent or null. receiverEnabled and syncBroadcastSent then read the side effects in the
 * package manager and in the app's sent broadcasts.
 */
package net.norlanex.mwc15.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.Button;

import net.norlanex.mwc15.app.application.receivers.ConnectivityChangeReceiver;
import net.norlanex.mwc15.landing.activities.LandingActivity;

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
 * The launcher's version gate: the backend's answer for the installed version decides between the
 * landing, an optional update and a forced one; offline or on an error the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Set by launch and read afterwards to find screens the splash starts later.
     */
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Starts the splash and waits until it opens the next screen or shows a dialog. */
    private Intent launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the anonymous Callable hand its result out, since it can only
        // capture final locals.
        final Intent[] next = new Intent[1];
        Idle.advancingUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in next[0]
                // before another poll could lose it.
                next[0] = shadowOf(splash).getNextStartedActivity();
                // Any dialog also ends the wait, so a launch that stops at an update dialog
                // returns null.
                return next[0] != null || ShadowDialog.getLatestDialog() != null;
            }
        }, 250, 20000);
        return next[0];
    }

    /**
     * Only the explicit enabled state counts; the default component state reads as false.
     */
    private boolean receiverEnabled() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ConnectivityChangeReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Scans every broadcast the app has sent for the sync action.
     */
    private boolean syncBroadcastSent() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("SYNCBONA_LISTENER".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCurrentVersionGoesOnToTheLandingAndStartsTheSync() {
        Intent next = launch();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(syncBroadcastSent());
        // After a successful check the connectivity receiver stays not enabled.
        assertFalse(receiverEnabled());
    }

    @Test
    public void anOptionalUpdateAsksAndLaterGoesOn() {
        backend.module(CoreModule.class).setVersions("3.2.0", "3.0.0");
        // Null means the wait ended on the update dialog, not on a started screen.
        assertNull(launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(later.isShown());
        later.performClick();
        // Gives the work queued by the later button time to start the landing screen.
        Idle.forMillis(200);
        assertEquals(LandingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateStopsAtANonCancellableDialog() {
        backend.module(CoreModule.class).setVersions("4.0.0", "3.5.0");
        assertNull(launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
        // The condition is met at once; the call only lets queued work run before the test checks
        // that nothing was started.
        Idle.advancingUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        }, 10000, 1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineOrAFailedCheckGoesOnAndWatchesTheConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so the second half can go back online.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the check take its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = launch();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(receiverEnabled());

        // Stopping the backend while online makes the check fail instead of answering.
        backend.stop();
        shadowOf(cm).setActiveNetworkInfo(online);
        next = launch();
        // Only that some screen starts is asserted for the failed check.
        assertNotNull("a failed check goes on too", next);
        assertTrue(receiverEnabled());
    }
}
