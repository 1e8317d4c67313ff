/*
 * Robolectric tests that deliver pushes through the push library's PushManager and check the app's
 * notification factory. push sends a message that carries only an alert and returns the id that
 * deliverPush reports, which is -1 when no notification is posted. opens finds the posted
 * notification by that id and reads the intent saved in its content PendingIntent.
 */
package net.norlanex.mwc15.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push becomes a notification, through the app's factory, only for a signed-in user; it opens
 * the MWC info page for "MWC Updates:" alerts and My Event for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedOut() {
        // Removes the stored user so each test starts signed out.
        UserInfo.getInstance(app).removeFromPreferences(app);
    }

    private int push(String alert) {
        Bundle extras = new Bundle();
        extras.putString(PushMessage.EXTRA_ALERT, alert);
        return UAirship.shared().getPushManager().deliverPush(new PushMessage(extras));
    }

    private Intent opens(int id) {
        // getSavedIntent returns the Intent the notification's PendingIntent was made from.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOpensTheScreenItNamesOnlyWhenSignedIn() {
        assertEquals("signed out: no notification", -1, push("Your meeting was accepted"));

        // A PAID registration status alone counts as signed in here.
        UserInfo.getInstance().setRegStatus("PAID");
        Intent myEvent = opens(push("Your meeting was accepted"));
        assertEquals("net.norlanex.mwc15.myevent.activities.LandingMyEventActivity", myEvent.getComponent().getClassName());
        assertTrue(myEvent.getBooleanExtra("notification", false));

        // The "MWC Updates:" prefix picks the info web page and its url extra; other alerts open
        // My Event with the notification flag set.
        Intent info = opens(push("MWC Updates: doors open at 8:30"));
        assertEquals("net.norlanex.mwc15.mwlive.MwcInfoWebViewActivity", info.getComponent().getClassName());
        assertEquals("http://events.example/publications/inbox/", info.getStringExtra("url"));
    }

    @Test
    public void anEarlierNotificationStillOpensAfterALaterOne() throws Exception {
        UserInfo.getInstance().setRegStatus("PAID");
        int first = push("Your meeting was accepted");
        // A second push is posted so the first notification's PendingIntent can be checked after a
        // later one exists.
        push("You have a new message");

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(first)
                .contentIntent.send(); // the user taps the first notification
        assertEquals("net.norlanex.mwc15.myevent.activities.LandingMyEventActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
