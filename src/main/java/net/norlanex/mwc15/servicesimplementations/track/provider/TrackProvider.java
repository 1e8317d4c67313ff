/*
 * Exposes tracks through a content provider with two URI forms: the whole track set, and one track
 * by numeric id. getType maps these to the dir and item MIME types. Inserts carry a track as JSON
 * under "json", which Gson parses into a Track; it is mapped to four columns and written with
 * replace-on-conflict inside a transaction. Deletes run against the track table, both inserts and
 * deletes notify observers, and update throws.
 */
package net.norlanex.mwc15.servicesimplementations.track.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Track;

public class TrackProvider extends ContentProvider{

    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.track.provider.TrackProvider";

    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/" + "vnd.norlanex.mwc15.servicesimplementations.track.provider";
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/" + "vnd.norlanex.mwc15.servicesimplementations.track.provider";

    public static final Uri TRACK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/track");

    private TrackDatabase mTrackDatabase;

    private static final int ALL_TRACKS = 0;
    private static final int GET_TRACK = 1;

    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = AUTHORITY;

        // track yields ALL_TRACKS and SUBSET_MIME_TYPE, while track/5 yields GET_TRACK and
        // DEFINITION_MIME_TYPE. A non-numeric last segment matches neither.
        matcher.addURI(authority, "track", ALL_TRACKS);
        matcher.addURI(authority, "track/#", GET_TRACK);
        return matcher;
    }
    @Override
    public boolean onCreate() {
        mTrackDatabase = new TrackDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public String getType(Uri uri) {
        final String type;
        switch (sURIMatcher.match(uri)) {
            case ALL_TRACKS:
                type = SUBSET_MIME_TYPE;
                break;
            case GET_TRACK:
                type = DEFINITION_MIME_TYPE;
                break;
            default:
                // Any other URI is rejected rather than given a type.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The track arrives as JSON text under the "json" key; a non-String value fails the cast.
        Track track = createTrack((String) values.get("json"));
        return insertTrack(uri,track);
    }
    private Track createTrack(String json) {
        Gson gson = new Gson();
        Track track = gson.fromJson(json,Track.class);
        return track;
    }
    private Uri insertTrack(Uri uri, Track track){
        // Each insert gets a fresh helper and writable connection, closed once the transaction
        // ends.
        TrackOpenHelper trackOpenHelper = new TrackOpenHelper(getContext());
        SQLiteDatabase trackDB = trackOpenHelper.getWritableDatabase();
        long rowID;
        ContentValues trackContentValues = createTrackValues(track);
        trackDB.beginTransaction();
        try{

            // Table and column names are literals here. Replace-on-conflict overwrites a track
            // whose key already exists, and -1 signals an error.
            rowID = trackDB.insertWithOnConflict(
                    "track",
                    null,
                    trackContentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // This is reached only if the insert did not throw; without it, endTransaction rolls
            // back.
            trackDB.setTransactionSuccessful();
        }finally {
            trackDB.endTransaction();
            trackDB.close();
        }

        // Success requires a positive row id; otherwise the id is logged and null is returned.
        if(rowID > 0){
            uri = ContentUris.withAppendedId(TRACK_CONTENT_URI , rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        else{
            Log.e("The track with id".concat(Long.toString(track.getId())) , " has thrown an error");
            uri = null;
        }
        return uri;
    }
    private ContentValues createTrackValues(Track track){
        ContentValues values = new ContentValues();
        // Four columns are written, and their keys must match the track table's column names.
        values.put("_id", track.getId());
        values.put("name", track.getName());
        values.put("colour", track.getColour());
        values.put("priority", track.getPriority());
        return values;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowDeleted = 0;
        final TrackOpenHelper trackOpenHelper = new TrackOpenHelper(getContext());
        SQLiteDatabase trackDB = trackOpenHelper.getWritableDatabase();

        trackDB.beginTransaction();
        try{
            // A null selection removes all tracks.
            rowDeleted = trackDB.delete("track",selection,selectionArgs);
            trackDB.setTransactionSuccessful();
        }finally {
            trackDB.endTransaction();
            trackDB.close();
        }
        // The passed URI is notified after the commit, whatever the count.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }
}
