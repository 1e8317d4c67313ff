/*
 * Exposes the downloadable table as a content provider. query routes downloadable/<id> to a
 * DownloadableDatabase created in onCreate and returns all fourteen columns; the bare downloadable
 * path matches but yields a null cursor. insert parses a JSON downloadable with Gson from the
 * "json" value and writes it with replace-on-conflict, and delete removes rows by the caller's
 * selection. Both open a fresh DownloadableOpenHelper, close the database afterwards and notify
 * observers. getType maps the two routes to directory and item MIME types, and update always
 * throws.
 */
package net.norlanex.mwc15.servicesimplementations.downloadable.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Downloadable;

public class DownloadableProvider extends ContentProvider {

    /**
     * Public constants.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableProvider";

    public static final String SUBSET_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.downloadable.provider";
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.downloadable.provider";

    public static final Uri DOWNLOADABLE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DownloadableOpenHelper.TABLE_DOWNLOADABLE);

    /**
     * Static constants.
     */
    private static final int ALL_DOWNLOADABLES = 0;
    private static final int GET_DOWNLOADABLE = 1;

    /**
     * Maps URIs to downloadable queries.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Builds up a UriMatcher for Downloadables.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new  UriMatcher(UriMatcher.NO_MATCH);
        // The bare table path and the path with a numeric id are separate routes. downloadable
        // matches ALL_DOWNLOADABLES, downloadable/12 matches GET_DOWNLOADABLE, and
        // downloadable/abc matches neither.
        matcher.addURI(AUTHORITY, DownloadableOpenHelper.TABLE_DOWNLOADABLE, ALL_DOWNLOADABLES);
        matcher.addURI(AUTHORITY, DownloadableOpenHelper.TABLE_DOWNLOADABLE +"/#", GET_DOWNLOADABLE);
        return matcher;
    }
    /**
     * The database holding the downloadables.
     */
    private DownloadableDatabase mDownloadableDatabase;

    @Override
    public boolean onCreate() {
        mDownloadableDatabase = new DownloadableDatabase(getContext());
        return true;
    }


    private Cursor getDownloadable(Uri uri){
        // For .../downloadable/12 the last segment "12" is the id. The fixed column list is what
        // GetDownloadableServiceImpl reads back by name, so a new field needs a column here and a
        // read there.
        String downloadableId = uri.getLastPathSegment();
        String[] columns = new String[]{
          DownloadableOpenHelper.D_KEY_ID,
          DownloadableOpenHelper.D_KEY_NAME,
          DownloadableOpenHelper.D_KEY_DOWNLOADURL,
          DownloadableOpenHelper.D_KEY_MD5HASH,
          DownloadableOpenHelper.D_KEY_FULLDESCRIPTION,
          DownloadableOpenHelper.D_KEY_THUMBNAILURL,
          DownloadableOpenHelper.D_KEY_MIMETYPE,
          DownloadableOpenHelper.D_KEY_FILETYPE,
          DownloadableOpenHelper.D_KEY_ASSOSIATEDDATAFILE,
          DownloadableOpenHelper.D_KEY_SIZE,
          DownloadableOpenHelper.D_KEY_THUMBNAIL,
          DownloadableOpenHelper.D_KEY_FILENAME,
          DownloadableOpenHelper.D_KEY_EXHIBITOR,
          DownloadableOpenHelper.D_KEY_PERMISSIONGROUP
        };
        return mDownloadableDatabase.getDownloadable(downloadableId, columns);
    }



    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection, arguments and sort order supplied by the caller are not used.
        Cursor cursor =null;
        switch (sURIMatcher.match(uri)) {
            case ALL_DOWNLOADABLES:
                // The listing route is matched but runs no query, so callers get null instead of
                // an exception.
                cursor = null;
                break;
            case GET_DOWNLOADABLE:
                cursor = getDownloadable(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // A directory type is returned for the table path and an item type for a single id; any
        // other URI throws IllegalArgumentException.
        switch (sURIMatcher.match(uri)){
            case ALL_DOWNLOADABLES:
                mimeType = SUBSET_MIME_TYPE;
                break;
            case GET_DOWNLOADABLE:
                mimeType = DEFINITION_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return mimeType;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The downloadable arrives as a JSON string under the "json" key. Gson fills a
        // Downloadable whose getters then supply every column.
        String jsonDownloadable = (String) values.get("json");
        Downloadable downloadable =  createDownloadable(jsonDownloadable);

        return insertDownloadable(uri, downloadable);
    }

    private Downloadable createDownloadable(String jsonDownloadable) {
        Gson gson = new Gson();
        Downloadable mDownloadable = gson.fromJson(jsonDownloadable, Downloadable.class);

        return mDownloadable;
    }



    private Uri insertDownloadable(Uri uri, Downloadable downloadable ){
        ContentValues values;
        Uri uriRetorn = null;
        DownloadableOpenHelper downloadableHelper = new DownloadableOpenHelper(getContext());
        SQLiteDatabase downloadableDB = downloadableHelper.getWritableDatabase();
        values = createDownloadableValues(downloadable);
        downloadableDB.beginTransaction();
        long rowID;
        try{
            // With CONFLICT_REPLACE, re-inserting a downloadable with an existing _id overwrites
            // the stored row. On error the call returns -1.
            rowID = downloadableDB.insertWithOnConflict(DownloadableOpenHelper.TABLE_DOWNLOADABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            downloadableDB.setTransactionSuccessful();
        }
        finally {
            // If the insert threw, setTransactionSuccessful was skipped and endTransaction rolls
            // it back. The database is closed in both cases.
            downloadableDB.endTransaction();
            downloadableDB.close();
        }
        // Only a positive row id counts as success. For id 12 the returned URI is
        // .../downloadable/12 and its observers are notified; otherwise an error is logged and
        // null returned.
        if(rowID > 0){
            uriRetorn = ContentUris.withAppendedId(DOWNLOADABLE_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uriRetorn, null);
        } else {
            Log.e("The downloadable with id".concat(Long.toString(downloadable.getId())), " has thrown an error");
        }
        return uriRetorn;
    }

    /**
     * Copies all fourteen fields into values keyed by the DownloadableOpenHelper column names, the
     * same names the read projection and the service's cursor reads use.
     */
    private ContentValues createDownloadableValues(Downloadable downloadable) {

        ContentValues values = new ContentValues();

        values.put(DownloadableOpenHelper.D_KEY_ID, downloadable.getId());
        values.put(DownloadableOpenHelper.D_KEY_NAME, downloadable.getName());
        values.put(DownloadableOpenHelper.D_KEY_DOWNLOADURL, downloadable.getDownloadUrl());
        values.put(DownloadableOpenHelper.D_KEY_MD5HASH, downloadable.getMd5Hash());
        values.put(DownloadableOpenHelper.D_KEY_FULLDESCRIPTION, downloadable.getFullDescription());
        values.put(DownloadableOpenHelper.D_KEY_THUMBNAILURL, downloadable.getThumbnailUrl());
        values.put(DownloadableOpenHelper.D_KEY_MIMETYPE, downloadable.getMimeType());
        values.put(DownloadableOpenHelper.D_KEY_FILETYPE, downloadable.getFileType());
        values.put(DownloadableOpenHelper.D_KEY_ASSOSIATEDDATAFILE, downloadable.getAssosiatedDataFile());
        values.put(DownloadableOpenHelper.D_KEY_SIZE, downloadable.getSize());
        values.put(DownloadableOpenHelper.D_KEY_THUMBNAIL, downloadable.getThumbnail());
        values.put(DownloadableOpenHelper.D_KEY_FILENAME, downloadable.getFileName());
        values.put(DownloadableOpenHelper.D_KEY_EXHIBITOR, downloadable.getExhibitor());
        values.put(DownloadableOpenHelper.D_KEY_PERMISSIONGROUP, downloadable.getPermissionGroup());

        return values;
    }



    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowDeleted =0;
        DownloadableOpenHelper downloadableHelper = new DownloadableOpenHelper(getContext());
        SQLiteDatabase downloadableDB = downloadableHelper.getWritableDatabase();
        downloadableDB.beginTransaction();
        try{
            // A null selection removes every row of the table.
            rowDeleted = downloadableDB.delete(DownloadableOpenHelper.TABLE_DOWNLOADABLE, selection, selectionArgs );
            downloadableDB.setTransactionSuccessful();
        }
        finally {
            downloadableDB.endTransaction();
            downloadableDB.close();
        }

        // The uri passed in is notified whatever it was, even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }


}
