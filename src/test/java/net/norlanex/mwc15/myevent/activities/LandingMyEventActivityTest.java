/*
 * Checks how My Event shows a received message. Signed in as visitor 1002, the test sends a
 * message to 1001 through SendMessageActivity and waits for that screen to finish. It then signs
 * in as the receiver and opens LandingMyEventActivity. It polls the messaging card's container
 * until one conversation row has been inflated, and checks the sender's name and the unread icon.
 * Finally it follows "show all" into MessagingListMyEventActivity and taps the first row, checking
 * that the conversation intent carries both visitor ids. Each test gets a fresh Backend.
 */
package net.norlanex.mwc15.myevent.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.activities.MessagingActivity;
import net.norlanex.mwc15.networking.activities.SendMessageActivity;
import testsupport.Idle;
import testsupport.SignedIn;

/**
 * My Event of a visitor who got a message: the conversation on the messaging card marked unread,
 * the full list behind "show all", and from there the conversation itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingMyEventActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aReceivedMessageShowsUnreadAndOpensTheConversation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The sending visitor is signed in first. The later SignedIn.as switches the session to
        // the receiving visitor.
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        final SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, new Intent(app, SendMessageActivity.class)
                .putExtra("fromVisitorId", 1002L).putExtra("toVisitorId", 1001L)).setup().get();
        ((EditText) send.findViewById(R.id.subject_text)).setText("Hello");
        ((EditText) send.findViewById(R.id.message_text)).setText("See you at the stand");
        // The send runs asynchronously. The test treats the compose screen finishing as the sign
        // that the message went out.
        send.findViewById(R.id.done_btn).performClick();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        }, 10000);

        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        LandingMyEventActivity myEvent = Robolectric.buildActivity(LandingMyEventActivity.class,
                new Intent(app, LandingMyEventActivity.class)).setup().get();
        final LinearLayout conversations = (LinearLayout) myEvent.findViewById(R.id.my_event_messaging_container);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name-view check tells a real conversation row apart from any other single
                // child of the container.
                return conversations.getChildCount() == 1 && conversations.getChildAt(0).findViewById(R.id.myevent_row_name) != null;
            }
        }, 10000);
        View row = conversations.getChildAt(0);
        assertEquals("Ben Okafor", ((TextView) row.findViewById(R.id.myevent_row_name)).getText().toString());
        // The new-message icon marks the conversation as unread for the receiver.
        assertEquals(View.VISIBLE, row.findViewById(R.id.myevent_row_ico_new_message).getVisibility());

        myEvent.findViewById(R.id.button_my_event_messaging_show_all).performClick();
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the shadow and built here.
        MessagingListMyEventActivity list = Robolectric.buildActivity(MessagingListMyEventActivity.class,
                shadowOf(myEvent).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.my_event_recycler_view);
        // A RecyclerView creates no view holders until it is measured and laid out. This explicit
        // 480 by 1600 pass makes position 0 available.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickable_layout_myevent_general).performClick();

        Intent conversation = shadowOf(list).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), conversation.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(1002L, conversation.getLongExtra("fromVisitorId", -1));
        assertEquals(1001L, conversation.getLongExtra("toVisitorId", -1));
    }
}
