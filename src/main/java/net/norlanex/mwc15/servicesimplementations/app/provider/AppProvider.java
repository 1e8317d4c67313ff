package net.norlanex.mwc15.servicesimplementations.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * The main Provider for the App.
 * It allows to access to the App database, that offers the data of a certain exhibitor.
 */
public class AppProvider extends ContentProvider {

    // The authority is the symbolic name for the provider class
    public static String AUTHORITY = "AppProvider";

    // Uri collections
    private static final int GET_APP_BY_ID = 0;
    /**
     * Set in onCreate and used for every query. No query is served before the provider is created.
     */
    private AppDatabase mAppDatabase;
    // The MIME type for a content URI
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.app.provider";
    // The MIME type for row
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.app.provider";

    // Switch to represent the restrictions in URIs
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        mAppDatabase = new AppDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Only "app/#" is served. The caller's projection, selection, selectionArgs and sortOrder
        // are ignored in favour of the fixed lookup in getApp.
        switch (sURIMatcher.match(uri)) {
            case GET_APP_BY_ID:
                cursor = getApp(uri);
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    /**
     * The last segment is the digits matched by "#", for example "12" from "app/12". Only the _id
     * column is returned, and the result is null when no row matches.
     */
    private Cursor getApp (Uri uri) {
        String id = uri.getLastPathSegment();
        String[] columns = {"_id"};
        return mAppDatabase.getApp(id, columns);
    }

    /**
     * Builds up a UriMatcher for the app URIs.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        // "#" matches digits only, so "app/12" matches and "app/abc" falls through to NO_MATCH.
        matcher.addURI(AUTHORITY, "app/#", GET_APP_BY_ID);
        return matcher;
    }

    /**
     * Always ends in SQLException. Together with delete and update throwing, nothing is ever
     * written through this provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String json = (String)values.get("json");
        // Inserting is not supported
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = sURIMatcher.match(uri);
        String type;

        switch (match) {
            // Only single-row URIs are recognised, so the item MIME type is the only one returned.
            case GET_APP_BY_ID:
                type = DEFINITION_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }
}
