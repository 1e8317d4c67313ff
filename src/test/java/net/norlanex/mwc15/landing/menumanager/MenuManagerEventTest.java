/*
 * Robolectric tests of the side menu, used from a landing activity against a local backend, with
 * each test starting without a stored user. openLanding destroys any earlier landing before
 * building a new one. tap opens a menu item and returns the intent it started, or null when the
 * item showed a dialog instead. The logout tests call logout, which confirms the dialog, and then
 * waitSignedOut, which polls the background work until the user is signed out and then checks the
 * menu label and the push alias.
 */
package net.norlanex.mwc15.landing.menumanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dortaro.moca.MOCA;
import com.urbanairship.UAirship;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsHomeActivity;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.moca.MOCAUtils;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.myevent.activities.LandingMyEventActivity;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.activities.WebViewPartnerAppActivity;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.AppServices;
import testsupport.Idle;
import testsupport.Screens;
import testsupport.SignedIn;

/**
 * The side menu of every screen: it routes to the screens, gates those that need a sign-in or a
 * connection, lists the partner apps of the database, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerEventTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private ActivityController<LandingActivity> controller;
    private LandingActivity landing;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfo.getInstance(app).removeFromPreferences(app);
        online = connectivity().getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // Every test has to call openLanding, because controller stays null until then.
        controller.pause().stop().destroy();
        backend.stop();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void openLanding() {
        // The earlier landing is destroyed first, so only one landing runs at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(LandingActivity.class).setup();
        landing = controller.get();
        Idle.forMillis(500);
    }

    /**
     * A null result means nothing was started, which is how the tests spot a gating dialog.
     */
    private Intent tap(int id) {
        Screens.tapSideMenu(landing, id);
        Idle.forMillis(200);
        return shadowOf(landing).getNextStartedActivity();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void itemsOpenTheirScreensOrTheDialogThatGatesThem() throws Exception {
        openLanding();
        assertEquals(ExhibitorsHomeActivity.class.getName(), tap(R.id.exhibitors).getComponent().getClassName());

        // While signed out, My event starts nothing. The dialog's positive button opens login,
        // with the My event intent nested under "intent" as the screen to continue to.
        assertNull("signed out: My event asks to sign in", tap(R.id.myevent));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMillis(200);
        Intent login = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LandingMyEventActivity.class.getName(),
                ((Intent) login.getParcelableExtra("intent")).getComponent().getClassName());

        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        // Signed in but offline, networking is gated by the no-connection dialog.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertNull("offline: networking says there is no connection", tap(R.id.networking));
        assertEquals(app.getString(R.string.no_connection_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void thePartnerAppsOfTheDatabaseOpenInTheWebView() {
        openLanding();
        View aurora = null;
        android.view.ViewGroup list = (android.view.ViewGroup) landing.findViewById(R.id.scrollview_content);
        // Every menu row is scanned. If none matches, aurora stays null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Aurora Mobile".equals(((TextView) list.getChildAt(i).findViewById(R.id.partner_app_menu_item_id)).getText().toString())) {
                aurora = list.getChildAt(i);
            }
        }
        aurora.performClick();
        Idle.forMillis(200);
        Intent web = shadowOf(landing).getNextStartedActivity();
        assertEquals(WebViewPartnerAppActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://localhost:18080/partnerapps/"));
        assertTrue(web.getBooleanExtra("menu", false));
        // The tap also records the partner app's id as the user's temporary partner app id.
        assertEquals(Long.valueOf(1), UserInfo.getInstance().getPartnerAppTempId());
    }

    private void logout() {
        landing.findViewById(R.id.sidemenu_logout).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.forMillis(200);
    }

    private void waitSignedOut() {
        // Logout finishes in the background, so this polls for up to 20 seconds before checking
        // the UI.
        AppServices.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserInfo.getInstance().isLogged();
            }
        }, 20000);
        assertEquals(app.getString(R.string.sidemenu_login), ((TextView) landing.findViewById(R.id.attendee)).getText().toString());
        // After sign-out the push alias is empty.
        assertEquals("", UAirship.shared().getPushManager().getAlias());
    }

    @Test
    public void aFailedUploadAsksToDropTheChangesInsteadOfUploadingAgainAndAgain() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        GetExhibitorsHomeFactory.getInstance().setContext(app);
        // Toggling a favourite while signed in leaves a pending change for logout to upload.
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(2L);
        openLanding();
        // The backend is stopped after the landing opens, so the upload that logout starts fails.
        backend.stop();
        logout();
        // The confirmation dialog is kept so the next dialog can be told apart from it.
        final AlertDialog confirm = dialog();
        AppServices.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a different dialog, the one offering to drop the changes, while the
                // user is still signed in.
                return dialog() != confirm && dialog().isShowing();
            }
        }, 20000);
        assertTrue(UserInfo.getInstance().isLogged());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitSignedOut();
    }

    @Test
    public void logoutUploadsPendingChangesOrAsksToDropThemOffline() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        openLanding();
        // With nothing pending, logout signs out without starting an upload dialog.
        logout();
        waitSignedOut();

        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        GetExhibitorsHomeFactory.getInstance().setContext(app);
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(2L);
        // Signing in to MOCA as well means logout also has to sign the MOCA user out.
        MOCAUtils.signIn(app);
        openLanding();
        logout();
        // Online with pending changes, logout starts the SyncCore service. peek leaves the service
        // in the queue for the assertion that follows.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        }, 10000);
        assertEquals("online: the changes are uploaded first", SyncCore.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        waitSignedOut();
        assertNull("signed out of MOCA too", MOCA.getInstance().getUser());

        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(3L);
        openLanding();
        // Offline, logout cannot upload, so it asks whether to drop the changes.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        logout();
        Idle.forMillis(300);
        assertTrue("offline: still signed in until the user drops the changes", UserInfo.getInstance().isLogged());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitSignedOut();
        assertFalse(UserInfo.getInstance().isLogged());
    }
}
