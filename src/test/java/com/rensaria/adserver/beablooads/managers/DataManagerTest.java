/*
 * Lays down an SQLite file in the shape left by version 2 of the SDK, then opens it through
 * DataManager, saves an ad and reads it back as an offline ad.
 */
package com.rensaria.adserver.beablooads.managers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.rensaria.adserver.beablooads.models.Ad;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A database left by version 2 of the SDK is upgraded to one that keeps the offline ads.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void aVersion2DatabaseKeepsOfflineAdsAfterTheUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file takes the SDK's database name, so DataManager opens this file rather than
        // creating a new one.
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ExampleMobileSDKDB"), null);
        v2.execSQL("CREATE TABLE bb_ads (contentId long, clickUrl TEXT, position INTEGER DEFAULT 0)");
        v2.execSQL("CREATE TABLE bb_events (contentId long, zoneId TEXT, time long, event INTEGER)");
        // Setting version 2 on the file makes the SDK's open path run the upgrade from version 2.
        v2.setVersion(2);
        v2.close();
        // The SDK keeps one database connection per process; this is a new process
        Field db = DataManager.class.getDeclaredField("db");
        db.setAccessible(true);
        // Clearing the static connection makes the next DataManager open the file afresh instead
        // of reusing an existing connection.
        db.set(null, null);

        DataManager dataManager = new DataManager(app);
        Ad ad = new Ad(101, "http://localhost:18080/rensaria/pages/101", 1, 0);
        ad.setAssetData("http://localhost:18080/rensaria/images/ad101.png", 640, 100);
        dataManager.saveAd(ad, "mwc15", "mwc15-app", "mwc15-default");

        // The ad saved after the upgrade comes back from the offline ads with content id 101.
        assertEquals(101, dataManager.getOfflineAds("mwc15", "mwc15-app", "mwc15-default").get(0).getContentId());
    }
}
