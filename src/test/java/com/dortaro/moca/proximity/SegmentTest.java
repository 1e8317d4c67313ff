/*
 * Builds a segment from cloud JSON and checks that its query is judged against the logged-in
 * user's properties and the instance's tags as they change, with each evaluate call reading the
 * current values.
 */
package com.dortaro.moca.proximity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.MOCAUser;
import com.dortaro.moca.proximity.eval.Evaluator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A segment of the cloud data evaluates its query over the logged-in user's properties and the
 * instance's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentTest {

    @After
    public void tearDown() {
        MOCA.getInstance().getUser().logout();
        MOCA.shutdown();
    }

    @Test
    public void segmentQueryHoldsForTheUsersPropertiesAndTags() throws Exception {
        MOCA.initializeSDK((Application) RuntimeEnvironment.getApplication());
        MOCAUser user = MOCA.getInstance().login("gc-1");
        user.setProperty("passType", 402744);
        user.setProperty("countryId", "ES");
        // The query travels as a quoted JSON string inside config, not as a nested object, so
        // Segment has to parse it itself.
        Segment segment = Segment.fromJson(new JSONObject("{\"segmentId\":\"s-1\",\"createdAt\":1420070400000,"
                + "\"config\":{\"name\":\"Spanish exhibitors\",\"query\":"
                + JSONObject.quote("{\"$all\":[{\"countryId\":\"es\"},{\"$any\":[{\"passType\":402744},{\"tag.exhibitor\":\"yes\"}]}]}")
                + "}}"));

        // The stored "ES" meets the condition "es", and passType matches the first $any branch.
        assertTrue(segment.evaluate(Evaluator.instance()));
        user.setProperty("passType", 402713);
        assertFalse(segment.evaluate(Evaluator.instance()));
        // Tags are read under the symbol "tag.exhibitor", so this tag satisfies the $any again
        // after the passType change broke it.
        MOCA.getInstance().addTag("exhibitor", "yes");
        assertTrue(segment.evaluate(Evaluator.instance()));
    }
}
