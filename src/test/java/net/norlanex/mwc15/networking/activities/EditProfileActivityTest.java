/*
 * Drives the profile editor the way a user reaches it. PrivateProfileVisitorActivity is built, its
 * edit button tapped, and the started intent built into EditProfileActivity. A field edit goes
 * through NetworkingEditSectionActivity, which is started for a result. The test hands that
 * screen's result back to the editor by hand, then checks the editor's text, the UserInfo
 * singleton and, by polling backendProfile, the profile stored in the backend. backendProfile is
 * package-visible, so LandingNetworkingActivityTest reuses it to read saved profiles.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.SignedIn;
import testsupport.Tap;

/**
 * Editing the own profile from the private profile: a required field left empty is refused, a
 * filled one is stored and saved to the backend; a validated photo cannot be replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Goes through the private profile's edit button instead of building the editor directly, so
     * the editor gets the same intent the profile screen puts together.
     */
    private static EditProfileActivity editorFromPrivateProfile() {
        Activity profile = Robolectric.buildActivity(PrivateProfileVisitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateProfileVisitorActivity.class)).setup().get();
        profile.findViewById(R.id.header_bar_edit_profile_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
    }

    /**
     * Reads a profile straight from the backend with basic auth and unwraps its responseData
     * object. HttpURLConnection.getInputStream throws on an error status, so a failing read
     * surfaces as an exception.
     */
    static JSONObject backendProfile(long id) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL("http://localhost:" + Backend.PORT + "/profile/1/get/" + id).openConnection();
        get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("app:app".getBytes("UTF-8")));
        Scanner in = new Scanner(get.getInputStream(), "UTF-8");
        return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("responseData");
    }

    @Test
    public void theCompanyIsRequiredAndOnceEditedSavedToTheBackend() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        EditProfileActivity edit = editorFromPrivateProfile();

        edit.findViewById(R.id.edit_profile_company).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        NetworkingEditSectionActivity section = Robolectric.buildActivity(NetworkingEditSectionActivity.class, request.intent).setup().get();
        ((EditText) section.findViewById(R.id.networking_note_text)).setText("");
        // Done with an empty company keeps the section open. It shows a toast made of the field
        // name followed by the required_field text.
        section.findViewById(R.id.done_btn).performClick();
        assertFalse(section.isFinishing());
        assertEquals("Company Name " + section.getString(R.string.required_field), ShadowToast.getTextOfLatestToast());

        ((EditText) section.findViewById(R.id.networking_note_text)).setText("Nordvik Mobile");
        section.findViewById(R.id.done_btn).performClick();
        assertTrue(section.isFinishing());
        // Robolectric does not deliver activity results by itself, so the section's result code
        // and data are fed to the editor here.
        shadowOf(edit).receiveResult(request.intent, shadowOf(section).getResultCode(), shadowOf(section).getResultIntent());

        assertEquals("Nordvik Mobile", ((TextView) edit.findViewById(R.id.edit_profile_company)).getText().toString());
        assertEquals("Nordvik Mobile", UserInfo.getInstance().getCompanyName());
        // The backend save runs in the background, so the stored company is polled until it
        // matches or the timeout passes.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // 1001 is the id this test's signed-in visitor has in the backend, the same id the
                // messaging tests pair with this account.
                return "Nordvik Mobile".equals(backendProfile(1001).getString("companyName"));
            }
        }, 10000);
    }

    @Test
    public void aValidatedPhotoIsLocked() throws Exception {
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
        EditProfileActivity edit = editorFromPrivateProfile();

        // This visitor's photo is validated, so its container does not accept taps.
        assertFalse(edit.findViewById(R.id.mybadge_photo_container).isClickable());
    }

    @Test
    public void aDayTappedOnThePrivateProfileIsMarkedAsAttended() throws Exception {
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015"); // attends the second and third days
        Activity profile = Robolectric.buildActivity(PrivateProfileVisitorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateProfileVisitorActivity.class)).setup().get();

        // Tapping the first day, which this visitor does not attend yet, colours it as selected
        // and adds it to UserInfo. The two attended days become three.
        Tap.on(profile.findViewById(R.id.image_day1));
        assertEquals(profile.getResources().getColor(R.color.select_calendar),
                ((ColorDrawable) profile.findViewById(R.id.image_day1).getBackground()).getColor());
        assertEquals(3, UserInfo.getInstance().getAttendingDays().size());
    }
}
