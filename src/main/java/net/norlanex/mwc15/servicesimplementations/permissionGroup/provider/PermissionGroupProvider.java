/*
 * Serves one read query and writes of permission groups received as JSON. A query on the
 * hasPermission path reads visitorGroupId from the URI and returns the count cursor from
 * PermissionGroupDatabase. insert parses the "json" value with Gson, writes each visitor-group
 * link row, then writes the group row with replace-on-conflict and notifies observers on the new
 * row's URI. delete removes link rows by ownerId and then the group rows matching the caller's
 * selection. Every write path opens its own helper and closes the database when done.
 */
package net.norlanex.mwc15.servicesimplementations.permissionGroup.provider;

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

import java.util.List;

import net.norlanex.mwc15.entityobjects.PermissionGroup;
import net.norlanex.mwc15.entityobjects.PermissionGroupSubEntity;

public class PermissionGroupProvider extends ContentProvider {

    /**
     * The URI matcher and the content URI are both built from this authority string.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.permissionGroup.provider.PermissionGroupProvider";

    /**
     * Base for change notifications; insert appends the row id, e.g. row 42 gives
     * .../permissionGroup/42.
     */
    public static final Uri PERMISSION_GROUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/permissionGroup");

    public static final String SUBSET_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.norlanex.mwc15.servicesimplementations.permissionGroup.provider";

    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.norlanex.mwc15.servicesimplementations.permissionGroup.provider";



    private static final int HAS_PERMISSION = 0;


    /**
     * Built once when the class loads and shared by query and getType.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private PermissionGroupDatabase mPermissionGroupDatabase;


    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);


        matcher.addURI(AUTHORITY, "hasPermission", HAS_PERMISSION);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Constructing the database wrapper opens no file; returning true marks the provider as
        // loaded.
        mPermissionGroupDatabase = new PermissionGroupDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {


        // Projection, selection, arguments and sort order are ignored; the URI alone picks the
        // query.
        switch (sURIMatcher.match(uri)) {

            case HAS_PERMISSION:
                return hasPermission(uri);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

    }

    private Cursor hasPermission(Uri uri) {

        // A missing or non-numeric visitorGroupId, e.g. ?visitorGroupId=abc, makes Long.valueOf
        // throw NumberFormatException.
        Long visitorGroupId = Long.valueOf(uri.getQueryParameter("visitorGroupId"));

        return mPermissionGroupDatabase.hasPermission(visitorGroupId);
    }
    

    @Override
    public Uri insert(Uri uri, ContentValues values) {


        // The caller's values must carry the serialized group under the key "json"; the URI does
        // not change where the row goes.
        PermissionGroup permissionGroup = createPermissionGroup((String)values.get("json"));
        return insertPermissionGroup(uri, permissionGroup);
    }

    private PermissionGroup createPermissionGroup(String permissionGroupJson)
    {
        // A new Gson per call; it fills PermissionGroup by matching JSON names to field names.
        Gson gson = new Gson();

        PermissionGroup permissionGroup = gson.fromJson(permissionGroupJson, PermissionGroup.class);
        return permissionGroup;
    }

    private Uri insertPermissionGroup(Uri uri,  PermissionGroup permissionGroup)
    {
        PermissionGroupOpenHelper dbHelper = new PermissionGroupOpenHelper(getContext());
        SQLiteDatabase permissionGroupDB = dbHelper.getWritableDatabase();


        // Link rows are written first, each committing in its own transaction, so they stay even
        // if the group insert below fails.
        insertPermissionGroupSubEntities(permissionGroup.getVisitorGroupPermissionSets(),permissionGroupDB, PermissionGroupOpenHelper.TABLE_PERMISSION_GROUP_VISITOR_GROUP);


        ContentValues values = createPermissionGroupValues(permissionGroup);


        long rowID=0;
        permissionGroupDB.beginTransaction();
        try {
            // CONFLICT_REPLACE deletes any row clashing on a unique key before inserting, so
            // resending a group with the same id overwrites it; on failure the call returns -1.
            rowID = permissionGroupDB.insertWithOnConflict(PermissionGroupOpenHelper.TABLE_PERMISSION_GROUP,null, values,SQLiteDatabase.CONFLICT_REPLACE);
            permissionGroupDB.setTransactionSuccessful();
        } finally {
            permissionGroupDB.endTransaction();
            // Closing inside finally ends the connection even when the insert throws; the link
            // inserts above used this same connection.
            permissionGroupDB.close();
        }
        Uri _uri = null;

        // A -1 failure result, or 0, skips notification and yields null; e.g. rowID 42 notifies
        // .../permissionGroup/42.
        if (rowID > 0)
        {
            _uri = ContentUris.withAppendedId(PERMISSION_GROUP_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);

        }
        else{
            _uri = null;
            // The tag joins text and id without a space, e.g. id 42 logs under "The
            // permissionGroup with id42".
            Log.e("The permissionGroup with id".concat(Long.toString(permissionGroup.getId())) , " has thrown an error");
        }

        return _uri;
    }

    private ContentValues createPermissionGroupValues (PermissionGroup permissionGroup)
    {

        ContentValues values = new ContentValues();
        // The id comes from the entity itself, which is what lets CONFLICT_REPLACE overwrite an
        // earlier copy of the same group.
        values.put(PermissionGroupOpenHelper.PG_KEY_ID, permissionGroup.getId());
        values.put(PermissionGroupOpenHelper.PG_KEY_NAME, permissionGroup.getName());
        values.put(PermissionGroupOpenHelper.PG_KEY_ANONYMOUS_CAN_FAVOURITE, permissionGroup.getAnonymousCanFavourite());
        values.put(PermissionGroupOpenHelper.PG_KEY_ANONYMOUS_CAN_OPEN, permissionGroup.getAnonymousCanOpen());
        values.put(PermissionGroupOpenHelper.PG_KEY_ANONYMOUS_CAN_VIEW, permissionGroup.getAnonymousCanView());
        values.put(PermissionGroupOpenHelper.PG_KEY_PERMISSION_FAILURE_MESSAGE, permissionGroup.getPermissionFailureMessage());
        values.put(PermissionGroupOpenHelper.PG_KEY_EVERYONE_CAN_FAVOURITE, permissionGroup.getEveryoneCanFavourite());
        values.put(PermissionGroupOpenHelper.PG_KEY_EVERYONE_CAN_OPEN, permissionGroup.getEveryoneCanOpen());
        values.put(PermissionGroupOpenHelper.PG_KEY_EVERYONE_CAN_VIEW, permissionGroup.getEveryoneCanView());


        return values;
    }

    private void  insertPermissionGroupSubEntities(List<PermissionGroupSubEntity> permissionGroupSubEntities, SQLiteDatabase permissionGroupDB, String subEntity)
    {

        // A null list writes nothing; the connection is left open for the caller's group insert.
        if (permissionGroupSubEntities != null)
        {

            for (int i = 0; i < permissionGroupSubEntities.size(); i++) {


                ContentValues values = createPermissionGroupSubEntityValues(permissionGroupSubEntities.get(i));


                permissionGroupDB.beginTransaction();
                try {
                    permissionGroupDB.insertWithOnConflict(subEntity,null, values,SQLiteDatabase.CONFLICT_REPLACE);
                    permissionGroupDB.setTransactionSuccessful();
                } finally {
                    permissionGroupDB.endTransaction();

                }
            }
        }

    }

    /**
     * No _id is put; ownerId and relatedId tie the row to its group and visitor group, next to the
     * three can* flags.
     */
    private ContentValues createPermissionGroupSubEntityValues (PermissionGroupSubEntity permissionGroupSubEntity)
    {
        ContentValues values = new ContentValues();


        values.put(PermissionGroupOpenHelper.PGSE_KEY_OWNER_ID, permissionGroupSubEntity.getOwnerId());
        values.put(PermissionGroupOpenHelper.PGSE_KEY_RELATEDID, permissionGroupSubEntity.getRelatedId());
        values.put(PermissionGroupOpenHelper.PGSE_KEY_SEQNO, permissionGroupSubEntity.getSeqNo());
        values.put(PermissionGroupOpenHelper.PGSE_KEY_CAN_FAVOURITE, permissionGroupSubEntity.getCanFavourite());
        values.put(PermissionGroupOpenHelper.PGSE_KEY_CAN_OPEN, permissionGroupSubEntity.getCanOpen());
        values.put(PermissionGroupOpenHelper.PGSE_KEY_CAN_VIEW, permissionGroupSubEntity.getCanView());


        return values;
    }



    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {

            // The switch has only a default branch, so every URI, hasPermission included, ends in
            // IllegalArgumentException.
            default: {
                // By default, we have no idea what the URL is so we throw an
                // exception.
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * The same selectionArgs bind both "ownerId = ?" and the caller's selection, so the group id
     * is passed once, e.g. selection "_id = ?" with {"42"} removes links owned by 42 and then
     * group 42.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PermissionGroupOpenHelper dbHelper = new PermissionGroupOpenHelper(getContext());
        SQLiteDatabase permissionGroupDB = dbHelper.getWritableDatabase();

        String selectionSubEntity = "ownerId = ?";
        // Link rows are deleted and committed on a separate connection before the group delete
        // starts.
        deletePermissionGroupSubEntities(PermissionGroupOpenHelper.TABLE_PERMISSION_GROUP_VISITOR_GROUP, selectionSubEntity, selectionArgs);


        int rowDeleted = 0;
        permissionGroupDB.beginTransaction();
        try {
            rowDeleted = permissionGroupDB.delete(PermissionGroupOpenHelper.TABLE_PERMISSION_GROUP, selection, selectionArgs);
            permissionGroupDB.setTransactionSuccessful();
        } finally {
            permissionGroupDB.endTransaction();
            permissionGroupDB.close();
        }
        // Observers of the given URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowDeleted;
    }

    private int deletePermissionGroupSubEntities(String subTable, String selectionSubEntity, String[] selectionArgs)
    {
        // Opens and closes its own connection, independent of the one delete holds.
        PermissionGroupOpenHelper dbHelper = new PermissionGroupOpenHelper(getContext());
        SQLiteDatabase permissionGroupDB = dbHelper.getWritableDatabase();


        int rowDeleted = 0;
        permissionGroupDB.beginTransaction();
        try {
            permissionGroupDB.delete(subTable, selectionSubEntity, selectionArgs);
            permissionGroupDB.setTransactionSuccessful();
        } finally {
            permissionGroupDB.endTransaction();
            permissionGroupDB.close();
        }

        return rowDeleted;

    }
}
