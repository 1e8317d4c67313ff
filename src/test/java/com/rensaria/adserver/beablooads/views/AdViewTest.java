/*
 * Runs the ad banner through whole cycles, one per test. setUp clears the data layer's static db
 * field and starts a local backend. Each test inflates banners through banner(), starts them and
 * waits on load callbacks. It then checks the shown bitmap, the events kept locally or logged by
 * the backend, the offline files and any started activity. Every banner made by banner() is
 * recorded in started, so tearDown stops it before the backend goes down. Stored and logged events
 * are both turned into "contentId:event" strings, so assertions compare the same form.
 */
package com.rensaria.adserver.beablooads.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rensaria.adserver.beablooads.activities.AdActivity;
import com.rensaria.adserver.beablooads.managers.DataManager;
import com.rensaria.adserver.beablooads.models.TrackEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.norlanex.mwc15.R;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import testsupport.Idle;

/**
 * The ad banner as the app's screens run it: the row layout in an activity, configured with the
 * app's keys, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    /**
     * A new backend is started in each setUp; the offline test stops it itself and sets this to
     * null, which tearDown checks for.
     */
    private Backend backend;
    private Activity activity;
    /**
     * Every banner made by banner(), whether started or not, so tearDown can stop each one.
     */
    private final List<AdView> started = new ArrayList<AdView>();

    @Before
    public void setUp() throws Exception {
        // The SDK keeps one database connection per process; each test is a new process
        Field db = DataManager.class.getDeclaredField("db");
        // Needed because the field is private; set(null, null) works only because the field is
        // static, since a null receiver for an instance field throws NullPointerException.
        db.setAccessible(true);
        db.set(null, null);
        backend = Backend.start();
        // setup() drives the activity through create, start and resume, so it has resources and a
        // context for inflating the row.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops every recorded banner, including ones a test already stopped or never started.
        for (AdView adView : started) {
            adView.stopAds();
        }
        // Null after the offline test, which stops the backend itself.
        if (backend != null) {
            backend.stop();
        }
    }

    /** The row the food and transport lists inflate, configured as the app's screens do. */
    private AdView banner() {
        // Inflated with a null parent and attachToRoot false, so the row is attached to nothing;
        // the banner is the view with id adView inside it.
        AdView adView = (AdView) LayoutInflater.from(activity).inflate(R.layout.banner_rensaria_lists, null, false)
                .findViewById(R.id.adView);
        // Keys and timings are read from the app's resources, so the banner runs with the values
        // the screens use.
        adView.setAdOrganizationKey(activity.getString(R.string.rensaria_organization_key));
        adView.setAdLocationId(activity.getString(R.string.rensaria_adlocation_id));
        adView.setAdZoneKey(activity.getString(R.string.rensaria_adzone_key));
        adView.setTransparentBg(true);
        adView.setDataSubmitTime(activity.getResources().getInteger(R.integer.baebloo_ad_submit));
        adView.setAdRotationDuration(activity.getResources().getInteger(R.integer.rensaria_ad_duration));
        // Recorded before returning, so tearDown stops the banner even when a test fails after
        // this point.
        started.add(adView);
        return adView;
    }

    private static ImageView image(AdView adView) {
        // The banner's first child is taken as the ImageView showing the ad; any other view type
        // makes the cast throw ClassCastException.
        return (ImageView) adView.getChildAt(0);
    }

    /** Waits for the next ad the banner shows; returns the shown bitmap's width. */
    private static int nextAd(final AdView adView) {
        // A one-element array because the anonymous listener can capture only an effectively final
        // local; the listener bumps it once per loaded ad.
        final int[] loaded = {0};
        adView.setOnAdLoadListeners(new AdView.OnAdLoadListeners() {
            @Override
            public void onNewAdLoaded(AdView view) {
                loaded[0]++;
            }

            @Override
            public void onAdLoadError(AdView view, int error, String errorDescription) {
            }
        });
        // The count starts at 0 when this call begins, so only loads after the listener is set
        // satisfy the wait, and a second call waits for the next ad.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] > 0;
            }
        }, 10000);
        // Reads the width of the bitmap the ImageView holds, 640 for ad 101; a drawable that is
        // not a BitmapDrawable throws ClassCastException, and a missing one throws
        // NullPointerException.
        return ((BitmapDrawable) image(adView).getDrawable()).getBitmap().getWidth();
    }

    private void waitForOfflineSet(final DataManager dataManager, final int size) {
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three strings follow getOfflineAds' own argument order; storedEvents passes
                // the same values to getAllTrackEvents in a different order.
                return dataManager.getOfflineAds("mwc15", "mwc15-app", "mwc15-default").size() == size;
            }
        }, 10000);
    }

    private List<String> storedEvents(DataManager dataManager) {
        List<String> events = new ArrayList<String>();
        for (TrackEvent event : dataManager.getAllTrackEvents(Long.MAX_VALUE, "mwc15-default", "mwc15", "mwc15-app")) {
            // Each event becomes ContentID and Event from its JSON Content object, so a click on
            // ad 101 gives "101:1"; optString and optInt fall back to "" and 0 when a key is
            // missing.
            events.add(event.toJson().optJSONObject("Content").optString("ContentID") + ":"
                    + event.toJson().optJSONObject("Content").optInt("Event"));
        }
        return events;
    }

    /** The events the stand-in took, as contentId:event. */
    private static List<String> loggedEvents() throws Exception {
        // Reads the backend's log of posted events over HTTP; it throws IOException when nothing
        // is listening on that port.
        JSONArray events = new JSONArray(IOUtils.toString(new URL("http://localhost:18080/rensaria/engine2/api/AdService/mobile/logEvents"), "UTF-8"));
        List<String> logged = new ArrayList<String>();
        for (int i = 0; i < events.length(); i++) {
            // ContentID is read as a long and Event as an int, giving the same "101:0" form that
            // storedEvents builds.
            logged.add(events.getJSONObject(i).getLong("ContentID") + ":" + events.getJSONObject(i).getInt("Event"));
        }
        return logged;
    }

    @Test
    public void bannerShowsTheServersAdAndKeepsTheOfflineSet() {
        AdView adView = banner();
        adView.startAds();

        assertEquals(640, nextAd(adView)); // ad 101's 640x100 image from the stand-in
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Its impression reaches the stand-in with the tracker's first post
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Event 0 is the impression here and 1 the click, so "101:0" means ad 101's
                // impression was posted.
                return loggedEvents().contains("101:0");
            }
        }, 10000);

        // The offline set: the three ads in SQLite, their images in files (ad 103: the asset nearest 150 px)
        DataManager dataManager = new DataManager(activity);
        waitForOfflineSet(dataManager, 3);
        // get(2) relies on the query returning the three ads in a stable order, with a height of
        // 100 for the third.
        assertEquals(100, dataManager.getOfflineAds("mwc15", "mwc15-app", "mwc15-default").get(2).getHeight());
        File dir = new File(activity.getFilesDir(), "offline/ExampleMobileAdSDK");
        // The file name joins the ad id with the same three strings the offline query uses; a
        // non-empty file means the image bytes were written.
        assertTrue(new File(dir, "103-mwc15-mwc15-app-mwc15-default").length() > 0);
    }

    @Test
    public void tapTracksTheClickAndOpensTheAdsPage() {
        AdView adView = banner();
        adView.startAds();
        // Waiting for the first ad makes the click land on a shown ad, ad 101.
        nextAd(adView);

        // The event is checked at once, with no wait, so the click must be stored before
        // performClick returns.
        adView.performClick();

        assertTrue(storedEvents(new DataManager(activity)).contains("101:1"));
        // getNextStartedActivity returns the intent the click started, or null if none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:18080/rensaria/pages/101", intent.getStringExtra("rensaria_url"));
        // Builds the ad page from that intent, so its WebView loads the URL passed in the extra.
        AdActivity page = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The first child of the page's content view is taken as its WebView.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:18080/rensaria/pages/101", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineTheBannerShowsTheStoredSetAndATapOpensNothing() {
        AdView adView = banner();
        adView.startAds();
        nextAd(adView);
        DataManager dataManager = new DataManager(activity);
        // Stopping only after all three ads are stored gives the offline run a full set to show.
        waitForOfflineSet(dataManager, 3);
        adView.stopAds();
        backend.stop();
        // Set to null so tearDown does not stop the backend a second time.
        backend = null;
        // With no active network, the banner sees the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The same banner starts again, now with neither backend nor network.
        adView.startAds();

        assertEquals(640, nextAd(adView)); // ad 101 again, from its stored file
        adView.performClick();
        // Offline, the click is still kept in the local store.
        assertTrue(storedEvents(dataManager).contains("101:1"));
        // Offline, no activity is started for the click.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oneRunningBannerPerOrganizationLocationAndZone() {
        AdView first = banner();
        AdView second = banner();
        // Both banners share organization, location and zone, because banner() configures them
        // alike.
        first.startAds();
        second.startAds();
        nextAd(first);
        // Half a second more gives the second banner time to show an ad if it were running.
        Idle.forMillis(500);
        // An ImageView with no drawable means the second banner showed nothing.
        assertNull(image(second).getDrawable());

        // Once the first stops, the second may run; another zone runs beside it
        first.stopAds();
        // Started again because its earlier start showed nothing while the first was running.
        second.startAds();
        assertEquals(640, nextAd(second));
        AdView otherZone = banner();
        // Only the zone key differs from the other banners, and it is set before startAds so this
        // run uses it.
        otherZone.setAdZoneKey("4711");
        otherZone.startAds();
        assertEquals(640, nextAd(otherZone));
    }
}
