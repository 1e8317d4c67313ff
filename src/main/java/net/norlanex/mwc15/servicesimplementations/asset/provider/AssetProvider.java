package net.norlanex.mwc15.servicesimplementations.asset.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Asset;

/**
 * The main Provider for the App.
 * It allows to access to the Asset database.
 */
public class AssetProvider extends ContentProvider {

    // The authority is the symbolic name for the provider class
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.asset.provider.AssetProvider";

    // Uri collections
    private static final int ALL_ASSETS = 0;
    /**
     * ALL_ASSETS is the collection URI and GET_ASSET a single row. These codes tie sURIMatcher to
     * query and getType.
     */
    private static final int GET_ASSET = 1;

    private AssetDatabase mAssetDatabase;

    // The MIME type for a content URI
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.asset.provider";
    // The MIME type for row
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.asset.provider";

    // A content URI for the assets table in the provider
    public static final Uri ASSET_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/asset");

    // Switch to represent the restrictions in URIs
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        mAssetDatabase = new AssetDatabase(getContext());
        return true;
    }

    /**
     * Builds up a UriMatcher for the asset URIs.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(AUTHORITY, "asset", ALL_ASSETS);
        // "asset" matches the collection only. "asset/#" needs a numeric last segment, for example
        // "asset/42".
        matcher.addURI(AUTHORITY, "asset/#", GET_ASSET);
        return matcher;
    }

    /**
     * Returns all nine asset columns, named as in the AssetOpenHelper constants, or null when the
     * id is not found.
     */
    public Cursor getAsset(Uri uri) {
        String id = uri.getLastPathSegment();
        String[] columns = {"_id", "exhibitor", "fileType", "height", "mimeType", "name", "size", "url", "width"};
        return mAssetDatabase.getAsset(id, columns);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Only single-asset URIs are queried. A collection URI is recognised by getType, but a
        // query on it throws.
        switch (sURIMatcher.match(uri)) {
            case GET_ASSET:
                cursor = getAsset(uri);
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sURIMatcher.match(uri);
        String type;
        switch (match) {
            case ALL_ASSETS:
                type = SUBSET_MIME_TYPE;
                break;
            case GET_ASSET:
                type = DEFINITION_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The URI is not matched. The body must carry one Asset serialised as JSON under the key
        // "json".
        String json = (String) initialValues.get("json");
        Asset asset = createAsset(json);
        return insertAsset(uri, asset);
    }

    private Asset createAsset(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Asset.class);
    }

    private Uri insertAsset(Uri uri, Asset asset) {
        Uri result = null;

        // A separate helper and connection are opened for each insert and closed in the finally
        // block below.
        AssetOpenHelper assetOpenHelper = new AssetOpenHelper(getContext());

        SQLiteDatabase assetDB = assetOpenHelper.getWritableDatabase();

        // Create the content values to put into the database
        ContentValues assetValues = createAssetValues(asset);

        long rowID = 0;
        // Begin a transaction and add the asset
        assetDB.beginTransaction();
        // If setTransactionSuccessful is not reached, endTransaction rolls the insert back.
        try {
            // CONFLICT_REPLACE makes an asset with an existing _id replace the old row instead of
            // failing, so sending the same asset twice acts as an update.
            rowID = assetDB.insertWithOnConflict(AssetOpenHelper.TABLE_ASSET, null, assetValues, SQLiteDatabase.CONFLICT_REPLACE);
            // Assume no errors
            assetDB.setTransactionSuccessful();

        } finally {
            // Done with the database
            assetDB.endTransaction();
            assetDB.close();
        }

        // if record was added successfully
        if (rowID > 0) {

            result = ContentUris.withAppendedId(ASSET_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(result, null);
        } else {
            Log.e("The asset with id".concat(Long.toString(asset.getId())), " has thrown an error");
        }
        return result;
    }

    /**
     * Keys must match the AssetOpenHelper column names and the column list in getAsset, or the
     * stored values cannot be read back.
     */
    private ContentValues createAssetValues(Asset asset) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", asset.getId());
        initialValues.put("name", asset.getName());
        initialValues.put("fileType", asset.getFileType());
        initialValues.put("width", asset.getWidth());
        initialValues.put("url", asset.getUrl());
        initialValues.put("size", asset.getSize());
        initialValues.put("height", asset.getHeight());
        initialValues.put("exhibitor", asset.getExhibitor());
        initialValues.put("mimeType", asset.getMimeType());
        return initialValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is not matched. The caller's selection is applied to the whole table, and a null
        // selection deletes every row.
        AssetOpenHelper assetOpenHelper = new AssetOpenHelper(getContext());
        SQLiteDatabase assetDB = assetOpenHelper.getWritableDatabase();
        int rowDeleted = 0;
        // Begin a transaction and delete the matching assets
        assetDB.beginTransaction();
        try {
            rowDeleted = assetDB.delete(AssetOpenHelper.TABLE_ASSET, selection, selectionArgs);
            // Assume no errors
            assetDB.setTransactionSuccessful();

        } finally {
            // Done with the database
            assetDB.endTransaction();
            assetDB.close();
        }

        // We should notify about the deletion
        getContext().getContentResolver().notifyChange(uri, null);

        return rowDeleted;
    }
}
