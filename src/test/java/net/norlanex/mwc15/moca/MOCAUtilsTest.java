/*
 * Checks that a visitor's profile reaches the MOCA cloud when MOCAUtils signs in, and that
 * sign-out clears the user. The test fills the UserInfo singleton, initialises the MOCA SDK, then
 * calls MOCAUtils.signIn. It polls the local backend's cloud user endpoint until the record
 * appears, checks the saved properties, and then checks that signOut leaves the SDK with no
 * current user. Each test starts its own Backend, and MOCA is shut down afterwards so the SDK
 * state does not carry into the next test.
 */
package net.norlanex.mwc15.moca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortaro.moca.MOCA;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.singletones.Enums;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;
import testsupport.Idle;

/**
 * Accepting the beacons disclaimer starts the MOCA SDK and signs the app's user in to the MOCA
 * cloud with the profile properties; logout signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MOCAUtilsTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Shutting the SDK down lets the next test's initializeSDK start from scratch; the backend
        // is stopped only after that.
        MOCA.shutdown();
        backend.stop();
    }

    /**
     * Returns the stored cloud user as raw JSON text, or null for any status other than 200, so
     * the poll below treats a missing user as not yet saved. The \A delimiter makes Scanner.next
     * read the whole body as one token.
     */
    private static String cloudUser(String id) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:18080/moca/v1/users/" + id).openConnection();
        conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("mwc15-moca-app:mwc15-moca-secret".getBytes("UTF-8")));
        if (conn.getResponseCode() != 200) {
            return null;
        }
        InputStream in = conn.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void signInSavesTheUserWithItsPropertiesToTheCloudAndSignOutForgetsIt() throws Exception {
        UserInfo user = UserInfo.getInstance(app);
        user.setGenieConnectId("gc-4711");
        user.setRegStatus("PAID");
        user.setJobTitle("CTO");
        user.setCompanyName("Acme");
        user.setPassType(Enums.BadgeType.Gold);
        ArrayList<Interest> interests = new ArrayList<Interest>();
        interests.add(new Interest(1L, 0L, "5G", null, 3L));
        interests.add(new Interest(1L, 0L, "IoT", null, 12L));
        user.setInterests(interests);

        MOCA.setAutoInitOnPush(app, true);
        // The SDK must report that it started before signIn is called.
        assertTrue(MOCA.initializeSDK(app));
        MOCAUtils.signIn(app);

        // This one-element array lets the anonymous Callable hand the fetched body back to the
        // test method.
        final String[] saved = new String[1];
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                saved[0] = cloudUser("gc-4711");
                return saved[0] != null;
            }
        }, 10000);
        JSONObject properties = new JSONObject(saved[0]).getJSONObject("properties");
        assertEquals("PAID", properties.getString("regStatus"));
        assertEquals("Acme", properties.getString("companyName"));
        assertEquals(402719, properties.getInt("passType"));
        // The last constructor arguments of the two interests, 3 and 12, come back as strings, in
        // the order the interests were added.
        assertEquals("[\"3\",\"12\"]", properties.getJSONArray("interests").toString());
        assertEquals("gc-4711", MOCA.getInstance().getUser().getId());

        // After signOut, the SDK has no current user.
        MOCAUtils.signOut();
        assertNull(MOCA.getInstance().getUser());
    }
}
