/*
 * Drives the forgotten-password screen under Robolectric against a local backend started for each
 * test. Each test types an address into the screen's field, presses send, and then polls until the
 * activity finishes or a toast appears. The backend's mail outbox, read over HTTP by mails, shows
 * what was actually sent. The reset-password tests reuse mails to fetch the mailed link.
 */
package net.norlanex.mwc15.loginregistration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.WrongEmailDialog;
import testsupport.Idle;
import testsupport.SignedIn;

/**
 * Forgotten password: a valid address gets the reset mail and the screen closes with the success
 * message; a malformed one gets the wrong-email dialog and sends nothing; an unknown one gets the
 * backend's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

    private Backend backend;
    private ForgotPassActivity activity;

    @Before
    public void setUp() throws Exception {
        SignedIn.signedOut();
        backend = Backend.start();
        // setup() takes the activity through create, start and resume, so its views exist before
        // send looks them up.
        activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the backend after every test, pass or fail, because setUp starts a new one each
        // time.
        backend.stop();
    }

    private void send(String email) {
        ((EditText) activity.findViewById(R.id.forgot_pass_user_edit)).setText(email);
        activity.findViewById(R.id.send_email_forgotten_pass_button).performClick();
    }

    static JSONArray mails(String to) throws Exception {
        // Reads the outbox for one recipient; the \\A delimiter makes next() return the whole
        // response body as a single token.
        Scanner in = new Scanner(new URL("http://localhost:" + Backend.PORT + "/mail/outbox?to=" + to).openStream(), "UTF-8");
        return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("mails");
    }

    @Test
    public void aRegisteredAddressGetsTheResetLink() throws Exception {
        send("ben.okafor@example.com");
        // Waits up to 10000 ms for the screen to finish, which marks the request as done.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 10000);

        assertEquals(activity.getString(R.string.forgot_password_success_email), ShadowToast.getTextOfLatestToast());
        // The first mailed entry must carry a reset link whose query holds a token.
        assertTrue(mails("ben.okafor@example.com").getJSONObject(0).getString("link").contains("/visitor/resetPassword?token="));
    }

    @Test
    public void aMalformedAddressShowsTheDialogAndAnUnknownOneTheBackendsMessage() throws Exception {
        send("ben.okafor.example.com");
        // No backend answer is awaited here, so a short fixed idle is enough for the dialog
        // fragment to be added.
        Idle.forMillis(300);
        assertTrue(activity.getFragmentManager().findFragmentByTag("Dialog Fragment") instanceof WrongEmailDialog);

        send("nobody@example.com");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 10000);
        assertEquals(activity.getString(R.string.login_error_2), ShadowToast.getTextOfLatestToast());
        // Summing both outbox counts checks, in one assertion, that neither the malformed address
        // nor the unknown one received mail.
        assertEquals(0, mails("ben.okafor.example.com").length() + mails("nobody@example.com").length());
    }
}
