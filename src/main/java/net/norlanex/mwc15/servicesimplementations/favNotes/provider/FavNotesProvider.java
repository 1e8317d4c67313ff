/*
 * Exposes per-entity favorite and note rows through Android's content provider interface. The
 * UriMatcher routes queries on three paths to FavNotesDatabase. Inserts read a JSON FavNote from
 * the "json" value, parse it with Gson and write it with replace-on-conflict; deletes pass the
 * caller's selection straight to SQLite. Except for isInfoToUpdate, the target table comes from
 * the entityName query parameter through relationTable. Each write opens its own helper, runs in a
 * transaction and closes the database before any change notification.
 */
package net.norlanex.mwc15.servicesimplementations.favNotes.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.FavNote;

public class FavNotesProvider extends ContentProvider {

    private FavNotesDatabase mFavNotesDatabase;


    /**
     * URIs are matched only under this authority, and the service builds its isInfoToUpdate URI
     * from it.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesProvider";


    /**
     * Base for the URI that insert returns, with the new row ID appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favNotes");
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.favNotes.provider";
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.favNotes.provider";


    private static final int GET_DATA_TO_DELETE = 0;
    private static final int GET_DATA_TO_SAVE = 1;
    private static final int IS_INFO_TO_UPDATE = 2;

    /**
     * Built once when the class loads and shared by all queries.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "getDataToDelete", GET_DATA_TO_DELETE);
        matcher.addURI(AUTHORITY, "getDataToSave", GET_DATA_TO_SAVE);
        matcher.addURI(AUTHORITY, "isInfoToUpdate", IS_INFO_TO_UPDATE);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mFavNotesDatabase = new FavNotesDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;

        // The caller's projection, selection, arguments and sort order are ignored; each path
        // fixes its own columns and filter.
        switch (sURIMatcher.match(uri)) {
            case GET_DATA_TO_DELETE:
                result = getDataToDelete(uri);
                break;
            case GET_DATA_TO_SAVE:
                result = getDataToSave(uri);
                break;
            case IS_INFO_TO_UPDATE:
                result = getIsInfoToUpdate(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return result;
    }

    private Cursor getDataToDelete(Uri uri) {
        // If entityName is missing, relationTable in FavNotesDatabase receives null and throws
        // IllegalArgumentException.
        String entityName = uri.getQueryParameter("entityName");
        String[] columns = new String[]{FavNotesOpenHelper.FN_KEY_RELATEDID};
        return mFavNotesDatabase.getDataToDelete(entityName, columns);
    }

    private Cursor getIsInfoToUpdate(Uri uri) {
        return mFavNotesDatabase.getIsInfoToUpdate();
    }

    private Cursor getDataToSave(Uri uri) {
        String entityName = uri.getQueryParameter("entityName");
        String[] columns;
        // entityName must be present here, since a null value fails on this call; visitor
        // relations also return the sendInvitation column.
        if (entityName.equalsIgnoreCase("visitor")) {
            columns = new String[]{FavNotesOpenHelper.FN_KEY_RELATEDID, FavNotesOpenHelper.FN_KEY_FAVORITE, FavNotesOpenHelper.FN_KEY_NOTE, FavNotesOpenHelper.FN_KEY_SEND_INVITATION};
        } else {
            columns = new String[]{FavNotesOpenHelper.FN_KEY_RELATEDID, FavNotesOpenHelper.FN_KEY_FAVORITE, FavNotesOpenHelper.FN_KEY_NOTE};
        }
        return mFavNotesDatabase.getDataToSave(entityName, columns);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The whole FavNote is expected as one JSON string under the key json.
        String favNotesJSON = (String) values.get("json");
        FavNote favNote = createFavNote(favNotesJSON);
        return insertFavNote(uri, favNote);
    }

    private FavNote createFavNote(String favNoteJSON) {
        Gson gson = new Gson();
        return gson.fromJson(favNoteJSON, FavNote.class);
    }

    private Uri insertFavNote(Uri uri, FavNote favNote) {
        String entityName = uri.getQueryParameter("entityName");
        // The table is resolved before the database is opened, so an unknown entity throws without
        // touching storage.
        String tableToUpdate = relationTable(entityName);
        ContentValues favNoteValues = createFavNoteValues(favNote);
        SQLiteDatabase favNotesDB = null;
        // A fresh helper is used rather than the one inside FavNotesDatabase, and its database is
        // closed once the write ends.
        FavNotesOpenHelper favNotesOpenHelper = new FavNotesOpenHelper(getContext());
        favNotesDB = favNotesOpenHelper.getWritableDatabase();
        long rowID = -1;
        favNotesDB.beginTransaction();
        try {
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is removed and the
            // new row is inserted; the call returns the new row ID, or -1 on failure.
            rowID = favNotesDB.insertWithOnConflict(tableToUpdate, null, favNoteValues, SQLiteDatabase.CONFLICT_REPLACE);
            favNotesDB.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so an exception
            // during the insert rolls the transaction back.
            favNotesDB.endTransaction();
            favNotesDB.close();
        }
        Uri _uri = null;
        if (rowID > 0) {
            _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
        }
        return _uri;
    }

    private static String relationTable(String entityName) {
        String table = "visitor_" + entityName + "_relation_attributes";
        for (String known : new String[]{FavNotesOpenHelper.TABLE_VISITOR_FAVNOTES, FavNotesOpenHelper.TABLE_EXHIBITOR_FAVNOTES,
                FavNotesOpenHelper.TABLE_SPEAKER_FAVNOTES, FavNotesOpenHelper.TABLE_SESSION_FAVNOTES}) {
            if (known.equalsIgnoreCase(table)) {
                return known;
            }
        }
        throw new IllegalArgumentException("Unknown entityName: " + entityName);
    }

    private ContentValues createFavNoteValues(FavNote favNote) {
        ContentValues cv = new ContentValues();
        cv.put(FavNotesOpenHelper.FN_KEY_BONAEVENTID, favNote.getBonaEventId());
        cv.put(FavNotesOpenHelper.FN_KEY_MODIFIEDDATE, favNote.getModifiedDate());
        cv.put(FavNotesOpenHelper.FN_KEY_VISITOR, favNote.getVisitor());
        cv.put(FavNotesOpenHelper.FN_KEY_RELATEDID, favNote.getRelatedId());
        cv.put(FavNotesOpenHelper.FN_KEY_NOTE, favNote.getNote());
        cv.put(FavNotesOpenHelper.FN_KEY_TYPE, favNote.getType());
        cv.put(FavNotesOpenHelper.FN_KEY_FAVORITE, favNote.getFavorite());
        // Stored rows start with both flags false, so a just-inserted row is left out of the
        // delete and save queries and out of the update count until the flags change.
        cv.put(FavNotesOpenHelper.FN_KEY_MARKASDELETED, false);
        cv.put(FavNotesOpenHelper.FN_KEY_UPDATED, false);
        return cv;
    }

    @Override
    public String getType(Uri uri) {
        sURIMatcher.match(uri);
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are rejected; rows change only through insert with replace or through delete.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The caller's selection and arguments go to SQLiteDatabase.delete unchanged, so a null
        // selection removes every row of the chosen table.
        String entityName = uri.getQueryParameter("entityName");
        String tableToDelete = relationTable(entityName);
        int rowDeleted = 0;
        SQLiteDatabase favNotesDB = null;
        FavNotesOpenHelper favNotesOpenHelper = new FavNotesOpenHelper(getContext());
        favNotesDB = favNotesOpenHelper.getWritableDatabase();
        favNotesDB.beginTransaction();
        try {
            rowDeleted = favNotesDB.delete(tableToDelete, selection, selectionArgs);
            favNotesDB.setTransactionSuccessful();
        } finally {
            favNotesDB.endTransaction();
            favNotesDB.close();
        }
        // Observers of the request URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }
}
