/*
 * Robolectric tests of the landing dashboard against a local backend that is started before each
 * test and stopped after it. setUp clears the stored user and marks the beacons disclaimer as
 * already shown, so only the tests that reset that flag see the dialog. The event phase is changed
 * by shifting the bundled event days in the app database. landing() destroys earlier landings,
 * builds a new one and waits until it has tiles, and tiles() gathers the text of every visible
 * view under the cards container. tearDown leaves the landings, shuts the MOCA library down and
 * stops the backend, in that order.
 */
package net.norlanex.mwc15.landing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.core.ApplicationState;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.AppData;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * The landing dashboard: the tiles for the event's phase (from the bundled event days), the
 * sign-in state and the connection; the beacons disclaimer once; a tile's tap opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Holds the controller of every landing built in the current test, so each one can be taken
     * through pause, stop and destroy.
     */
    private final List<ActivityController<LandingActivity>> started = new ArrayList<ActivityController<LandingActivity>>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Clears the stored user so no sign-in carries over from an earlier test.
        UserInfo.getInstance(app).removeFromPreferences(app);
        // The flag is set to shown so the disclaimer dialog appears only in the tests that clear
        // it.
        disclaimerShown(true);
    }

    @After
    public void tearDown() {
        leave();
        MOCA.shutdown();
        backend.stop();
    }

    /** The beacons disclaimer shows once per process: a new process hasn't shown it yet. */
    private static void disclaimerShown(boolean shown) throws Exception {
        Field f = LandingActivity.class.getDeclaredField("showMessage");
        // The field is static, so it is written with a null target object.
        f.setAccessible(true);
        f.set(null, shown);
    }

    /** Moves the bundled event days, seeded around today, by a month: to the pre- or the post-event phase. */
    private static void moveEventByAMonth(int months) {
        // The Long literal keeps the product out of int overflow. One month is 30 * 24 * 3600 *
        // 1000 = 2,592,000,000 ms, which is above the int maximum, and months = -1 gives
        // -2,592,000,000.
        long shift = months * 30L * 24 * 3600 * 1000;
        // Both bounds move by the same amount, so each day keeps its length.
        AppData.exec("UPDATE event_day SET runningTimeFrom = runningTimeFrom + ?, runningTimeTo = runningTimeTo + ?", shift, shift);
    }

    /** Leaves the landings started so far (their subscriptions end), as a user leaving the screen. */
    private void leave() {
        for (ActivityController<LandingActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        // Clearing after destroying keeps any controller from being destroyed a second time by a
        // later call or by tearDown.
        started.clear();
    }

    private LandingActivity landing() {
        leave();
        // setup takes the new landing through create, start and resume.
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        started.add(controller);
        final LandingActivity landing = controller.get();
        // Tiles are added asynchronously. The test waits up to 10 seconds for the first one, then
        // idles 500 ms more to give later tiles time to be added.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) landing.findViewById(R.id.cards_container)).getChildCount() > 0;
            }
        }, 10000);
        Idle.forMillis(500);
        return landing;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Hidden views are skipped together with their whole subtree, so a visible child of a
        // hidden parent is left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<String> tiles(LandingActivity landing) {
        return texts(landing.findViewById(R.id.cards_container));
    }

    @Test
    public void duringTheSeededEventTheTilesShowTodaysConferenceSessionAndTheMenuFoodAndTransport() {
        LandingActivity landing = landing();
        List<String> tiles = tiles(landing);
        // The whole tile list is the failure message, so a failed run shows what was actually
        // found.
        assertTrue(tiles.toString(), tiles.contains("The Connected Home"));
        assertTrue(tiles.toString(), tiles.contains("Aurora Mobile"));
        assertTrue(landing.findViewById(R.id.smartfood).isShown());
        assertTrue(landing.findViewById(R.id.smarttransport).isShown());
    }

    @Test
    public void afterTheEventTheTilesShowTheHeaderTheBundledExhibitorsAndTheLastTweet() {
        // Moving the days a month back puts the event in the past, which is the post-event phase.
        moveEventByAMonth(-1);
        LandingActivity landing = landing();
        List<String> tiles = tiles(landing);
        assertTrue(tiles.toString(), tiles.contains(app.getString(R.string.header_banner_post_event_text)));
        assertTrue(tiles.toString(), tiles.contains("Aurora Mobile"));
        assertTrue(tiles.toString(), tiles.contains("Doors open at 8:30 tomorrow. See you in Hall 1!"));
        // The food tile is not shown after the event.
        assertFalse(landing.findViewById(R.id.smartfood).isShown());
    }

    @Test
    public void beforeTheEventTheTilesFollowTheSignInStateAndTheConnection() throws Exception {
        // Moving the days a month ahead gives the pre-event phase, and a signed-out user sees the
        // sign-in card.
        moveEventByAMonth(1);
        assertNotNull("signed out: the sign-in card", landing().findViewById(R.id.card_no_logued_text));

        RegistrationPaid.set(backend); // the network suggests paid visitors only
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        // Shifting by another month puts the days two months ahead, still before the event.
        moveEventByAMonth(1);
        LandingActivity signedIn = landing();
        assertNull(signedIn.findViewById(R.id.card_no_logued_text));
        ViewGroup network = (ViewGroup) signedIn.findViewById(R.id.network_my_profile_container);
        assertTrue("signed in: suggested profiles from the backend", network.getChildCount() > 0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity manager reports being offline. The next
        // landing then shows the no-connection message instead of the tweet.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> offline = tiles(landing());
        assertTrue(offline.toString(), offline.contains(app.getString(R.string.no_connection_message)));
        assertFalse(offline.contains("Doors open at 8:30 tomorrow. See you in Hall 1!"));
    }

    @Test
    public void acceptingTheBeaconsDisclaimerEnablesBeaconsAndSignsTheUserInToMoca() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        // Clearing the flag makes this landing show the disclaimer, as a new process would.
        disclaimerShown(false);
        LandingActivity landing = landing();
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting leads to a MOCA sign-in in the background, so this polls for up to 10 seconds
        // until a user appears.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MOCA.getInstance().getUser() != null;
            }
        }, 10000);
        // The default is false, so only a stored true passes.
        assertTrue(app.getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE).getBoolean("beacons_enabled", false));
        assertTrue(MOCA.initialized());
        assertEquals("51001", MOCA.getInstance().getUser().getId());
        assertEquals("MOCA sees the app in the foreground", ApplicationState.Active, MOCA.getLibContext().getApplicationState());
        assertSame(landing, MOCA.getLibContext().getTopLevelActivity());
    }

    @Test
    public void decliningTheDisclaimerLeavesBeaconsOff() throws Exception {
        disclaimerShown(false);
        landing();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle.forMillis(200);
        // The default is true, so this passes only if declining stored false.
        assertFalse(app.getSharedPreferences("beacons_prefs", Context.MODE_PRIVATE).getBoolean("beacons_enabled", true));
        assertFalse(MOCA.initialized());
    }

    @Test
    public void aTileRowOpensItsScreen() {
        LandingActivity landing = landing();
        // findViewById returns the first clickable row in the hierarchy. Tapping it starts the
        // exhibitor detail screen with a positive exhibitor id.
        landing.findViewById(R.id.clickable_layout).performClick();
        Idle.forMillis(200);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(ExhibitorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("idExhibitor", 0) > 0);
    }
}
