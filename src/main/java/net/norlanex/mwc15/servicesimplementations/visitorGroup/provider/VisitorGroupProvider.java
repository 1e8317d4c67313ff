/*
 * Content provider that stores visitor groups sent as JSON. insert parses the "json" value with
 * Gson, maps the fields to visitor_group columns and writes them inside a transaction, replacing a
 * row that clashes on a unique key, and then notifies observers of the new row's URI. delete
 * removes rows chosen by the caller's selection and notifies the passed URI. Each write opens its
 * own VisitorGroupOpenHelper and closes the database afterwards, so the mVisitorGroupDatabase
 * built in onCreate is not on these paths. getType and update always throw.
 */
package net.norlanex.mwc15.servicesimplementations.visitorGroup.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.VisitorGroup;

public class VisitorGroupProvider extends ContentProvider {

    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.visitorGroup.provider.VisitorGroupProvider";
    /**
     * Built from AUTHORITY during class initialisation, and AUTHORITY is not a compile-time
     * constant, so it has to stay declared above this field. This URI is the base of every URI
     * that insert returns.
     */
    public static final Uri VISITOR_GROUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/visitorGroup");
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.visitorGroup.provider";
    public static final String DEFINITION_MIME_TYPE =  "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.visitorGroup.provider";
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private VisitorGroupDatabase mVisitorGroupDatabase;


    /* Builds the URI matcher. No URIs are registered, so nothing matches.
     * @return a URI matcher.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        return matcher;
    }


    /**
     * Initializes the visitor group database.
     *
     * @return always true.
     */
    @Override
    public boolean onCreate() {
        mVisitorGroupDatabase = new VisitorGroupDatabase(getContext());
        return true;
    }


    /**
     * Queries are not supported by this provider.
     *
     * @return always null
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        return null;
    }


    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }



    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The cast throws ClassCastException if "json" holds a non-String value, and the string
        // must be a JSON object whose fields Gson maps onto VisitorGroup.
        String json = (String) values.get("json");

        VisitorGroup visitorGroup = createVisitorGroup(json);

        return insertVisitorGroup(uri, visitorGroup);
    }

    private Uri insertVisitorGroup(Uri uri,  VisitorGroup visitorGroup) {
        VisitorGroupOpenHelper openHelper = new VisitorGroupOpenHelper(getContext());
        SQLiteDatabase visitorGroupDB = openHelper.getWritableDatabase();

        ContentValues visitorGroupValues = createVisitorGroupValues(visitorGroup);

        Uri uriInserted = null;
        visitorGroupDB.beginTransaction();
        long rowID;
        try {
            // CONFLICT_REPLACE deletes any existing row that clashes on a unique key and inserts
            // the new one. The call returns the new row id, or -1 when the insert fails.
            rowID = visitorGroupDB.insertWithOnConflict(
                    VisitorGroupOpenHelper.TABLE_VISITORGROUP,
                    null,
                    visitorGroupValues,
                    SQLiteDatabase.CONFLICT_REPLACE);

            // Marking success before endTransaction makes endTransaction commit; without it the
            // insert would be rolled back.
            visitorGroupDB.setTransactionSuccessful();
        }finally {
            visitorGroupDB.endTransaction();
        }

        visitorGroupDB.close();
        if (rowID > 0) {
            uriInserted = ContentUris.withAppendedId(VISITOR_GROUP_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uriInserted, null);
        }else{
            Log.e("The visitorGroup with id".concat(Long.toString(visitorGroup.getId())), " has thrown an error");
        }

        return uriInserted;
    }

    private ContentValues createVisitorGroupValues(VisitorGroup visitorGroup) {
        ContentValues initialVals = new ContentValues();
        // The _id column takes the entity's own id instead of a value assigned by SQLite.
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_ID, visitorGroup.getId());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_NAME, visitorGroup.getName());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_MEETINGCREDITS, visitorGroup.getMeetingCredits());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_MEETINGSTARGET, visitorGroup.getMeetingsTarget());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_AUTO_ISDELETABLEMEETING, visitorGroup.isAutoIsDeletableMeeting());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_AUTO_ACCEPTMEETING, visitorGroup.isAutoAcceptMeeting());
        initialVals.put(VisitorGroupOpenHelper.VG_KEY_MESSAGECREDITS, visitorGroup.getMessageCredits());

        return initialVals;
    }

    private VisitorGroup createVisitorGroup(String visitorGroups) {
        Gson gson = new Gson();
        // A new Gson is created for each call, and fields absent from the JSON keep their default
        // values.
        VisitorGroup visitorGroup = gson.fromJson(visitorGroups, VisitorGroup.class);

        return visitorGroup;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rDeleted = 0;
        VisitorGroupOpenHelper openHelper = new VisitorGroupOpenHelper(getContext());
        SQLiteDatabase visitorGroupDB = openHelper.getWritableDatabase();
        visitorGroupDB.beginTransaction();
        try {
            // A null selection deletes every visitor_group row; selectionArgs fill the ?
            // placeholders in selection, in order.
            rDeleted = visitorGroupDB.delete(VisitorGroupOpenHelper.TABLE_VISITORGROUP, selection, selectionArgs);
            visitorGroupDB.setTransactionSuccessful();
        }finally {
            visitorGroupDB.endTransaction();
            visitorGroupDB.close();
        }

        // Observers of the passed URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rDeleted;
    }


}
