package com.rensaria.adserver.beablooads.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Idle;

/**
 * The device JSON sent with every ad server call. This host has no Google Play services, so the
 * advertising id lookup of play-services-ads-identifier fails and the JSON goes without it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContextTest {

    @Test
    public void deviceJsonWithoutPlayServicesHasNoAdvertisingId() throws Exception {
        AdContext adContext = new AdContext(RuntimeEnvironment.getApplication());
        adContext.setTestMode(true);
        Idle.forMillis(1000); // the advertising id lookup runs on its own thread

        JSONObject json = adContext.toJson();
        assertEquals(Build.BRAND + " - " + Build.MODEL, json.getString("device"));
        assertEquals("Android " + Build.VERSION.RELEASE, json.getString("os"));
        assertEquals(Build.MANUFACTURER, json.getString("idForVendor"));
        assertEquals(Locale.getDefault().getLanguage(), json.getString("language"));
        assertEquals("true", json.getString("testMode"));
        assertFalse(json.has("advertisingId"));
    }
}
