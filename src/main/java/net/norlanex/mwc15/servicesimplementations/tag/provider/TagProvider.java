/*
 * Exposes tags through a content provider. A query URI of the form
 * getTagProductCategories/<number> is matched, and its number is handed to TagDatabase, which
 * returns the product category labels. Inserts carry a tag as JSON under the key "json". Gson
 * turns it into a Tag, which is mapped column by column and written with replace-on-conflict
 * inside a transaction. Inserts and deletes then notify observers, and update is not supported.
 */
package net.norlanex.mwc15.servicesimplementations.tag.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Tag;

public class TagProvider extends ContentProvider {

    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.tag.provider.TagProvider";

    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/" + "vnd.norlanex.mwc15.servicesimplementations.tag.provider";
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/" + "vnd.norlanex.mwc15.servicesimplementations.tag.provider";

    public static final Uri TAG_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tag");


    private TagDatabase mTagDatabase;

    private static final int GET_TAG_PRODUCT_CATEGORIES = 1;

    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = AUTHORITY;

        // # matches a numeric segment only. So getTagProductCategories/42 yields code 1, while
        // getTagProductCategories/abc matches nothing and query throws.
        matcher.addURI(authority, "getTagProductCategories/#", GET_TAG_PRODUCT_CATEGORIES);
        return matcher;
    }

    // Called when the provider is started.
    @Override
    public boolean onCreate() {
        mTagDatabase = new TagDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Projection, selection, arguments and sort order are ignored; only the path picks the
        // query.
        switch (sURIMatcher.match(uri)){
            case GET_TAG_PRODUCT_CATEGORIES:
                return getTagProductCategories(uri);
            default:
                throw new IllegalArgumentException("Unknown Uri: "+ uri);
        }
    }

    private Cursor getTagProductCategories(Uri uri){
        // The segment after the matched path is the tag row id, for example "42", which is bound
        // as a query argument.
        String rowId = uri.getLastPathSegment();
        return mTagDatabase.getTagProductCategories(rowId);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values must hold the tag's JSON text as a String under "json"; any other value type
        // fails the cast.
        Tag tag = createTag((String) values.get("json"));
        return insertTag(uri,tag);
    }
    private Tag createTag(String tagJson) {
        Gson gson = new Gson();
        Tag tag = gson.fromJson(tagJson,Tag.class);
        return tag;
    }
    private Uri insertTag(Uri uri, Tag tag){
        // Each insert opens its own helper and writable connection and closes them in the finally
        // block.
        TagOpenHelper tagOpenHelper = new TagOpenHelper(getContext());
        SQLiteDatabase tagDB = tagOpenHelper.getWritableDatabase();
        long rowID;
        ContentValues tagContentValues = createTagValues(tag);
        tagDB.beginTransaction();
        try{
            // CONFLICT_REPLACE removes a row that clashes on a unique key before writing, so
            // sending a tag with an existing id again overwrites it. The call returns -1 on error.
            rowID = tagDB.insertWithOnConflict(
                    TagOpenHelper.TABLE_TAG,
                    null,
                    tagContentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            tagDB.setTransactionSuccessful();
        }finally {
            tagDB.endTransaction();
            tagDB.close();
        }

        // Only a positive row id counts as success; -1 leads to a logged error and a null result.
        if(rowID > 0){
            uri = ContentUris.withAppendedId(TAG_CONTENT_URI , rowID);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        else{
            Log.e("The tag with id".concat(Long.toString(tag.getId())) , " has thrown an error");
            uri = null;
        }
        return uri;
    }
    private ContentValues createTagValues(Tag tag){
        ContentValues values = new ContentValues();
        values.put(TagOpenHelper.T_KEY_ID, tag.getId());
        values.put(TagOpenHelper.T_KEY_LABEL, tag.getLabel());
        values.put(TagOpenHelper.T_KEY_ISROOTPARENT, tag.isRootParent());
        values.put(TagOpenHelper.T_KEY_NOCHILDREN, tag.getNoChildren());
        values.put(TagOpenHelper.T_KEY_PARENT, tag.getParent());
        values.put(TagOpenHelper.T_KEY_ISARCHIVED, tag.isArchived());
        values.put(TagOpenHelper.T_KEY_SPONSORCAMPAIGN, tag.getSponsorCampaign());
        values.put(TagOpenHelper.T_KEY_ENTITYBITMASK, tag.getEntityBitMask());
        values.put(TagOpenHelper.T_KEY_PATH, tag.getPath());
        return values;
    }
    @Override
    public String getType(Uri uri) {
        // No case is listed, so every URI, matched or not, reaches default and throws.
        switch (sURIMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowDeleted = 0;
        final TagOpenHelper tagOpenHelper = new TagOpenHelper(getContext());
        SQLiteDatabase tagDB = tagOpenHelper.getWritableDatabase();

        tagDB.beginTransaction();
        try{
            // A null selection deletes every tag row, and the count is returned to the caller.
            rowDeleted = tagDB.delete(TagOpenHelper.TABLE_TAG,selection,selectionArgs);
            tagDB.setTransactionSuccessful();
        }finally {
            tagDB.endTransaction();
            tagDB.close();
        }
        // Observers of the passed URI are notified after the transaction ends, even when nothing
        // was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }
}
