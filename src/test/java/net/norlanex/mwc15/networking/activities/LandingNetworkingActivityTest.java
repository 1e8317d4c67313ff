/*
 * Tests the networking home screen. Each test builds the screen fresh after a Backend starts, paid
 * registration is set and a visitor signs in. theSuggestions polls the profile card until six
 * suggested visitors are shown. turnOff taps the NetworkingSwitch and confirms its
 * ToggleNetworkingFragment dialog. The tests then check the switch, UserInfo and the backend's
 * stored profile; or, by routing the save endpoint to a fixed reply, they check that a failed save
 * leaves networking on and shows an error toast. The last test holds the backend's VisitorModule
 * lock to keep a save pending while the screen goes to the background and back.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

import backend.Backend;
import backend.VisitorModule;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.customviews.NetworkingSwitch;
import net.norlanex.mwc15.networking.dialogs.ToggleNetworkingFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * The networking home: the own profile card, six suggested visitors, the filter buttons and the
 * help; turning networking off through the switch's dialog saves it to the backend, and a save the
 * backend refuses leaves it on and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingNetworkingActivityTest {

    private Backend backend;
    private LandingNetworkingActivity landing;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        RegistrationPaid.set(backend); // the network lists paid visitors only
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        landing = Robolectric.buildActivity(LandingNetworkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LandingNetworkingActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The profile card's suggested visitors, once all six have arrived. */
    private LinearLayout theSuggestions() {
        // Waits for exactly six children; fewer means the suggestions are still arriving.
        final LinearLayout suggestions = (LinearLayout) landing.findViewById(R.id.network_my_profile_container);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getChildCount() == 6;
            }
        }, 10000);
        return suggestions;
    }

    @Test
    public void theHomeShowsTheProfileSuggestionsFiltersAndHelp() {
        assertEquals("Ben Okafor", ((TextView) landing.findViewById(R.id.network_landing_my_profile_name)).getText().toString());
        LinearLayout suggestions = theSuggestions();

        // The role filter opens the multiple-choice filter screen with "Role" as its entity.
        landing.findViewById(R.id.card_row_btn_by_role).performClick();
        Intent filter = shadowOf(landing).getNextStartedActivity();
        assertEquals(MultipleFilterSelectionActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("Role", filter.getStringExtra("entity"));

        landing.findViewById(R.id.networking_help).performClick();
        NetworkingHelpActivity help = Robolectric.buildActivity(NetworkingHelpActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        // Help only has to show some text, not a particular wording.
        assertFalse(TextUtils.isEmpty(((TextView) help.findViewById(R.id.help_text)).getText()));
    }

    /** Taps the networking switch and agrees in its dialog to turn networking off. */
    private NetworkingSwitch turnOff() {
        NetworkingSwitch optIn = (NetworkingSwitch) landing.findViewById(R.id.networking_switch);
        // Networking starts enabled for this visitor, so the tap asks to turn it off.
        assertTrue(optIn.isChecked());
        optIn.performClick();
        // Gives the dialog fragment time to be added before it is looked up by its tag.
        Idle.forMillis(200);
        // "Dialog Fragment" is the tag the other tests also poll to see the dialog close.
        ToggleNetworkingFragment dialog = (ToggleNetworkingFragment) landing.getFragmentManager().findFragmentByTag("Dialog Fragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return optIn;
    }

    @Test
    public void networkingIsTurnedOffThroughTheSwitch() throws Exception {
        final NetworkingSwitch optIn = turnOff();
        // The switch turns off asynchronously after the dialog is confirmed, so its state is
        // polled.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !optIn.isChecked();
            }
        }, 10000);

        assertFalse(UserInfo.getInstance().isNetworkingEnabled());
        // 1002 is the signed-in visitor's id in the backend, whose stored flag must be false too.
        assertFalse(EditProfileActivityTest.backendProfile(1002).getBoolean("networkingEnabled"));
    }

    /** Turning networking off through the switch's dialog, the backend answering the save with the reply. */
    private void turnOffAnswered(final Backend.Response reply) {
        // Replaces the backend's save handler for the rest of the test, so every save gets the
        // given reply.
        backend.route("/profile/1/save", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                return reply;
            }
        });
        NetworkingSwitch optIn = turnOff();
        // The dialog closing marks the end of the save attempt. Only then are the toast and the
        // switch checked.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return landing.getFragmentManager().findFragmentByTag("Dialog Fragment") == null;
            }
        }, 10000);

        assertEquals(landing.getString(R.string.error_handle_optin), ShadowToast.getTextOfLatestToast());
        assertTrue(optIn.isChecked());
    }

    @Test
    public void aSaveFailingWithAnHttpErrorLeavesNetworkingOnAndSaysSo() {
        // The save gets an HTTP 500 with a plain-text body.
        turnOffAnswered(Backend.Response.text(500, "text/plain", "unavailable"));
    }

    @Test
    public void aSaveTheBackendRefusesLeavesNetworkingOnAndSaysSo() throws Exception {
        // A JSON reply whose success flag is false and whose responseData carries code 404. This
        // is a refusal inside the body rather than through the HTTP status.
        turnOffAnswered(Backend.Response.json(new JSONObject().put("success", false)
                .put("responseData", new JSONObject().put("code", 404))));
    }

    @Test
    public void aSuggestedVisitorTakenAsContactShowsAsContact() {
        LinearLayout suggestions = theSuggestions();
        ImageView contact = (ImageView) suggestions.getChildAt(0).findViewById(R.id.fav_image_session_visitor);
        Tap.on(contact);
        // getCreatedFromResId tells which drawable resource the image now shows. The contact-on
        // icon means the tap took effect at once.
        assertEquals(R.drawable.ic_contact_on, shadowOf(contact.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void networkingTurnedOnStaysOnWhenTheAppReturnsWhileItIsSaved() throws Exception {
        // Starting with networking off means the tap turns it on.
        UserInfo.getInstance().setNetworkingEnabled(false);
        ActivityController<LandingNetworkingActivity> screen = Robolectric.buildActivity(LandingNetworkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LandingNetworkingActivity.class)).setup();
        NetworkingSwitch optIn = (NetworkingSwitch) screen.get().findViewById(R.id.networking_switch);
        // The pause, stop, start, resume round trip has to happen while the save is still pending.
        // The checks that follow show that the change survives the return and that the save still
        // reaches the backend.
        synchronized (backend.module(VisitorModule.class)) { // the backend holds the save meanwhile
            optIn.performClick();
            Idle.forMillis(200);
            screen.pause().stop().start().resume(); // the app goes to the background and comes back
        }
        assertTrue(UserInfo.getInstance().isNetworkingEnabled());
        final LandingNetworkingActivity landing = screen.get();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return landing.getFragmentManager().findFragmentByTag("Dialog Fragment") == null;
            }
        }, 10000);
        // Once the dialog is gone, the switch and the backend both show networking on.
        assertTrue(optIn.isChecked());
        assertTrue(EditProfileActivityTest.backendProfile(1002).getBoolean("networkingEnabled"));
    }
}
