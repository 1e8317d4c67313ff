/*
 * Calls LoginRestService.postUserLogin directly against a local backend started for each test. The
 * paid case goes through SignedIn.as and checks what the call leaves in UserInfo and in the
 * UAirship push manager. Refused cases go through refusal, which registers a SignedIn.Reply on the
 * default EventBus, posts a login body and waits for the first event. It then returns the error
 * code that event carries.
 */
package net.norlanex.mwc15.loginregistration.restservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.urbanairship.UAirship;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Backend;
import de.greenrobot.event.EventBus;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.singletones.Enums;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.SignedIn;

/**
 * The login call the sign-in screens make: what a paid registration stores, and the codes that
 * refuse a wrong password and the registrations that are not paid for this edition (the payment gate).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRestServiceTest {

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
    public void aPaidRegistrationIsStoredWithItsCountryInterestsRolesAndPushAlias() throws Exception {
        UserInfo user = SignedIn.as(backend, "anna.berg@example.com", "anna2015");

        // One combined assertion: signed in, paid and fast-track all at once.
        assertTrue(user.isLogged() && user.userHasPayed() && user.isFastTrack());
        assertEquals(1001, user.getId());
        assertEquals("Germany", user.getCountry());
        assertEquals("Decision Maker", user.getRoles().get(0).getName());
        assertEquals("Marketing", user.getAreaOfResponsabilityList().get(0).getLabel());
        assertEquals("Internet of Things", user.getNeworkingInterests().get(0).getLabel());
        assertEquals("Mobile Operator", user.getCompanyMainActivityList().get(0).getLabel());
        assertEquals(Enums.BadgeType.Gold, user.getPassType());
        // Storing the sign-in also sets the push alias and adds the checked tag.
        assertEquals("mwc15_51001", UAirship.shared().getPushManager().getAlias());
        assertTrue(UAirship.shared().getPushManager().getTags().contains("mwc15"));
    }

    @Test
    public void aWrongPasswordAndUnpaidOrPastRegistrationsAreRefusedWithTheirCodes() throws Exception {
        Context app = SignedIn.signedOut();
        // The test expects code 1 for a wrong password, and BonaErrors maps 1 to the message
        // checked next.
        assertEquals(1, refusal(app, "ben.okafor@example.com", "wrong"));
        assertEquals("Wrong e-mail or password.", BonaErrors.getErrorMessage(1, app));
        assertEquals(5, refusal(app, "carla.ruiz@example.com", "carla2015"));
        assertEquals(12, refusal(app, "dieter.vogel@example.com", "dieter2014"));
    }

    private int refusal(Context app, String login, String password) throws Exception {
        // Reply captures the event the service posts; its event field stays null until then.
        final SignedIn.Reply reply = new SignedIn.Reply();
        EventBus.getDefault().register(reply);
        // Unregistering in finally keeps a timeout or a failed post from leaving the receiver on
        // the shared default bus for later tests.
        try {
            // The request body is built from device metadata, login and password only.
            new LoginRestService(app).postUserLogin(new JSONObject().put("deviceMetadata", CreateParams.createDeviceMetadataObject(app))
                    .put("login", login).put("password", password));
            Idle.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return reply.event != null;
                }
            }, 10000);
        } finally {
            EventBus.getDefault().unregister(reply);
        }
        // The cast assumes the first event is a login error; any other event type here would throw
        // ClassCastException.
        return ((UIThreadLoginErrorEvent) reply.event).getResponse().getResponseData().getCode();
    }
}
