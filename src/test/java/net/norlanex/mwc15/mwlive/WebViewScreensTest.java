/*
 * Checks two web view screens against a local Backend. Each screen is opened with a "url" extra
 * read from a string resource. The URL the WebView last loaded is read through Robolectric's
 * ShadowWebView, and fetch confirms the backend really serves that page. The WebViewClient
 * callbacks are called by hand, which checks the loader and reload button, how links are handled,
 * and the back, home, reload and close buttons. Each test's backend listens on a free port, and
 * fetch rewrites the loaded URL's port to it.
 */
package net.norlanex.mwc15.mwlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import net.norlanex.mwc15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

/**
 * The MWC info and MW Live web views: the page of their "url" extra, links kept inside, and the
 * back, home and reload buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    private Backend backend;
    private int port;

    @Before
    public void start() throws Exception {
        // Binding to port 0 lets the system pick a free port. The socket is closed at once so the
        // backend can bind the same port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        backend = Backend.start(port, "app", "app");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The page as the backend serves it at the address the web view was given (on this test's port). */
    private String fetch(String url) throws Exception {
        // The string resources name Backend.PORT, but this test's backend listens on the chosen
        // port. Only the host-and-port prefix is swapped; the path stays unchanged.
        url = url.replace("localhost:" + Backend.PORT + "/", "localhost:" + port + "/");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test here instead of returning an error page.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String page = scanner.next();
        in.close();
        return page;
    }

    /**
     * Builds the screen with its "url" extra taken from the given resource and runs it through
     * setup (create, start, resume). By the time it returns, the screen has already asked the web
     * view to load the page.
     */
    private static <T extends Activity> T open(Class<T> screen, int urlSetting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("url", RuntimeEnvironment.getApplication().getString(urlSetting));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void mwcInfoShowsTheInfoPage() throws Exception {
        MwcInfoWebViewActivity activity = open(MwcInfoWebViewActivity.class, R.string.mwc_info_url);
        WebView webView = (WebView) activity.findViewById(R.id.login_webview);

        // The shadow records the URL handed to loadUrl, and the web view itself makes no network
        // call. That is why fetch checks the page separately.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://localhost:18080/pages/info.html", url);
        assertTrue(fetch(url).contains("<h1>Event information</h1>"));
    }

    @Test
    public void linksStayInsideAndTheButtonsNavigate() throws Exception {
        MwLiveWebViewActivity activity = open(MwLiveWebViewActivity.class, R.string.url_show_daily);
        WebView webView = (WebView) activity.findViewById(R.id.login_webview);
        ShadowWebView shadow = shadowOf(webView);
        String start = shadow.getLastLoadedUrl();
        assertTrue(fetch(start).contains("<h1>Show daily</h1>"));

        // the page finished loading: the loader goes, reload is offered
        shadow.getWebViewClient().onPageStarted(webView, start, null);
        // Before the page finishes, reload is INVISIBLE. Afterwards the progress bar is GONE and
        // reload is VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mwc_mwlive_app_activity_register_reload).getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, start);
        assertEquals(View.GONE, activity.findViewById(R.id.mwc_mwlive_activity_register_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mwc_mwlive_app_activity_register_reload).getVisibility());

        // a link of the page opens in the same web view
        String link = "http://localhost:18080/pages/news.html";
        // Returning true means the client handled the link itself and loaded it in this web view
        // instead of passing it on.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        assertTrue(fetch(link).contains("<h1>Latest news</h1>"));

        // back steps through the web view's history only, and only when there is some
        activity.findViewById(R.id.mwc_mwlive_app_activity_register_back).performClick();
        // With an empty history the back button does not call goBack. The two pushed entries give
        // it one step back, so exactly one call is recorded.
        assertEquals(0, shadow.getGoBackInvocations());
        shadow.pushEntryToHistory(start);
        shadow.pushEntryToHistory(link);
        activity.findViewById(R.id.mwc_mwlive_app_activity_register_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());

        activity.findViewById(R.id.mwc_mwlive_app_activity_register_home).performClick();
        // Home loads the start URL from the extra again, not the previous history entry.
        assertEquals(start, shadow.getLastLoadedUrl());

        activity.findViewById(R.id.mwc_mwlive_app_activity_register_reload).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // The header's back arrow finishes the activity instead of navigating the web view.
        activity.findViewById(R.id.back_header_webview).performClick();
        assertTrue(activity.isFinishing());
    }
}
