/*
 * tearDown leaves the SDK shut down, so one test's initialization cannot leak into the next.
 * manifestMetaData reaches the app package's live metadata bundle, letting a test remove or
 * replace the values initializeSDK reads. save logs a user in, saves it and waits up to 10 seconds
 * for either callback, then logs out and returns the error, or null on success.
 */
package com.dortaro.moca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * The SDK's configuration and the user's save: the app key and secret must be in the manifest and
 * known to the cloud; a save before the SDK is up fails; settings missing from a properties file
 * keep their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class MOCATest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MOCA.shutdown();
    }

    private Bundle manifestMetaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static MOCAException save() {
        final MOCAException[] failure = new MOCAException[1];
        final boolean[] done = new boolean[1];
        MOCAUser user = MOCA.getInstance().login("gc-1");
        user.save(new MOCACallback<MOCAUser>() {
            @Override
            public void success(MOCAUser result) {
                done[0] = true;
            }

            @Override
            public void failure(MOCAException error) {
                failure[0] = error;
                done[0] = true;
            }
        });
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }, 10000);
        user.logout();
        return failure[0];
    }

    @Test
    public void withoutTheAppSecretTheSdkStaysOff() {
        manifestMetaData().remove("moca.APP_SECRET");
        assertFalse(MOCA.initializeSDK(app));
        assertFalse(MOCA.initialized());
    }

    @Test
    public void aUserIsNotSavedBeforeTheSdkIsUpNorWithASecretTheCloudDoesNotKnow() throws Exception {
        // This save runs before initializeSDK, so it fails with InitException without needing the
        // backend.
        assertEquals(MOCAException.ErrorCode.InitException, save().getErrorCode());

        // A secret the backend does not know still lets initializeSDK succeed; only the save's
        // request is rejected, and that shows as HTTPClientError.
        manifestMetaData().putString("moca.APP_SECRET", "guessed");
        assertTrue(MOCA.initializeSDK(app));
        Backend backend = Backend.start();
        try {
            assertEquals(MOCAException.ErrorCode.HTTPClientError, save().getErrorCode());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void settingsMissingFromAPropertiesFileKeepTheirDefaults() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("moca.APP_KEY", "key");
        properties.setProperty("moca.APP_SECRET", "secret");
        properties.setProperty("moca.GEOLOCATION_SERVICE_ENABLED", "false");
        MOCAConfig config = MOCAConfig.loadFromProperties(app, properties);

        // Proximity and automatic push setup are absent from the properties and keep their true
        // defaults; only geolocation, set to false, changes.
        assertTrue(config.isProximityServiceEnabled());
        assertTrue(config.isAutomaticPushSetupEnabled());
        assertFalse(config.isGeoLocationServiceEnabled());
    }
}
