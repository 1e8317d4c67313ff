/*
 * Robolectric tests of the in-app account creation screen against a local backend that is started
 * and stopped for each test. The WebView does not really load pages: the tests read the URL it was
 * asked to load, send the site's form themselves with register, and pass the redirect target to
 * the view's WebViewClient through onPageStarted, which is where the activity reacts to the site's
 * pages. page fetches a URL's body so the tests can check what the site serves.
 */
package net.norlanex.mwc15.loginregistration.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * Creating an account on the registration site inside the app: the site's new-account page opens,
 * its terms open outside the app, and once the site finishes the registration the new account is
 * signed in, which its pending payment refuses: the site then shows the registration to pay, and
 * its payment does not go through.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** What the WebView does when the site's form is sent: the POST and its redirect. */
    private static String register(String url, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the page the WebView
        // would open next, can be read.
        post.setInstanceFollowRedirects(false);
        // Enabling output gives the request a body, so HttpURLConnection sends it as a POST.
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static String page(String url) throws Exception {
        // The \A delimiter matches only at the start of the input, so the scanner's single token
        // is the whole body.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void aNewAccountIsRegisteredAndLeftToPay() throws Exception {
        Context app = SignedIn.signedOut();
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent(app, CreateAccountActivity.class)).setup().get();
        final WebView site = (WebView) activity.findViewById(R.id.badge_my_reg_webView);
        WebViewClient client = shadowOf(site).getWebViewClient();
        String newAccount = activity.getString(R.string.myreg_new_account);
        assertEquals(newAccount, shadowOf(site).getLastLoadedUrl());

        // A terms URL starting in the view is handed to an outside viewer with ACTION_VIEW instead
        // of being loaded inside the app.
        client.onPageStarted(site, "http://localhost:" + Backend.PORT + "/myreg/terms", null);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/myreg/terms"));

        String finish = register(newAccount, "firstNames=Gil&lastNames=Moreno&login=gil.moreno%40example.com"
                + "&password=gil2015&companyName=Moreno+Labs&jobTitle=Founder");
        // The finish page makes the activity sign the new account in. Without payment that sign-in
        // is refused, and the view is sent to the existing-account page.
        client.onPageStarted(site, finish, null);
        final String existing = activity.getString(R.string.myreg_existing_account);
        // The redirect happens asynchronously, so this polls for up to 10 seconds until the view
        // was asked to load the existing-account page.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(site).getLastLoadedUrl().startsWith(existing);
            }
        }, 10000);

        String account = shadowOf(site).getLastLoadedUrl();
        assertTrue(page(account).contains("pending payment"));
        // The pay page of the same account, reached by swapping the path, reports that payment
        // could not be completed.
        assertTrue(page(account.replace("/myreg/account", "/myreg/pay")).contains("could not be completed"));
        // After the refused sign-in, no user is stored.
        assertTrue(!UserInfo.getInstance().isLogged());
    }

    @Test
    public void aPaidNewAccountIsSignedInWithItsPassword() throws Exception {
        Context app = SignedIn.signedOut();
        final CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class,
                new Intent(app, CreateAccountActivity.class)).setup().get();
        WebView site = (WebView) activity.findViewById(R.id.badge_my_reg_webView);
        String finish = register(activity.getString(R.string.myreg_new_account), "firstNames=Gil&lastNames=Moreno"
                + "&login=gil.moreno%40example.com&password=gil2015&companyName=Moreno+Labs&jobTitle=Founder");
        // The account is marked paid before the finish page reaches the client, so the sign-in
        // that page triggers succeeds.
        RegistrationPaid.set(backend, "gil.moreno@example.com");
        shadowOf(site).getWebViewClient().onPageStarted(site, finish, null);
        // The sign-in runs asynchronously, so this polls until the activity has started the next
        // screen.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }, 10000);

        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("gil.moreno@example.com", UserInfo.getInstance().getLogin());
        // The stored password is the one typed on the registration form.
        assertEquals("gil2015", UserInfo.getInstance().getPassword());
    }
}
