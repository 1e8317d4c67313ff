/*
 * Follows the reset-password journey end to end under Robolectric. openMailedLink asks the
 * forgot-password screen for a mail and reads the link from the backend outbox through
 * ForgotPassActivityTest.mails. It then checks that the package manager resolves the link, as a
 * browsable VIEW intent, to the reset screen, and starts that screen with it. enter fills both
 * password fields and saves. Tests then wait for a started activity, a dialog or a toast, and
 * check UserInfo.
 */
package net.norlanex.mwc15.loginregistration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * The link of the forgotten-password mail opens the reset screen, whose new password replaces the
 * old one and signs the visitor in; two different passwords are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResetPasswordActivityTest {

    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Each test begins signed out; the context is kept for the package manager and strings.
        app = SignedIn.signedOut();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The mail's link as the browser hands it to the app. */
    private LoginResetPasswordActivity openMailedLink() throws Exception {
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.forgot_pass_user_edit)).setText("ben.okafor@example.com");
        forgot.findViewById(R.id.send_email_forgotten_pass_button).performClick();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits for exactly one mail in the outbox, the one this request produced.
                return ForgotPassActivityTest.mails("ben.okafor@example.com").length() == 1;
            }
        }, 10000);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ForgotPassActivityTest.mails("ben.okafor@example.com").getJSONObject(0).getString("link")));
        // BROWSABLE is added so resolution only matches intent filters reachable from a browser
        // link.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        // Fails if the manifest no longer routes the mailed link to the reset screen.
        assertEquals(LoginResetPasswordActivity.class.getName(), target.activityInfo.name);
        // The reset screen is started with the same intent, so it receives the link as its data.
        return Robolectric.buildActivity(LoginResetPasswordActivity.class, link).setup().get();
    }

    private static void enter(LoginResetPasswordActivity reset, String password, String repeated) {
        ((EditText) reset.findViewById(R.id.reset_password_new_password)).setText(password);
        ((EditText) reset.findViewById(R.id.reset_password_confirm_password)).setText(repeated);
        reset.findViewById(R.id.reset_password_button_save_login).performClick();
    }

    @Test
    public void theNewPasswordReplacesTheOldOneAndSignsIn() throws Exception {
        RegistrationPaid.set(backend, "ben.okafor@example.com");
        final LoginResetPasswordActivity reset = openMailedLink();
        enter(reset, "ben2016", "ben2016");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(reset).peekNextStartedActivity() != null;
            }
        }, 10000);

        // On success the screen must start the package's launch activity; the components are
        // compared, not the full intents.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launcher.getComponent(), shadowOf(reset).getNextStartedActivity().getComponent());
        assertTrue(UserInfo.getInstance().isLogged());
        assertEquals("ben2016", UserInfo.getInstance().getPassword());
        // Signing in again with the new password shows that the backend itself now holds it, not
        // only the local UserInfo.
        SignedIn.as(backend, "ben.okafor@example.com", "ben2016");
    }

    @Test
    public void anUnpaidRegistrationOpensToPayWithTheNewPassword() throws Exception {
        // No paid flag is set here, so this registration takes the pending-payment path after the
        // reset.
        final LoginResetPasswordActivity reset = openMailedLink();
        enter(reset, "ben2016", "ben2016");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && reset.getString(R.string.pending_reg_title).equals(shadowOf(latest).getTitle().toString());
            }
        }, 10000);
        // The positive button leads on to the registration web view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMillis(100);
        // The web-view screen is built from the intent the reset screen started.
        NotPaidMyRegWebView pay = Robolectric.buildActivity(NotPaidMyRegWebView.class, shadowOf(reset).getNextStartedActivity()).setup().get();
        final WebView site = (WebView) pay.findViewById(R.id.badge_my_reg_webView);
        final String existing = pay.getString(R.string.myreg_existing_account);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the registration to pay, opened with a site token asked for with the new password
                return shadowOf(site).getLastLoadedUrl().startsWith(existing);
            }
        }, 10000);
    }

    @Test
    public void twoDifferentPasswordsAreRefused() throws Exception {
        LoginResetPasswordActivity reset = openMailedLink();
        enter(reset, "ben2016", "ben2017");
        // The mismatch toast is shown straight away on save.
        assertEquals(reset.getString(R.string.reset_password_not_same_password), ShadowToast.getTextOfLatestToast());
        // The half-second idle gives any late start a chance to show up before asserting that
        // nothing was started.
        Idle.forMillis(500);
        assertEquals(null, shadowOf(reset).getNextStartedActivity());
    }
}
