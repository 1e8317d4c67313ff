/*
 * Covers conversations between visitors and with exhibitors, against a fresh Backend for each
 * test. Screens are opened either directly with Robolectric (conversation, next) or through the
 * testsupport Screens helper, whose back returns to the conversation after the compose screen.
 * Messages and meetings are written through SendMessageActivity and MeetingRequestActivity, and
 * each write counts as done when its screen finishes. The test may then switch the signed-in
 * visitor and read the conversation again, waiting on the progress bar or adapter because loading
 * is asynchronous. The offline test clears the active network and checks what each exhibitor's
 * conversation shows then.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
import net.norlanex.mwc15.fragmentdialogutils.WrongTimeSelectedDialog;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.Screens;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * Messaging between two visitors: one sends a message and a meeting request from the conversation,
 * the other sees both in the same conversation and accepts the meeting. A meeting that ends before
 * it starts is refused, and with networking off the compose buttons only offer to turn it on.
 * Offline, each exhibitor's conversation shows its own messages, as last had from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The conversation as the public profile opens it (or, for the receiver, as My Event does). */
    private static MessagingActivity conversation(long from, long to) {
        // Both visitors open the same from/to pair, so both read one conversation. otherVisitorId
        // is always set to from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class);
        intent.putExtra("fromVisitorId", from);
        intent.putExtra("toVisitorId", to);
        intent.putExtra("otherVisitorId", from);
        return Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
    }

    /**
     * Every wait in this class shares the same 10000 limit passed to Idle.until.
     */
    private static void waitFor(Callable<Boolean> condition) {
        Idle.until(condition, 10000);
    }

    private static void finished(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * The progress bar going GONE marks the end of loading. The adapter is returned as it is, and
     * the tests expect null for a conversation with no messages.
     */
    private static RecyclerView.Adapter rowsOnceLoaded(final MessagingActivity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        });
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The row at the position, laid out on a tall screen. */
    private static View row(RecyclerView rows, int position) {
        // The 3000-pixel height gives every position used here a view holder.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 3000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails at once if the last started activity is not of the expected class, then builds the
        // screen from that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills in the compose screen and sends the message. */
    private static void send(SendMessageActivity send, String subject, String message) {
        ((EditText) send.findViewById(R.id.subject_text)).setText(subject);
        ((EditText) send.findViewById(R.id.message_text)).setText(message);
        send.findViewById(R.id.done_btn).performClick();
        // The compose screen finishing is what the send is waited on.
        finished(send);
    }

    @Test
    public void aMessageAndAMeetingReachTheOtherVisitorWhoAcceptsTheMeeting() throws Exception {
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        MessagingActivity ben = conversation(1002, 1001);
        // An empty conversation has no adapter and shows the empty-conversation text.
        assertEquals(null, rowsOnceLoaded(ben));
        assertEquals(View.VISIBLE, ben.findViewById(R.id.no_message_text).getVisibility());

        ben.findViewById(R.id.ic_message_new_message).performClick();
        SendMessageActivity send = next(ben, SendMessageActivity.class);
        send(send, "Payments", "Shall we talk about wallets?");
        assertEquals(send.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast());

        ben.findViewById(R.id.ic_message_new_meeting).performClick();
        MeetingRequestActivity meeting = next(ben, MeetingRequestActivity.class);
        ((EditText) meeting.findViewById(R.id.meeting_request_edit_meeting_name)).setText("Wallets");
        ((EditText) meeting.findViewById(R.id.meeting_request_edit_location)).setText("Hall 8.1");
        // Only the name and location are filled in; the start and end times keep the values the
        // screen sets.
        meeting.findViewById(R.id.done_btn).performClick();
        finished(meeting);

        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        MessagingActivity anna = conversation(1002, 1001);
        final RecyclerView rows = (RecyclerView) anna.findViewById(R.id.recycler_view);
        // The receiver sees two rows, the message and the meeting request, with the meeting at
        // position 1.
        assertEquals(2, rowsOnceLoaded(anna).getItemCount());
        row(rows, 1).findViewById(R.id.main_layout).performClick();
        MeetingDetailActivity detail = next(anna, MeetingDetailActivity.class);
        // Accept is enabled for the visitor who received the meeting request.
        assertTrue(detail.findViewById(R.id.meeting_accept_button).isEnabled());
        detail.findViewById(R.id.meeting_accept_button).performClick();
        finished(detail);
        assertEquals(detail.getString(R.string.meeting_updated_message), ShadowToast.getTextOfLatestToast());

        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        final MessagingActivity again = conversation(1002, 1001);
        final RecyclerView benRows = (RecyclerView) again.findViewById(R.id.recycler_view);
        // The row is measured and laid out again on each poll, so its button text reflects
        // whatever the adapter holds at that moment.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the cached conversation shows first, then the backend's
                return benRows.getAdapter() != null && benRows.getAdapter().getItemCount() == 2
                        && again.getString(R.string.messaging_accepted).equals(
                        ((TextView) row(benRows, 1).findViewById(R.id.card_agenda_row_btn_by_favourite)).getText().toString());
            }
        });
    }

    @Test
    public void theFirstMessageSentReplacesTheEmptyConversationsPlaceholder() throws Exception {
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class);
        intent.putExtra("fromVisitorId", 1002L);
        intent.putExtra("toVisitorId", 1001L);
        // This intent has no otherVisitorId. Opening it through Screens lets Screens.back return
        // to this same conversation later.
        MessagingActivity ben = Screens.open(intent);
        assertEquals(null, rowsOnceLoaded(ben));

        ben.findViewById(R.id.ic_message_new_message).performClick();
        SendMessageActivity send = Screens.next(ben);
        send(send, "Payments", "Shall we talk about wallets?");

        // Back on the earlier conversation screen, its list must refresh to one row and hide the
        // placeholder.
        ben = Screens.back();
        final RecyclerView rows = (RecyclerView) ben.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(View.GONE, ben.findViewById(R.id.no_message_text).getVisibility());
    }

    /** The conversation with the exhibitor, as its detail's message button opens it. */
    private static MessagingActivity exhibitorConversation(long id) {
        // idExhibitor picks the exhibitor. The message icon on its detail screen opens the
        // conversation with it.
        ExhibitorDetailActivity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ExhibitorDetailActivity.class)
                .putExtra("idExhibitor", id));
        Tap.on(detail.findViewById(R.id.ic_message_detail));
        return Screens.next(detail);
    }

    @Test
    public void offlineEachExhibitorsConversationShowsItsOwnMessages() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        // Exhibitor 1 receives one message while the device is online.
        MessagingActivity aurora = exhibitorConversation(1);
        assertEquals(null, rowsOnceLoaded(aurora));
        aurora.findViewById(R.id.ic_message_new_message).performClick();
        SendMessageActivity send = Screens.next(aurora);
        send(send, "Stand visit", "Can we see the X1 on Tuesday?");
        final MessagingActivity sent = Screens.back();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.findViewById(R.id.no_message_text).getVisibility() == View.GONE;
            }
        });

        final MessagingActivity brightwave = exhibitorConversation(2); // no messages
        // Exhibitor 2's empty conversation is loaded to completion online, after exhibitor 1's,
        // before the network is cleared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return brightwave.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                        && brightwave.findViewById(R.id.no_message_text).getVisibility() == View.VISIBLE;
            }
        });
        // With no active network info, the app sees no connection for the rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MessagingActivity again = exhibitorConversation(1);
        rowsOnceLoaded(again);
        assertEquals(View.GONE, again.findViewById(R.id.no_message_text).getVisibility());
        // Offline, exhibitor 1's conversation still shows its own message, not the empty list
        // loaded later for exhibitor 2.
        assertEquals("Stand visit", ((TextView) row((RecyclerView) again.findViewById(R.id.recycler_view), 0)
                .findViewById(R.id.message_title)).getText().toString());
    }

    @Test
    public void aMeetingEndingBeforeItStartsIsRefused() throws Exception {
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingRequestActivity.class);
        intent.putExtra("fromVisitorId", 1002L);
        intent.putExtra("toVisitorId", 1001L);
        MeetingRequestActivity meeting = Robolectric.buildActivity(MeetingRequestActivity.class, intent).setup().get();
        // A 15:00 start and a 14:30 end put the end before the start.
        pickTime(meeting, R.id.meeting_request_edit_start_time, 15, 0);
        pickTime(meeting, R.id.meeting_request_edit_end_time, 14, 30);

        meeting.findViewById(R.id.done_btn).performClick();
        // Gives the dialog fragment time to be added before it is looked up.
        Idle.forMillis(300);
        // The WrongTimeSelectedDialog is shown and done stays visible: the request was refused and
        // the screen stays open.
        assertTrue(meeting.getFragmentManager().findFragmentByTag("Dialog Fragment") instanceof WrongTimeSelectedDialog);
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.done_btn).getVisibility());
    }

    /**
     * Taps the field to open its time picker, sets the hour and minute on the latest dialog, and
     * confirms, as a user would.
     */
    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void withNetworkingOffComposingOffersToTurnItOn() throws Exception {
        // This visitor has networking turned off.
        SignedIn.as(backend, "eva.lind@example.com", "eva2015");
        MessagingActivity eva = conversation(1005, 1001);
        rowsOnceLoaded(eva);

        eva.findViewById(R.id.ic_message_new_message).performClick();
        Idle.forMillis(300);
        // With networking off, tapping compose shows a ToggleNetworkingFragment under the "My
        // Dialogs" tag instead of starting the compose screen.
        assertTrue(eva.getFragmentManager().findFragmentByTag("My Dialogs") instanceof ToggleNetworkingFragment);
        assertEquals(null, shadowOf(eva).getNextStartedActivity());
        // Only showing the offer leaves networking off.
        assertTrue(!UserInfo.getInstance().isNetworkingEnabled());
    }
}
