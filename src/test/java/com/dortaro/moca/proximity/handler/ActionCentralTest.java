/*
 * Loads the proximity section of the backend's moca.json into ProximityData, looks up campaign
 * actions by id and fires them through ActionCentral. It then reads the outcome from Robolectric
 * shadows: started activity intents, toasts, notifications and instance symbols. Whether the
 * screen is resumed or paused decides between the foreground and background path.
 */
package com.dortaro.moca.proximity.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.proximity.ProximityData;
import com.dortaro.moca.proximity.Situation;
import com.dortaro.moca.ui.WebPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Fired campaign actions reach their result through the default handler: in the foreground a web
 * page, HTML or a toast; in the background a local push; tags go to the instance. Actions within
 * 5 s of the last one are dropped unless they come from a clicked push.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionCentralTest {

    private Application app;
    private ProximityData data;
    private ActivityController<Activity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MOCA.initializeSDK(app);
        data = new ProximityData(new JSONObject(Backend.data("moca.json")).getJSONObject("proximity").toString());
        // setup() takes the activity to resumed, which puts the app in the foreground for the
        // tests that don't pause it.
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        MOCA.shutdown();
    }

    /**
     * Uses a fresh ActionCentral for each fire, so the four fires of the first test are not
     * dropped by the 5 s window that the shared instance of the last test runs into.
     */
    private void fire(String experienceId, Situation situation) {
        data.findActionById(experienceId).fire(situation, new ActionCentral(MOCA.getLibContext()));
    }

    @Test
    public void foregroundActionsShowTheirPageHtmlOrMessage() {
        fire("e-hall1-welcome", Situation.ProximityEvent);
        // getNextStartedActivity pops the oldest started intent, so each read sees only what the
        // fire before it started.
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:18080/moca/pages/hall1", page.getStringExtra("com.dortaro.moca.ui.ACTION_URL"));
        assertEquals("e-hall1-welcome", page.getStringExtra("com.dortaro.moca.ui.ACTION_ID"));

        fire("e-stage-agenda", Situation.ProximityEvent);
        Intent html = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(html.getStringExtra("com.dortaro.moca.ui.ACTION_EMBEDDED_HTML").contains("Keynote stage"));

        fire("e-fira-goodbye", Situation.ProximityEvent);
        assertEquals("Thanks for visiting. See you tomorrow!", ShadowToast.getTextOfLatestToast());

        fire("e-hall2-tag", Situation.ProximityEvent);
        // A tag action writes the tag where the instance reads it back as the symbol
        // "tag.visitedHall2".
        assertEquals("yes", MOCA.getInstance().getSymbolValue("tag.visitedHall2"));
    }

    @Test
    public void inTheBackgroundAPageActionSendsItsAlertAsLocalPush() {
        // Pausing the only activity leaves the app in the background, so the page action is sent
        // as a notification tagged with its experience id and id 0.
        screen.pause();
        fire("e-hall1-welcome", Situation.ProximityEvent);

        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(nm).getNotification("e-hall1-welcome", 0);
        assertEquals("Welcome to Hall 1. See what is on today.", shadowOf(push).getContentText());
    }

    @Test
    public void actionsWithinFiveSecondsOfTheLastAreDroppedUnlessFromAPush() {
        ActionCentral central = new ActionCentral(MOCA.getLibContext());
        data.findActionById("e-hall1-welcome").fire(Situation.ProximityEvent, central);
        // Drains the first page's intent so that the next check sees only what the second fire
        // started.
        shadowOf(screen.get()).getNextStartedActivity();

        data.findActionById("e-stage-agenda").fire(Situation.ProximityEvent, central);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // PushClicked bypasses the 5 s window, so the same action now starts its page.
        data.findActionById("e-stage-agenda").fire(Situation.PushClicked, central);
        assertFalse(shadowOf(screen.get()).getNextStartedActivity() == null);
    }
}
