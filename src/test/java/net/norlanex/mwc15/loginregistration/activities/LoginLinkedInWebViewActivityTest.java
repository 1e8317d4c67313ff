/*
 * Exercises LinkedIn sign-in without a browser. The activity loads the authorization URL into its
 * WebView. The test then posts the provider's sign-in form to that same URL, echoing the
 * client_id, state and redirect_uri from its query. It hands the 302 Location it gets back to the
 * WebView's client, as the page would during navigation. What follows is read from the next
 * started activity, from a toast, or from the UserInfo singleton.
 */
package net.norlanex.mwc15.loginregistration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * LinkedIn sign-in: the provider's page in the WebView redirects to the callback, whose code becomes
 * a token and the member's id; a member linked to a registration lands signed in, another one first
 * links their registration by e-mail and password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLinkedInWebViewActivityTest {

    private Backend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Kept as a field because the tests read strings and the connectivity service from it.
        app = SignedIn.signedOut();
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in on the provider's page loaded in the WebView (the form it shows) and follows its redirect. */
    private static LoginLinkedInWebViewActivity signInOnLinkedIn(String email, String password) throws Exception {
        // A fresh activity is built and set up, so its WebView has already loaded the
        // authorization URL before the form is posted.
        return signInOnLinkedIn(Robolectric.buildActivity(LoginLinkedInWebViewActivity.class).setup().get(), email, password);
    }

    private static LoginLinkedInWebViewActivity signInOnLinkedIn(LoginLinkedInWebViewActivity activity, String email, String password)
            throws Exception {
        WebView page = (WebView) activity.findViewById(R.id.login_webview);
        // The last URL loaded is the authorization request; its query supplies the values the form
        // must echo back.
        Uri authorization = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The email and redirect_uri are URL-encoded but the password is inserted as is, so only
        // passwords without form-reserved characters can be used here.
        String form = "client_id=" + authorization.getQueryParameter("client_id")
                + "&state=" + authorization.getQueryParameter("state")
                + "&redirect_uri=" + URLEncoder.encode(authorization.getQueryParameter("redirect_uri"), "UTF-8")
                + "&session_key=" + URLEncoder.encode(email, "UTF-8") + "&session_password=" + password + "&action=allow";
        // The form goes to the authorization URL with its query stripped.
        HttpURLConnection post = (HttpURLConnection) new URL(authorization.buildUpon().clearQuery().build().toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // Anything other than a 302 fails here rather than later on a missing Location.
        assertEquals(302, post.getResponseCode());
        // Passing the Location to shouldOverrideUrlLoading lets the activity's own client handle
        // the callback URL as it would during navigation.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, post.getHeaderField("Location"));
        return activity;
    }

    private static Intent nextStarted(final Activity activity) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek keeps the intent queued so that it can be returned below.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }, 10000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLinkedMemberLandsSignedIn() throws Exception {
        // The registration is marked as paid first, so the linked member's sign-in can reach the
        // landing screen.
        RegistrationPaid.set(backend, "anna.berg@example.com");
        LoginLinkedInWebViewActivity activity = signInOnLinkedIn("anna.berg@example.com", "linkedin-anna");

        assertEquals(LandingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("Anna", UserInfo.getInstance().getFirstNames());
        // A non-empty LinkedIn token shows the callback's code was turned into a token.
        assertTrue(UserInfo.getInstance().getTokenLinkedIn().length() > 0);
    }

    @Test
    public void aSignedInVisitorRetriesAfterAMemberLinkedElsewhere() throws Exception {
        // Signs in by email first, so a session already exists when the other member arrives.
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        LoginLinkedInWebViewActivity activity = signInOnLinkedIn("ben.okafor@example.com", "linkedin-ben");
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the latest one.
                return ShadowToast.showedToast(app.getString(R.string.login_error_11));
            }
        }, 10000);

        // the visitor stays on the screen and signs in with their own member
        signInOnLinkedIn(activity, "anna.berg@example.com", "linkedin-anna");
        // On the second round, which reads the URL last loaded into the same WebView, the same
        // activity must now start the landing screen.
        assertEquals(LandingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void anotherMemberLinksTheirRegistrationFirst() throws Exception {
        RegistrationPaid.set(backend, "ben.okafor@example.com");
        Intent validation = nextStarted(signInOnLinkedIn("ben.okafor@example.com", "linkedin-ben"));
        // A member with no linked registration is sent to the mail-validation screen first.
        assertEquals(LoginLinkedInMailValidationActivity.class.getName(), validation.getComponent().getClassName());
        final LoginLinkedInMailValidationActivity link = Robolectric.buildActivity(LoginLinkedInMailValidationActivity.class, validation).setup().get();

        ((EditText) link.findViewById(R.id.login_linkedin_username_validation)).setText("ben.okafor@example.com");
        // The first button submits the e-mail alone; the wait below is for the password field to
        // appear.
        link.findViewById(R.id.login_button_container).performClick();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the e-mail alone is not enough: the password step appears
                return link.findViewById(R.id.login_linkedin_password_validation).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        ((EditText) link.findViewById(R.id.login_linkedin_password_validation)).setText("ben2015");
        // The second button submits the e-mail and password together.
        link.findViewById(R.id.validation_button_container).performClick();

        assertEquals(LandingActivity.class.getName(), nextStarted(link).getComponent().getClassName());
        assertEquals("Ben", UserInfo.getInstance().getFirstNames());
        // The stored LinkedIn id must equal the exact id the backend returns for this member.
        assertEquals("li-ben-3Kp9", UserInfo.getInstance().getIdLinkedIn());
    }

    @Test
    public void linkingARegistrationOfflineShowsTheErrorAndThePasswordStep() throws Exception {
        Intent validation = nextStarted(signInOnLinkedIn("ben.okafor@example.com", "linkedin-ben"));
        LoginLinkedInMailValidationActivity link = Robolectric.buildActivity(LoginLinkedInMailValidationActivity.class, validation).setup().get();
        // With no active network info, the app finds itself offline before the e-mail is
        // submitted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((EditText) link.findViewById(R.id.login_linkedin_username_validation)).setText("ben.okafor@example.com");
        link.findViewById(R.id.login_button_container).performClick();
        // This is checked without waiting: offline, the submit shows the generic error at once and
        // still reveals the password field.
        assertEquals(app.getString(R.string.undefined_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, link.findViewById(R.id.login_linkedin_password_validation).getVisibility());
    }
}
