/*
 * Tests the badge screen of a signed-in visitor against a backend that each test starts in setUp
 * and stops in tearDown. The badge tab shows the visitor's data and opens a help pager, and the
 * final-confirmation tab loads a QR and a registration ID. A cropped photo is uploaded from the
 * badge, and a camera result is passed on to a crop. A pending registration opens on the
 * registration tab with the other tabs disabled. Each screen test signs in through SignedIn.as,
 * opens the activity and waits for the screen's own silent sign-in before it reads any view.
 */
package net.norlanex.mwc15.badge.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.singletones.Enums;
import net.norlanex.mwc15.utils.photochoser.PhotoChooser;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import testsupport.Idle;
import testsupport.SignedIn;

/**
 * The badge of a signed-in visitor (the side menu shows their name): the badge tab with the
 * visitor's data and the help it opens, the final confirmation with the QR that the backend makes
 * for a fast-track visitor, a new photo uploaded from the badge; a registration that is not paid
 * only reaches the registration tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeActivityTest {

    /**
     * A fresh backend for each test, so whatever one test uploads or changes does not carry over
     * into the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static BadgeActivity open() {
        // Builds the activity with an explicit intent and runs setup, which takes it through
        // create, start and resume so its views exist when the method returns.
        return Robolectric.buildActivity(BadgeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BadgeActivity.class)).setup().get();
    }

    /** Waits for the silent sign-in that the badge screen makes when it opens. */
    private static void signedInAgain(final BadgeActivity badge) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress view turning GONE is the sign the test takes for the end of the
                // sign-in; reading the badge views before that could find them still empty.
                return badge.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        }, 10000);
    }

    /** The badge's own tab, once a signed-in visitor's badge screen has signed in again. */
    private Fragment myBadgeTabSignedIn() throws Exception {
        // Signs in before the screen opens, so the badge screen's own sign-in on opening has a
        // stored user to repeat.
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        BadgeActivity badge = open();
        signedInAgain(badge);
        // The first fragment in the manager is taken as the badge tab, which receives the photo
        // results in the photo tests.
        return badge.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theBadgeShowsTheVisitorItsHelpAndTheQr() throws Exception {
        SignedIn.as(backend, "anna.berg@example.com", "anna2015");
        final BadgeActivity badge = open();
        signedInAgain(badge);

        // The side menu shows the first name, while the badge shows the full name and the pass
        // type.
        assertEquals("Anna", ((TextView) badge.findViewById(R.id.attendee)).getText().toString());
        assertEquals("Anna Berg", ((TextView) badge.findViewById(R.id.mybadge_name)).getText().toString());
        assertEquals("Gold", ((TextView) badge.findViewById(R.id.mybadge_pass_type)).getText().toString());
        badge.findViewById(R.id.mybadge_help).performClick();
        // The help click only records an intent under Robolectric, so the help screen is built
        // from that intent to check its pager.
        Intent help = shadowOf(badge).getNextStartedActivity();
        BadgeHelpActivity helpScreen = Robolectric.buildActivity(BadgeHelpActivity.class, help).setup().get();
        // At least two pages, not an exact count, so adding help pages does not break this check.
        assertTrue(((ViewPager) helpScreen.findViewById(R.id.help_pager)).getAdapter().getCount() >= 2);

        // Switching to the final-confirmation tab starts the QR request, which completes
        // asynchronously.
        badge.findViewById(R.id.badge_tab_finalConf).performClick();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View progress = badge.findViewById(R.id.badge_final_conf_qr_progress);
                // The null check covers the tab's view not having been created yet; INVISIBLE, not
                // GONE, is the state that marks the QR as loaded.
                return progress != null && progress.getVisibility() == View.INVISIBLE;
            }
        }, 10000);
        assertNotNull(((ImageView) badge.findViewById(R.id.badge_final_conf_image_qr)).getDrawable());
        assertEquals("MWC15-A1001", ((TextView) badge.findViewById(R.id.badge_final_conf_text_registrationID)).getText().toString());
    }

    @Test
    public void aCroppedPhotoIsUploadedAndKeptInTheProfile() throws Exception {
        Fragment myBadge = myBadgeTabSignedIn();
        // Writes a real 120x120 JPEG at the crop's output path, so that the result which follows
        // has a file to upload.
        FileOutputStream cropped = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "cropped_temp_photo.jpg"));
        Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        cropped.close();

        // The request code one past CHOOSE_IMAGE, with null data, is what the test delivers as the
        // finished crop; it then expects the upload to change the stored photo URL.
        myBadge.onActivityResult(PhotoChooser.CHOOSE_IMAGE + 1, Activity.RESULT_OK, null);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo URL moves to the visitor's own photo path (visitor 1001) only once the
                // backend has accepted the upload.
                return UserInfo.getInstance().getPhotoUrl().contains("/visitor/photos/1001");
            }
        }, 10000);
        // Fetches the new URL to prove the backend serves the uploaded image as a JPEG, not only
        // that the URL string changed.
        HttpURLConnection photo = (HttpURLConnection) new URL(UserInfo.getInstance().getPhotoUrl()).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertEquals("image/jpeg", photo.getContentType());
    }

    @Test
    public void aCameraPhotoReturnedWithoutADataUriGoesOnToTheCrop() throws Exception {
        Fragment myBadge = myBadgeTabSignedIn();

        // a camera app that wrote the photo to the given file answers with an intent without data
        myBadge.onActivityResult(PhotoChooser.CHOOSE_IMAGE, Activity.RESULT_OK, new Intent());
        // The screen started next must be the crop, fed with the temporary camera file rather than
        // with any data URI.
        Intent crop = shadowOf(myBadge.getActivity()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")), crop.getData());
    }

    @Test
    public void anUnpaidRegistrationOnlyReachesTheRegistrationTab() throws Exception {
        // the stored user of a registration still to pay (as the seeds hold Carla's)
        UserInfo user = UserInfo.getInstance(SignedIn.signedOut());
        // The fields are set directly on the user instance, so the screen opens with a pending
        // visitor pass without any sign-in call.
        user.setLogin("carla.ruiz@example.com");
        user.setPassword("carla2015");
        user.setPassType(Enums.BadgeType.Visitor);
        user.setRegStatus("PENDING");
        BadgeActivity badge = open();

        // Index 2 of the pager is the registration tab; landing there and disabling both other
        // tabs is how an unpaid registration is kept off the badge.
        assertEquals(2, ((ViewPager) badge.findViewById(R.id.badge_pager)).getCurrentItem());
        assertFalse(badge.findViewById(R.id.badge_tab_myBadge).isEnabled());
        assertFalse(badge.findViewById(R.id.badge_tab_finalConf).isEnabled());
    }
}
