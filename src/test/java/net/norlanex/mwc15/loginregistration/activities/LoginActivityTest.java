/*
 * Drives the email sign-in screen under Robolectric against a local backend started for each test.
 * signIn fills both fields and clicks the button. Asynchronous outcomes are awaited by polling
 * Idle.until for a started activity, a toast or a dialog, each with a 10000 ms limit. Results are
 * read from the shadows of the activity and the application and from the UserInfo singleton.
 */
package net.norlanex.mwc15.loginregistration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * Email sign-in as the side menu opens it: a registered, paid visitor lands signed in with the full
 * sync started; short passwords are refused before any call; a wrong password shows the backend's
 * message; an unpaid registration meets the pending-payment dialog, which leads to its registration
 * on the registration site.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Backend backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The context returned by signedOut is the one the launching intent is built with.
        Context app = SignedIn.signedOut();
        backend = Backend.start();
        // setup() runs create, start and resume, so the fields and button exist before signIn
        // looks them up.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(email);
        ((EditText) login.findViewById(R.id.login_user_pass_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private void waitForToast() {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast ends the wait, so a caller expecting a particular toast must reset
                // ShadowToast first if an earlier toast may still be the latest one.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 10000);
    }

    @Test
    public void aPaidVisitorLandsSignedIn() throws Exception {
        // Marks this registration as paid on the backend before signing in; the pending-payment
        // test uses an address without this call.
        RegistrationPaid.set(backend, "ben.okafor@example.com");
        signIn("ben.okafor@example.com", "ben2015");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the assertion below can still consume it with
                // getNextStartedActivity.
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        }, 10000);

        assertEquals(LandingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserInfo.getInstance().isLogged());
        assertEquals("Ben", UserInfo.getInstance().getFirstNames());
        assertEquals("ben2015", UserInfo.getInstance().getPassword());
        // Besides opening the landing screen, the sign-in must have started the SyncCore service
        // with the full sync type.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncCore.class.getName(), sync.getComponent().getClassName());
        assertEquals("full", sync.getStringExtra("syncroType"));
    }

    @Test
    public void aShortPasswordIsRefusedAndAWrongOneGetsTheBackendsMessage() {
        signIn("ben.okafor@example.com", "ben");
        // This is checked right after the click with no waiting, so the length rule is applied on
        // the screen before any request.
        assertEquals(login.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
        // Cleared so that waitForToast below does not return at once on the length toast.
        ShadowToast.reset();

        signIn("ben.okafor@example.com", "ben2014");
        waitForToast();
        assertEquals(login.getString(R.string.login_error_1), ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.getInstance().isLogged());
    }

    @Test
    public void anUnpaidRegistrationMeetsThePendingPaymentDialog() {
        signIn("carla.ruiz@example.com", "carla2015");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                // Waits until the latest alert dialog carries the pending-registration title, not
                // merely until any dialog exists.
                return latest != null && login.getString(R.string.pending_reg_title).equals(shadowOf(latest).getTitle().toString());
            }
        }, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must refuse to be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(login.getString(R.string.pending_payment_message), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the click handler start the next activity before it is read.
        Idle.forMillis(100);
        Intent registration = shadowOf(login).getNextStartedActivity();
        assertEquals(NotPaidMyRegWebView.class.getName(), registration.getComponent().getClassName());
        // The login travels to the web view as the login extra, while the user stays signed out.
        assertEquals("carla.ruiz@example.com", registration.getStringExtra("login"));
        assertFalse(UserInfo.getInstance().isLogged());

        // The registration-site screen is built from the exact intent the dialog started.
        NotPaidMyRegWebView site = Robolectric.buildActivity(NotPaidMyRegWebView.class, registration).setup().get();
        final WebView page = (WebView) site.findViewById(R.id.badge_my_reg_webView);
        final String existing = site.getString(R.string.myreg_existing_account);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the registration to pay, opened with a site token asked for with the credentials
                return shadowOf(page).getLastLoadedUrl().startsWith(existing);
            }
        }, 10000);
    }
}
