/*
 * Exposes the event_day table as a content provider with three read paths, plus insert and delete.
 * A UriMatcher dispatches queries by path segment to the EventDayDatabase created in onCreate; the
 * status path reuses the all-days query with MIN and MAX column expressions, so it yields one row.
 * Inserts take a JSON string from the "json" value, parse it with Gson into an EventDay and write
 * its fields, replacing any row with the same _id. Insert and delete each open their own writable
 * database, work inside a transaction, close the database and notify observers.
 */
package net.norlanex.mwc15.servicesimplementations.eventDay.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.EventDay;

public class EventDayProvider extends ContentProvider {


    /**
     * MIME type definitions. These describe the structure of the result of a get on this provider.
     */
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.eventDay.provider";
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.eventDay.provider";

    /**
     * Clients build their query URIs on this authority, and the matcher below accepts only URIs
     * that carry it.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.eventDay.provider.EventDayProvider";

    /**
     * Match codes run 0, 1, 2 and need only differ from UriMatcher.NO_MATCH, which is -1.
     */
    private final static int GET_EVENTDAYS_NAME = 0;
    private final static int GET_EVENTDAYS_ALL = GET_EVENTDAYS_NAME +1;
    private final static int GET_EVENT_STATUS = GET_EVENTDAYS_ALL +1;

    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Base URI for inserted rows; insertEventDay appends the new row id, for example
     * .../eventDay/12, and notifies observers of that URI.
     */
    public static final Uri EVENT_DAY_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY +
                    "/eventDay");

    private EventDayDatabase mEventDayDatabase;



    private static UriMatcher buildUriMatcher() {

        // With NO_MATCH as the root code, any path other than the three added below matches as -1,
        // which query turns into an IllegalArgumentException.
        final UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);

        urimatcher.addURI(AUTHORITY, "getEventDaysName", GET_EVENTDAYS_NAME);
        urimatcher.addURI(AUTHORITY, "getEventDaysAll", GET_EVENTDAYS_ALL);
        urimatcher.addURI(AUTHORITY, "getEventStatus", GET_EVENT_STATUS);

        return urimatcher;
    }

    @Override
    public boolean onCreate() {
        mEventDayDatabase = new EventDayDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        final int uriMatch = sURIMatcher.match(uri);
        final Cursor cursor;

        // The projection, selection, selection arguments and sort order passed by the client are
        // not used; each path fixes its own columns and filter.
        switch (uriMatch) {
            case GET_EVENTDAYS_NAME:
                cursor = getEventDaysName(uri);
                break;
            case GET_EVENTDAYS_ALL:
                cursor = getEventDaysAll();
                break;
            case GET_EVENT_STATUS:
                cursor = getEventStatus();
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }


    private Cursor getEventDaysName(Uri uri) {

        // relatedIds is the comma-separated id list the helper puts in the query string; a missing
        // parameter arrives as null and yields a null cursor.
        String relatedIds = uri.getQueryParameter("relatedIds");

        return mEventDayDatabase.getEventDaysName(relatedIds);
    }

    private Cursor getEventDaysAll() {

        final String[] columns = new String[]{"_id", "name", "runningTimeFrom", "runningTimeTo"};

        return mEventDayDatabase.getEventDaysAll(columns);
    }

    private Cursor getEventStatus() {

        // The aliases FirstDay and LastDay are the column names the helper reads; aggregates over
        // the whole table give a single row, with nulls when the table is empty.
        final String[] columns = new String[]{"MIN (runningTimeFrom) as FirstDay ", "MAX (runningTimeTo) as LastDay "};

        return mEventDayDatabase.getEventDaysAll(columns);

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final EventDay eventDay;

        // Expects the whole record as JSON under the key "json"; the value is cast directly, so it
        // must be a String.
        eventDay = createEventDay((String) values.get("json"));

        return insertEventDay(uri, eventDay);
    }

    private EventDay createEventDay(String pJson) {

        final Gson gson = new Gson();
        final EventDay eventDay;

        eventDay = gson.fromJson(pJson, EventDay.class);

        return eventDay;
    }

    private Uri insertEventDay(Uri uri, EventDay eventDay) {

        final EventDayOpenHelper eventDayOpenHelper = new EventDayOpenHelper(getContext());

        final SQLiteDatabase eventDayDB;

        final ContentValues initialValues;

        Uri insertedRecordURI = null;

        long rowId;

        eventDayDB = eventDayOpenHelper.getWritableDatabase();  // Get the database and , if necessary, create it

        initialValues = createEventDayValues(eventDay);


        eventDayDB.beginTransaction();
        try {
            // CONFLICT_REPLACE makes a record whose _id already exists replace the stored row
            // instead of failing, so inserting the same JSON again updates it.
            rowId = eventDayDB.insertWithOnConflict("event_day", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
            eventDayDB.setTransactionSuccessful();
        } finally {
            eventDayDB.endTransaction();
            // The database is closed after endTransaction in the finally block, so it is released
            // whether or not the insert throws.
            eventDayDB.close();
        }


        // insertWithOnConflict returns -1 on failure; here only a positive row id produces a URI
        // and a change notification, and any other value leaves the result null.
        if (rowId > 0) {
            insertedRecordURI = ContentUris.withAppendedId(EVENT_DAY_CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(insertedRecordURI, null);
        } else {
            Log.e("The eventDay with id" + Long.toString(eventDay.getId()), " has thrown an error");
        }
        return insertedRecordURI;
    }

    private ContentValues createEventDayValues(EventDay eventDay) {

        final ContentValues eventDetailsValues;

        eventDetailsValues = new ContentValues();
        // Column names written here must match those the queries read: name, runningTimeFrom and
        // runningTimeTo.
        eventDetailsValues.put("_id", eventDay.getId());
        eventDetailsValues.put("name", eventDay.getName());
        eventDetailsValues.put("timezoneOffset", eventDay.getTimezoneOffset());
        eventDetailsValues.put("runningTimeFrom", eventDay.getRunningTimeFrom());
        eventDetailsValues.put("runningTimeTo", eventDay.getRunningTimeTo());

        return eventDetailsValues;
    }

    /**
     * MIME types are not resolved by this provider; every URI is rejected.
     */
    @Override
    public String getType(Uri uri) {

        // Every URI, matched or not, ends in IllegalArgumentException; the match result is
        // discarded.
        sURIMatcher.match(uri);

        throw new IllegalArgumentException("Unknown URL " + uri);
    }


    /**
     * Update operation are not supported on this provider
     */

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Delete the event day records matching the given selection.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final EventDayOpenHelper eventDayOpenHelper = new EventDayOpenHelper(getContext());

        final SQLiteDatabase mEventDayDB;

        int rowDeleted = 0;

        mEventDayDB = eventDayOpenHelper.getWritableDatabase();

        mEventDayDB.beginTransaction();

        try {
            // The URI is not matched, so any URI on this authority deletes from event_day using
            // only the caller's selection; a null selection deletes all rows.
            rowDeleted = mEventDayDB.delete(
                    "event_day",
                    selection, selectionArgs);
            mEventDayDB.setTransactionSuccessful();
        } finally {
            mEventDayDB.endTransaction();
            mEventDayDB.close();
        }

        // Observers are notified on the caller's URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowDeleted;
    }




}
