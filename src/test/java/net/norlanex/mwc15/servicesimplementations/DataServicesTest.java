/*
 * Calls three factory singletons directly, with no screen, and captures what they post on the
 * default EventBus. Each test gives a factory the application context, makes a call, then reads
 * the newest matching event with last(). The handlers are registered in setUp and removed in
 * tearDown, so events go into the list only while a test runs. A user id is set first so the
 * services run for a signed-in user.
 */
package net.norlanex.mwc15.servicesimplementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.favNotes.FavNotesFactory;
import net.norlanex.mwc15.services.favNotes.events.UIThreadIsInfoToUpdateEvent;
import net.norlanex.mwc15.services.interests.InterestsFactory;
import net.norlanex.mwc15.services.interests.events.UIThreadGetInterestsNameEvent;
import net.norlanex.mwc15.services.visitorRole.VisitorRolesFactory;
import net.norlanex.mwc15.services.visitorRole.events.UIThreadGetVisitorRolesNameEvent;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data services no screen calls answer through EventBus from the bundled database's providers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {

    private Context context;
    /**
     * Events in arrival order; last() relies on this order to find the newest answer.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        UserInfo.getInstance(context).setId(1001);
        // Registered before any service call, so answers posted during the call are captured.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus routes a posted event to the onEvent method whose parameter type matches
     * it.
     */
    public void onEvent(UIThreadIsInfoToUpdateEvent event) {
        events.add(event);
    }

    public void onEvent(UIThreadGetInterestsNameEvent event) {
        events.add(event);
    }

    public void onEvent(UIThreadGetVisitorRolesNameEvent event) {
        events.add(event);
    }

    @SuppressWarnings("unchecked")
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return (T) events.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " posted");
    }

    @Test
    public void favNotesServiceReportsPendingChangesOnlyAfterAFavouriteIsToggled() throws Exception {
        FavNotesFactory.getInstance().setContext(context);
        // On the bundled data nothing is pending, so the first check reads false.
        FavNotesFactory.getInstance().isInfoToUpdate();
        assertFalse(last(UIThreadIsInfoToUpdateEvent.class).isInfoToUpdate());

        GetExhibitorsHomeFactory.getInstance().setContext(context);
        // Toggling exhibitor 2 into the favourites creates a local change, so the second check
        // reads true.
        GetExhibitorsHomeFactory.getInstance().toggleFavourite(2L);
        FavNotesFactory.getInstance().isInfoToUpdate();
        assertTrue(last(UIThreadIsInfoToUpdateEvent.class).isInfoToUpdate());
    }

    @Test
    public void interestNamesAreSortedUnderTheirThreeParentsAndRolesFoundById() throws Exception {
        InterestsFactory.getInstance().setContext(context);
        // Four ids spread over the three parent lists; the networking list gets two of them and
        // each of the other two lists has the expected first label.
        InterestsFactory.getInstance().getInterestsName(new ArrayList<Long>(Arrays.asList(12L, 22L, 31L, 32L)));
        UIThreadGetInterestsNameEvent interests = last(UIThreadGetInterestsNameEvent.class);
        assertEquals("Device Manufacturer", interests.getInterestsContainer().getCompanyMainActivityList().get(0).getLabel());
        assertEquals("Engineering", interests.getInterestsContainer().getAreaOfResponsabilityList().get(0).getLabel());
        List<Interest> networking = interests.getInterestsContainer().getNetworkingInterestsLists();
        assertEquals(2, networking.size());

        VisitorRolesFactory.getInstance().setContext(context);
        // Role id 3 resolves to the name "Press".
        VisitorRolesFactory.getInstance().getVisitorRolesName(new ArrayList<Long>(Arrays.asList(3L)));
        assertEquals("Press", last(UIThreadGetVisitorRolesNameEvent.class).getVisitorRoles().get(0).getName());
    }
}
