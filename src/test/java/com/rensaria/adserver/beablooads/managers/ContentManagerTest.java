package com.rensaria.adserver.beablooads.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.rensaria.adserver.beablooads.context.AdContext;
import com.rensaria.adserver.beablooads.models.Ad;
import com.rensaria.adserver.beablooads.views.AdView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import testsupport.Idle;

/**
 * The rotation timer: each period the next online ad, or offline the next stored ad up to the
 * offline maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    private Backend backend;
    /** A zone of its own: the ad rows of earlier tests' screens keep asking for the app's zone. */
    private static final String ZONE = "content-manager-test";

    private Activity activity;
    private AdContext adContext;
    private ContentManager contentManager;
    private final List<Long> received = new ArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        // The SDK keeps one database connection per process; each test is a new process
        Field db = DataManager.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        backend = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adContext = new AdContext(activity);
        contentManager = new ContentManager(activity, adContext);
        contentManager.setOnAdReceivedListener(new ContentManager.OnAdReceived() {
            @Override
            public void onAdReceived(Ad ad, InputStream bitmap) {
                if (ad != null && bitmap != null) {
                    received.add(ad.getContentId());
                    IOUtils.closeQuietly(bitmap);
                }
            }
        });
    }

    @After
    public void tearDown() {
        contentManager.stopAds();
        if (backend != null) {
            backend.stop();
        }
    }

    private void rotate(int maxOfflineAds, final int ads) throws Exception {
        received.clear();
        contentManager.startAds(activity, "mwc15", ZONE, "mwc15-app", adContext,
                AdView.AdRotationCriteria.ROUND_ROBIN, 1, maxOfflineAds);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.size() >= ads;
            }
        }, 10000);
        contentManager.stopAds();
    }

    /** Rotates once online, which stores the offline set, then takes the network away. */
    private DataManager storeTheOfflineSetAndGoOffline() throws Exception {
        rotate(5, 1); // online: stores the offline set
        final DataManager dataManager = new DataManager(activity);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getOfflineAds("mwc15", "mwc15-app", ZONE).size() == 3;
            }
        }, 10000);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return dataManager;
    }

    @Test
    public void eachPeriodShowsTheServersNextAd() throws Exception {
        rotate(5, 4);
        assertEquals(Arrays.asList(101L, 102L, 103L, 101L), received.subList(0, 4));
    }

    @Test
    public void offlineTheStoredSetRotatesUpToTheOfflineMaximum() throws Exception {
        storeTheOfflineSetAndGoOffline();

        rotate(2, 3);
        assertEquals(Arrays.asList(101L, 102L, 101L), received.subList(0, 3));
    }

    @Test
    public void offlineARestartWithFewerStoredAdsGoesOnRotating() throws Exception {
        DataManager dataManager = storeTheOfflineSetAndGoOffline();
        rotate(5, 2); // stops with the third stored ad next

        // another screen of the zone stored a set of one ad meanwhile
        Ad first = dataManager.getOfflineAds("mwc15", "mwc15-app", ZONE).get(0);
        dataManager.deleteAllOfflineAds("mwc15", "mwc15-app", ZONE);
        dataManager.saveAd(first, "mwc15", "mwc15-app", ZONE);
        rotate(5, 2);
        assertEquals(Arrays.asList(101L, 101L), received.subList(0, 2));
    }
}
