/*
 * Exposes the bona_sync table through content URIs under AUTHORITY. query uses the static
 * UriMatcher to send bonasync/<number> to a lookup by row id and bonasyncTimestamp to a read of
 * the whole table, both served by the BonaSyncDatabase created in onCreate; any other URI throws
 * IllegalArgumentException. insert and delete throw. update opens its own writable database,
 * changes rows in a transaction and notifies observers of the URI.
 */
package net.norlanex.mwc15.servicesimplementations.bonasync.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider for BonaSync.
 */
public class BonaSyncProvider extends ContentProvider {

    public static final String SUBSET_MIME_TYPE = ContentResolver
            .CURSOR_DIR_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations" +
            ".bonasync.provider";
    public static final String DEFINITION_MIME_TYPE = ContentResolver
            .CURSOR_ITEM_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.net" +
            ".bonasync.provider";
    private static final String BONA_SYNC_TABLE = "bona_sync";
    /**
     * Clients such as GetBonaSyncDataServiceImpl build their URIs from this value; the matcher and
     * CONTENT_URI read it once, when the class initialises.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.bonasync.provider.BonaSyncProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + BONA_SYNC_TABLE);
    private static final int GET_BONA_SYNC_BY_ID = 0;
    private static final int GET_TIMESTAMP_BY_ENTITY = 1;
    /**
     * Static fields initialise in declaration order, so AUTHORITY is already set when
     * buildUriMatcher registers the paths.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private BonaSyncDatabase mBonaSyncDatabase;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // '#' matches one numeric segment only, so bonasync/7 routes to GET_BONA_SYNC_BY_ID while
        // bonasync/abc gets NO_MATCH and query throws.
        final String path = "bonasync/#";
        final String entityTimestampPath = "bonasyncTimestamp";
        matcher.addURI(AUTHORITY, path, GET_BONA_SYNC_BY_ID);
        matcher.addURI(AUTHORITY, entityTimestampPath, GET_TIMESTAMP_BY_ENTITY);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; every later query goes through this
        // database object.
        mBonaSyncDatabase = new BonaSyncDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The caller's projection, selection, selectionArgs and sortOrder are not passed on; each
        // route fixes its own columns and filter.
        switch (sURIMatcher.match(uri)) {
            case GET_BONA_SYNC_BY_ID: {
                return getBonaSync(uri);
            }
            case GET_TIMESTAMP_BY_ENTITY: {
                return getTimestamp(uri);
            }
            default: {
                throw new IllegalArgumentException("Unknown Uri: " + uri);
            }
        }
    }

    private Cursor getBonaSync(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {"_id"};
        return mBonaSyncDatabase.getBonaSync(rowId, columns);
    }

    private Cursor getTimestamp(Uri uri) {
        String rowId = uri.getLastPathSegment();
        // These are the three columns GetBonaSyncDataServiceImpl reads by name.
        String[] columns = new String[] {"_id",
                                         "timestamp",
                                         "entity"};
        return mBonaSyncDatabase.getEntityTimestamp(rowId, columns);
    }


    @Override
    /**
     * Provider used only for query
     * @throws SQLException
     */
    public Uri insert(Uri uri, ContentValues values) {
        String json = (String) values.get("json");
        // Every insert ends in SQLException, so rows change only through update.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case GET_BONA_SYNC_BY_ID:
                return DEFINITION_MIME_TYPE;
            case GET_TIMESTAMP_BY_ENTITY:
                return DEFINITION_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // update builds a separate helper and writable database, since mBonaSyncDatabase only
        // reads.
        BonaSyncOpenHelper openHelper = new BonaSyncOpenHelper(getContext());
        SQLiteDatabase bonaSyncDB = openHelper.getWritableDatabase();

        int rowUpdated = 0;
        // If update throws, setTransactionSuccessful is skipped, so endTransaction rolls back and
        // the exception propagates with no change notification.
        bonaSyncDB.beginTransaction();
        try {
            rowUpdated = bonaSyncDB.update("bona_sync", values, selection, selectionArgs);
            bonaSyncDB.setTransactionSuccessful();

        } finally {

            bonaSyncDB.endTransaction();
            bonaSyncDB.close();
        }
        // Observers of this URI are notified even when zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUpdated;
    }
}
