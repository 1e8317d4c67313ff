/*
 * Runs omnisearch lookups for exhibitors, sessions and speakers through the app's content
 * provider, turns each result row into a small id-plus-name object, and posts the lists on the
 * default EventBus as one UIThreadOmnisearchAllEvent. Each public search method builds its list or
 * lists synchronously on the calling thread and only then posts. The event's slots are, in order,
 * exhibitors, speakers, POIs, sessions and then the pattern, and slots that were not searched are
 * null. setContext must be called before any search, because every query goes through the stored
 * context.
 */
package net.norlanex.mwc15.servicesimplementations.fts.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.services.fts.FTSFactory;
import net.norlanex.mwc15.services.fts.FTSService;
import net.norlanex.mwc15.services.fts.events.UIThreadOmnisearchAllEvent;
import net.norlanex.mwc15.services.fts.objects.ExhibitorFTS;
import net.norlanex.mwc15.services.fts.objects.PoiFTS;
import net.norlanex.mwc15.services.fts.objects.SessionFTS;
import net.norlanex.mwc15.services.fts.objects.SpeakerFTS;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;

public class FTSServiceImpl implements FTSService {

    /**
     * Set by setContext and used for every ContentResolver query and for FTSFactory; a search made
     * while it is null throws a NullPointerException outside the try block.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void searchExhibitors(String pattern) {
        // Only the exhibitor slot is filled and speakers, POIs and sessions go as null, so a
        // subscriber can tell a single-category result from a searchAll result by which lists are
        // non-null.
        UIThreadOmnisearchAllEvent uiThreadOmnisearchAllEvent = new UIThreadOmnisearchAllEvent(searchExhibitorsQuery(pattern), null, null, null, pattern);
        EventBus.getDefault().post(uiThreadOmnisearchAllEvent);
    }

    private ArrayList<ExhibitorFTS> searchExhibitorsQuery(String pattern) {
        Cursor cursor;
        ArrayList<ExhibitorFTS> exhibitorFTS = new ArrayList<ExhibitorFTS>();
        // The pattern is passed as the single selection argument, which FTSProvider requires (it
        // throws IllegalArgumentException when selectionArgs is null) and reads from index 0.
        cursor = context
                .getContentResolver()
                .query(Uri.parse("content://" + FTSProvider.AUTHORITY
                                + "/exhibitorOmnisearch"),
                        null, null, new String[]{pattern}, null);
        // A null cursor means no rows, because FTSDatabase closes empty results and returns null;
        // since a non-null cursor has at least one row, the do-while below, which reads before it
        // tests, does not run on an empty result.
        if (cursor != null) {
            cursor.moveToFirst();
            // Any exception while reading rows is printed and swallowed, so the caller gets
            // whatever rows were added before it, and the finally block still closes the cursor.
            try {
                FTSFactory.getInstance().setContext(context);
                do {
                    exhibitorFTS.add(createExhibitorFTS(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return exhibitorFTS;
    }

    private ExhibitorFTS createExhibitorFTS(Cursor cursor) {
        // These column names must match those selected by FTSDatabase's exhibitor query
        // (f.entityId and e.name), because columns are looked up by name.
        long id = cursor.getLong(cursor.getColumnIndex(FTSOpenHelper.FTS_KEY_ENTITY_ID));
        String exhibitorName = (cursor.getString(cursor.getColumnIndex(FTSOpenHelper.E_KEY_NAME)));
        return new ExhibitorFTS(id, exhibitorName);
    }

    @Override
    public void searchSessions(String pattern) {
        // Sessions go in the fourth slot of the event, after the null speaker and POI slots.
        UIThreadOmnisearchAllEvent uiThreadOmnisearchAllEvent = new UIThreadOmnisearchAllEvent(null, null, null, searchSessionsQuery(pattern), pattern);
        EventBus.getDefault().post(uiThreadOmnisearchAllEvent);
    }

    private ArrayList<SessionFTS> searchSessionsQuery(String pattern) {
        Cursor cursor;
        ArrayList<SessionFTS> sessionsFTS = new ArrayList<SessionFTS>();
        cursor = context
                .getContentResolver()
                .query(Uri.parse("content://" + FTSProvider.AUTHORITY
                                + "/sessionOmnisearch"),
                        null, null, new String[]{pattern}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                FTSFactory.getInstance().setContext(context);
                do {
                    sessionsFTS.add(createSessionFTS(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return sessionsFTS;
    }

    private SessionFTS createSessionFTS(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(FTSOpenHelper.FTS_KEY_ENTITY_ID));
        // Reads the literal column "name", which is the s.name column selected by FTSDatabase's
        // session query.
        String sessionName = (cursor.getString(cursor.getColumnIndex("name")));
        return new SessionFTS(id, sessionName);
    }

    @Override
    public void searchSpeakers(String pattern) {
        UIThreadOmnisearchAllEvent uiThreadOmnisearchAllEvent = new UIThreadOmnisearchAllEvent(null, searchSpeakersQuery(pattern), null, null, pattern);
        EventBus.getDefault().post(uiThreadOmnisearchAllEvent);
    }

    private ArrayList<SpeakerFTS> searchSpeakersQuery(String pattern) {
        Cursor cursor;
        ArrayList<SpeakerFTS> speakerFTS = new ArrayList<SpeakerFTS>();
        cursor = context
                .getContentResolver()
                .query(Uri.parse("content://" + FTSProvider.AUTHORITY
                                + "/speakerOmnisearch"),
                        null, null, new String[]{pattern}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                FTSFactory.getInstance().setContext(context);
                do {
                    speakerFTS.add(createSpeakerFTS(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return speakerFTS;
    }

    private SpeakerFTS createSpeakerFTS(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(FTSOpenHelper.FTS_KEY_ENTITY_ID));
        // Joins first and last names with one space, each passed through
        // StringValidation.checkNull first; for example firstNames "Ada" and lastNames "Lovelace"
        // give "Ada Lovelace".
        String speakerName = (StringValidation.checkNull(cursor
                .getString(cursor
                        .getColumnIndex("firstNames"))) + " " + StringValidation.checkNull(cursor
                .getString(cursor
                        .getColumnIndex("lastNames"))));
        return new SpeakerFTS(id, speakerName);
    }


    @Override
    public void searchPOIs(String pattern) {
        // POIs fill the third slot, taking the list from searchPoiQuery, which returns a new empty
        // list without querying the provider.
        UIThreadOmnisearchAllEvent uiThreadOmnisearchAllEvent = new UIThreadOmnisearchAllEvent(null, null, searchPoiQuery(pattern), null, pattern);
        EventBus.getDefault().post(uiThreadOmnisearchAllEvent);
    }

    private ArrayList<PoiFTS> searchPoiQuery(String pattern) {
        ArrayList<PoiFTS> poiFTS = new ArrayList<PoiFTS>();
        return poiFTS;
    }

    private PoiFTS createPoiFTS(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(FTSOpenHelper.FTS_KEY_ENTITY_ID));
        String poiName = (cursor.getString(cursor.getColumnIndex("name")));
        return new PoiFTS(id, poiName);
    }

    @Override
    public void searchAll(String pattern) {
        // Runs the exhibitor, speaker, POI and session searches one after another on the calling
        // thread and posts a single event holding all four lists, so subscribers receive one
        // combined result rather than four partial ones.
        UIThreadOmnisearchAllEvent uiThreadOmnisearchAllEvent = new UIThreadOmnisearchAllEvent(searchExhibitorsQuery(pattern), searchSpeakersQuery(pattern), searchPoiQuery(pattern), searchSessionsQuery(pattern), pattern);
        EventBus.getDefault().post(uiThreadOmnisearchAllEvent);
    }
}
