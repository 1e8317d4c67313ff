/*
 * Starts a backend with a signed-in user and opens the messaging screen for a conversation between
 * visitor ids 1002 and 1001. It then makes the connection look lost by clearing the active network
 * and broadcasting a connectivity change. The screen must add a dialog under the tag "NO
 * CONNECTION DIALOG" that cannot be cancelled. Once that dialog is dismissed, the same broadcast
 * must not bring it back.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import net.norlanex.mwc15.networking.dialogs.NotAvailableConnectionDialog;
import testsupport.Idle;
import testsupport.SignedIn;

/**
 * A networking screen tells the user once when the connection drops (NoConnectionReceiver), in a
 * dialog that only OK closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionAwareActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, stopped in tearDown, so no state carries over between
        // tests.
        backend = Backend.start();
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aLostConnectionShowsTheDialogOnce() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessagingActivity.class).putExtra("fromVisitorId", 1002L).putExtra("toVisitorId", 1001L);
        MessagingActivity screen = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();

        // A null active network is what makes the next broadcast read as a lost connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled on the main looper, so this waits for the receiver to run and
        // the dialog fragment to be committed.
        Idle.forMillis(200);
        Fragment dialog = screen.getFragmentManager().findFragmentByTag("NO CONNECTION DIALOG");
        assertTrue(dialog instanceof NotAvailableConnectionDialog);
        // Not cancelable means back or a touch outside will not close it; only its own button
        // will.
        assertTrue(!((NotAvailableConnectionDialog) dialog).isCancelable());

        ((NotAvailableConnectionDialog) dialog).dismiss();
        // The network is still null, so this second broadcast reports the same loss; finding no
        // dialog afterwards shows it appears only once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Idle.forMillis(200);
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("NO CONNECTION DIALOG"));
    }
}
