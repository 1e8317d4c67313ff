/*
 * Saves a note on a contact through the visitor-detail factory and polls the backend's module
 * until the relation shows up for the signed-in user. A fresh backend is started before the test
 * and stopped after it, so relations from other tests never reach this one. The user id and paid
 * status are set before the call because the relation is looked up under owner 1001.
 */
package net.norlanex.mwc15.servicesimplementations.visitor.implementations;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import backend.Backend;
import backend.BonaModule;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.visitor.GetVisitorDetailFactory;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testsupport.Idle;

/**
 * A note on a contact is stored locally and uploaded at once to the backend's relation attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class GetVisitorDetailServiceImplTest {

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
    public void aNoteOnAContactReachesTheBackendsRelationAttributes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo.getInstance(context).setId(1001);
        UserInfo.getInstance(context).setRegStatus(UserInfo.REG_STATUS_PAID);
        // A Visitor built from JSON with only its id and names is enough for setNote.
        Visitor eva = new Gson().fromJson("{\"id\":1005,\"firstNames\":\"Eva\",\"lastNames\":\"Lind\"}", Visitor.class);

        GetVisitorDetailFactory.getInstance().setContext(context);
        GetVisitorDetailFactory.getInstance().setNote(eva, "Met at the booth");

        final BonaModule bona = backend.module(BonaModule.class);
        // The upload finishes off the test thread, so this polls for up to 10000 ms until a
        // visitor relation appears.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bona.relations(1001, "visitor").isEmpty();
            }
        }, 10000);
        JsonObject relation = bona.relations(1001, "visitor").get(0);
        // relatedId is the contact's id and the note travels as a relation attribute.
        assertEquals(1005, relation.get("relatedId").getAsLong());
        assertEquals("Met at the booth", relation.get("note").getAsString());
    }
}
