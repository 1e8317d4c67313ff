/*
 * Builds the profile intent the way a user reaches the profile. It opens the visitor list,
 * searches a keyword until exactly one row remains, lays the list out so that row exists as a
 * view, clicks it and captures the intent that click starts. The test first renames event_day rows
 * to match the calendar boxes, then opens the profile from that intent. It checks the name,
 * country, first role, first interest and the first two day boxes, and adds the visitor as a
 * contact, polling the provider until the contact is recorded. Finally it checks that the message
 * action targets MessagingActivity with the two visitors' ids. profileIntentOf has package
 * visibility so other tests in the package can reuse it.
 */
package net.norlanex.mwc15.networking.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import testsupport.AppData;
import testsupport.Idle;
import testsupport.RegistrationPaid;
import testsupport.SignedIn;

/**
 * A visitor found in the search opens on the public profile: name, country, role, interests and
 * attending days from the app's data; adding them as a contact, and the message action with the
 * two visitors' ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicProfileVisitorActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        RegistrationPaid.set(backend); // the network lists paid visitors only
        SignedIn.as(backend, "ben.okafor@example.com", "ben2015");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Searches the visitor as the list screen does and opens the profile the way its row does. */
    static Intent profileIntentOf(String keyword) {
        // The list is opened in expand mode, the same intent the whole-network search uses.
        Activity list = Robolectric.buildActivity(VisitorListActivity.class,
                VisitorListActivity.makeIntentForExpand(RuntimeEnvironment.getApplication())).setup().get();
        // Declared final because the polling callback below reads it.
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        ((SearchView) list.findViewById(R.id.mSearchView)).setQuery(keyword, true);
        // Search results arrive asynchronously, so this polls up to 10000 ms for an adapter
        // holding exactly one item.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
            }
        }, 10000);
        // Robolectric does not lay views out by itself. Measuring and laying out at 480x800 binds
        // the adapter's first item into a child view that getChildAt(0) can return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.clickable_layout_networking).performClick();
        // The shadow records the profile intent the row's click started, instead of launching the
        // profile.
        return shadowOf(list).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheVisitorAndAddsThemAsAContact() {
        // the profile's calendar has a box for each of the days 2-5 March 2015 (fixed in the code)
        for (int day = 1; day <= 4; day++) {
            // Row _id day gets a name whose day number is day + 1 with a leading "0", so _id 1 is
            // given "0" + 2 followed by the fixed month-year suffix, and _id 4 gets 5 the same
            // way.
            AppData.exec("UPDATE event_day SET name = ? WHERE _id = ?", "0" + (day + 1) + "-03-2015", day);
        }
        final PublicProfileVisitorActivity profile = Robolectric.buildActivity(PublicProfileVisitorActivity.class,
                profileIntentOf("Nordvik")).setup().get();

        assertEquals("Anna Berg", text(profile, R.id.visitor_public_detail_name_layout));
        assertEquals("Germany", text(profile, R.id.visitor_public_detail_address_layout_layout_country));
        ViewGroup roles = (ViewGroup) profile.findViewById(R.id.list_role_item_predicate_layout_profile_public);
        assertEquals("Decision Maker", ((TextView) roles.getChildAt(0).findViewById(R.id.text_skills_text)).getText().toString());
        ViewGroup interests = (ViewGroup) profile.findViewById(R.id.list_interest_item_predicate_layout_profile_public);
        assertEquals("Internet of Things", ((TextView) interests.getChildAt(0).findViewById(R.id.text_skills_text)).getText().toString());
        // The selected-day colour is read from resources so it can be compared with the
        // ColorDrawable backgrounds of the day boxes.
        int selected = profile.getResources().getColor(R.color.select_calendar);
        // Only the first two boxes are expected to be selected; the other boxes are not checked.
        assertEquals(selected, ((ColorDrawable) profile.findViewById(R.id.image_day1).getBackground()).getColor());
        assertEquals(selected, ((ColorDrawable) profile.findViewById(R.id.image_day2).getBackground()).getColor());

        // Adding the contact completes asynchronously, so this polls the provider's
        // visitorIsContact path for 1001 until its first column is positive, closing the cursor on
        // each try.
        profile.findViewById(R.id.ic_set_contact_detail).performClick();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor contact = profile.getContentResolver().query(
                        Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorIsContact/1001"), null, null, null, null);
                try {
                    return contact != null && contact.moveToFirst() && contact.getInt(0) > 0;
                } finally {
                    if (contact != null) {
                        contact.close();
                    }
                }
            }
        }, 10000);

        profile.findViewById(R.id.ic_message_detail).performClick();
        // The message action's intent is only recorded by the shadow, so its target and extras can
        // be read back.
        Intent messaging = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), messaging.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the equality instead of passing by chance.
        assertEquals(1001L, messaging.getLongExtra("toVisitorId", -1));
        assertEquals(1002L, messaging.getLongExtra("fromVisitorId", -1));
    }
}
