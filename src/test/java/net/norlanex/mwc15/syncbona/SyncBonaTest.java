/*
 * Runs the SyncCore service against the local backend, seeding backend data or params before a run
 * and checking providers, factories and the backend afterwards. runSync builds and starts the
 * service, then polls until a finish or error event has been captured, and sync also requires that
 * it finished. A catch-all onEvent puts every posted event into one list, which last() searches
 * from newest back. Each test starts signed out with a fresh backend; signIn sets an id and paid
 * status for the tests that upload user lists. tearDown stops the backend, unregisters and
 * destroys the last service built.
 */
package net.norlanex.mwc15.syncbona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import backend.Backend;
import backend.BonaModule;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.services.bonasync.GetBonaSyncDataFactory;
import net.norlanex.mwc15.services.bonasync.events.EntityTimestampEvent;
import net.norlanex.mwc15.services.bonasync.object.EntityObject;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorDetailFactory;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorDetailEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorAllEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadPartnerAppListEvent;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.services.exhibitors.objects.PartnerApp;
import net.norlanex.mwc15.services.favNotes.FavNotesFactory;
import net.norlanex.mwc15.services.favNotes.events.UIThreadIsInfoToUpdateEvent;
import net.norlanex.mwc15.services.fts.FTSFactory;
import net.norlanex.mwc15.services.fts.events.UIThreadOmnisearchAllEvent;
import net.norlanex.mwc15.services.sessions.GetSessionDetailFactory;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroErrorEvent;
import net.norlanex.mwc15.syncbona.events.UIThreadSyncroFinishEvent;
import net.norlanex.mwc15.syncbona.Utils.SyncActions;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.Idle;

/**
 * The sync with the backend stand-in: its start from the broadcast the app sends at start-up, the
 * priority step (favourites, notes and contacts of the signed-in user) and the normal step (event
 * data changed on the backend reaches the providers).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncBonaTest {

    private Context context;
    private Backend backend;
    private BonaModule bona;
    private ServiceController<SyncCore> syncCore;
    /**
     * Every event posted while the test is registered, in order.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears the registration status, so each test is signed out unless it calls signIn.
        UserInfo.getInstance(context).setRegStatus(null);
        backend = Backend.start();
        bona = backend.module(BonaModule.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        backend.stop();
        EventBus.getDefault().unregister(this);
        // Only tests that ran a sync set syncCore.
        if (syncCore != null) {
            syncCore.destroy();
        }
    }

    /**
     * An Object parameter makes this handler receive every posted event.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Returns null when no event of the type was posted, which the polling in runSync depends on.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }

    /** Runs SyncCore as Android runs a started service, until the run ends. */
    private void sync(String syncroType) {
        runSync(syncroType);
        assertNotNull("the sync ends without error", last(UIThreadSyncroFinishEvent.class));
    }

    private void runSync(String syncroType) {
        syncCore = Robolectric.buildService(SyncCore.class,
                new Intent(context, SyncCore.class).putExtra("syncroType", syncroType)).create().startCommand(0, 1);
        // The run ends in either event; this waits up to 30000 ms for one of them.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last(UIThreadSyncroFinishEvent.class) != null || last(UIThreadSyncroErrorEvent.class) != null;
            }
        }, 30000);
    }

    private void signIn() {
        UserInfo user = UserInfo.getInstance(context);
        user.setId(1001);
        user.setRegStatus(UserInfo.REG_STATUS_PAID);
    }

    @Test
    public void startUpBroadcastStartsAFullSyncAndSchedulesTheNext() {
        Intent broadcast = new Intent();
        // The action the sync receiver listens for.
        broadcast.setAction("SYNCBONA_LISTENER");
        context.sendBroadcast(broadcast);
        // A short idle lets the receiver handle the broadcast before the shadows are read.
        Idle.forMillis(100);

        // The shadow application records services started through the context.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(SyncCore.class.getName(), started.getComponent().getClassName());
        assertEquals("full", started.getStringExtra("syncroType"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Some alarm must have been scheduled for the next run.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void normalStepBringsExhibitorsAddedChangedAndDeletedOnTheBackend() throws Exception {
        // New exhibitor 5 with one tag link and one location link.
        bona.put("exhibitor", "{\"id\":5,\"name\":\"Echo Robotics\",\"fullDescription\":\"Robots that sort parcels.\","
                + "\"featured\":0,\"partnerApp\":false,\"boothType\":\"primary\",\"addressCountry\":\"3\","
                + "\"tags\":[{\"seqNo\":0,\"ownerId\":5,\"relatedId\":\"13\"}],\"locations\":[{\"seqNo\":0,\"ownerId\":5,\"relatedId\":\"4\"}]}");
        // Exhibitor 2 renamed and made featured.
        bona.put("exhibitor", "{\"id\":2,\"name\":\"Brightwave Networks Ltd\",\"featured\":1,\"partnerApp\":false,"
                + "\"locations\":[{\"seqNo\":0,\"ownerId\":2,\"relatedId\":\"2\"}]}");
        // Exhibitor 4 deleted on the backend.
        bona.delete("exhibitor", 4);

        sync("full");

        GetExhibitorsHomeFactory.getInstance().setContext(context);
        GetExhibitorsHomeFactory.getInstance().getExhibitorAll();
        List<String> names = new ArrayList<String>();
        for (ExhibitorHome exhibitor : last(UIThreadExhibitorAllEvent.class).getAllExhibitors()) {
            names.add(exhibitor.getExhibitorName());
        }
        // After the run the list holds 1, renamed 2, 3 and new 5 in name order, with 4 gone.
        assertEquals("[Aurora Mobile, Brightwave Networks Ltd, Cobalt Apps, Echo Robotics]", names.toString());

        FTSFactory.getInstance().setContext(context);
        // The new exhibitor's name also reaches the FTS index.
        FTSFactory.getInstance().searchAll("Robot");
        assertEquals("Echo Robotics", last(UIThreadOmnisearchAllEvent.class).getExhibitorsFTS().get(0).getScreenName());

        GetBonaSyncDataFactory.getInstance().setContext(context);
        GetBonaSyncDataFactory.getInstance().getEntityTimestamp();
        for (EntityObject entity : last(EntityTimestampEvent.class).getEntities()) {
            // The entity name is the assert message; the check is that an entity's timestamp is
            // past the fixed threshold exactly when it is "exhibitor", the only entity changed.
            assertEquals(entity.getEntity(), entity.getEntity().equals("exhibitor"), entity.getTimestamp() > 1424995200000L);
        }
    }

    @Test
    public void priorityStepUploadsOfflineFavouritesNotesAndContactsAndTakesTheBackendsLists() throws Exception {
        signIn();
        GetExhibitorsHomeFactory.getInstance().setContext(context);
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(2L);
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(3L);
        // A second toggle removes exhibitor 3 again, leaving a pending delete.
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(3L); // no longer a favourite: deleted
        GetSessionDetailFactory.getInstance().setContext(context);
        GetSessionDetailFactory.getInstance().setNote(1L, "Arrive early");
        Visitor ben = new Gson().fromJson("{\"id\":1002,\"firstNames\":\"Ben\",\"lastNames\":\"Okafor\"}", Visitor.class);
        GetVisitorsHomeFactory.getInstance().setContext(context);
        GetVisitorsHomeFactory.getInstance().toggleContact(ben);

        sync("priority");

        // Only exhibitor 2 remains as the user's favourite on the backend.
        List<JsonObject> exhibitors = bona.relations(1001, "exhibitor");
        assertEquals(1, exhibitors.size());
        assertEquals(2, exhibitors.get(0).get("relatedId").getAsLong());
        assertEquals("Arrive early", bona.relations(1001, "session").get(0).get("note").getAsString());

        // The deleted favourite gives a null cursor.
        assertNull("the deleted favourite is gone", context.getContentResolver().query(
                Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getFavNote/3"), null, null, null, null));
        Cursor contact = context.getContentResolver().query(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/getContact/1002"),
                null, null, null, null);
        assertTrue(contact.moveToFirst());
        // The job title is not in the local JSON for Ben, so it must come from the backend's
        // profile.
        assertEquals("the backend's profile of the contact", "Software Engineer", contact.getString(contact.getColumnIndex("jobTitle")));
        contact.close();
        FavNotesFactory.getInstance().setContext(context);
        FavNotesFactory.getInstance().isInfoToUpdate();
        // After the priority step nothing is left pending locally.
        assertFalse("the local lists are the backend's answer", last(UIThreadIsInfoToUpdateEvent.class).isInfoToUpdate());
    }

    @Test
    public void signingInWithNothingPendingTakesTheBackendsLists() throws Exception {
        signIn();
        GetExhibitorsHomeFactory.getInstance().setContext(context);
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(2L);
        // Pushes favourite 2 to the backend, as if from another device.
        sync("priority"); // another device's favourite, now on the backend
        // Clears the local relation data, so favourite 2 exists only on the backend.
        new SyncActions(context).deleteVisitorRelationData(); // a fresh install holds none
        // Clearing events and destroying the service stops last() from seeing the first run's
        // finish event.
        events.clear();
        syncCore.destroy();

        // The full run must bring favourite 2 back from the backend.
        sync("full");

        Cursor favourite = context.getContentResolver().query(
                Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getFavNote/2"), null, null, null, null);
        assertNotNull(favourite);
        favourite.close();
    }

    // rules

    @Test
    public void backendParamsSetTheConnectionAndChangedExhibitorsArriveAcrossPages() throws Exception {
        // With a page size of 1 the two changed exhibitors arrive on separate pages.
        bona.param("sync.page.size", "1");
        bona.param("read.timeout", "8000");
        bona.param("banners.rensaria.enabled", "true");
        bona.put("exhibitor", "{\"id\":1,\"name\":\"Aurora Mobile Group\",\"featured\":1,\"partnerApp\":true}");
        bona.put("exhibitor", "{\"id\":3,\"name\":\"Cobalt Payments\",\"featured\":0,\"partnerApp\":true}");

        sync("full");

        ConnectionParams params = ConnectionParams.getInstance();
        // The backend's params are stored in the ConnectionParams singleton during the run.
        assertEquals(1, params.getSyncPageSize());
        assertEquals(8000L, params.getTimeout());
        assertTrue(params.isRensariaEnabled());
        GetExhibitorsHomeFactory.getInstance().setContext(context);
        GetExhibitorsHomeFactory.getInstance().getPartnerApps();
        List<String> names = new ArrayList<String>();
        for (PartnerApp app : last(UIThreadPartnerAppListEvent.class).getPartnerAppList()) {
            names.add(app.getName());
        }
        // Both changed exhibitors now flag partnerApp and appear under their new names.
        assertEquals("[Aurora Mobile Group, Cobalt Payments]", names.toString());
        GetExhibitorDetailFactory.getInstance().setContext(context);
        GetExhibitorDetailFactory.getInstance().getExhibitorDetail(1);
        // Exhibitor 1's changed record has no downloadables, so its earlier links are gone.
        assertTrue("a changed exhibitor keeps only its new links",
                last(UIThreadExhibitorDetailEvent.class).getExhibitorDetail().getDownloadables().isEmpty());
    }

    @Test
    public void aSecondStartBeforeTheSyncHasBegunRunsNoSecondSync() {
        // Two startCommand calls, startIds 1 and 2, before the first run has had time to begin.
        syncCore = Robolectric.buildService(SyncCore.class,
                new Intent(context, SyncCore.class).putExtra("syncroType", "full")).create().startCommand(0, 1).startCommand(0, 2);
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last(UIThreadSyncroFinishEvent.class) != null || last(UIThreadSyncroErrorEvent.class) != null;
            }
        }, 30000);
        // Extra 3000 ms so any second run would have time to post its end event.
        Idle.forMillis(3000);

        int runs = 0;
        for (Object event : events) {
            // Counts finish and error events alike; one run means exactly one of them.
            runs += event instanceof UIThreadSyncroFinishEvent || event instanceof UIThreadSyncroErrorEvent ? 1 : 0;
        }
        assertEquals(1, runs);
    }

    @Test
    public void syncStoppedByTheBackendOrRefusedEndsInErrorWithoutTheNormalStep() throws Exception {
        // The backend turns sync off, so the deletion of exhibitor 4 must not arrive.
        bona.param("sync.enabled", "false");
        bona.delete("exhibitor", 4);
        runSync("full");
        assertNotNull(last(UIThreadSyncroErrorEvent.class));
        assertFalse(ConnectionParams.getInstance().isSyncEnabled());

        backend.stop();
        // Same port but different credentials, so the backend refuses the calls.
        backend = Backend.start(Backend.PORT, "someone", "else");
        events.clear();
        syncCore.destroy();
        runSync("full");
        assertNotNull("refused calls are retried, then the run fails", last(UIThreadSyncroErrorEvent.class));

        GetExhibitorsHomeFactory.getInstance().setContext(context);
        GetExhibitorsHomeFactory.getInstance().getExhibitorAll();
        // Both runs failed, so exhibitor 4 is still there and the list keeps all 4 rows.
        assertEquals(4, last(UIThreadExhibitorAllEvent.class).getAllExhibitors().size());
    }
}
