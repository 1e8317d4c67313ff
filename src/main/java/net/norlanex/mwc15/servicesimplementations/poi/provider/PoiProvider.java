/*
 * Stores points of interest received as JSON and keeps a full-text search row for each name.
 * insert parses the "json" value with Gson, writes the tag rows, writes the poi row with
 * replace-on-conflict, notifies observers on the row URI and then adds an FTS row through
 * FTSOpenHelper. delete removes tag rows, then poi rows, notifies, and removes the FTS row when
 * any poi row went. query and getType return null for every URI and update throws.
 */
package net.norlanex.mwc15.servicesimplementations.poi.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import net.norlanex.mwc15.entityobjects.Poi;
import net.norlanex.mwc15.entityobjects.PoiSubEntity;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.utils.ftsConversion;

public class PoiProvider extends ContentProvider {

    /**
     * Also prefixes POI_CONTENT_URI, the base for the change notification sent after an insert.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.poi.provider.PoiProvider";

    public static final Uri POI_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/poi");




    private PoiDatabase mPoiDatabase;


    @Override
    public boolean onCreate() {
        mPoiDatabase = new PoiDatabase(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // The caller's values must carry the serialized poi under the key "json"; the URI is
        // passed on but does not pick the table.
        Poi poi = createPoi((String)values.get("json"));
        return insertPoi(uri, poi);
    }

    /**
     * Steps run in order: tag rows, poi row, notification, FTS row; the FTS row is only added once
     * the poi insert reported a positive row id.
     */
    private Uri insertPoi(Uri uri, Poi poi)
    {
        PoiOpenHelper dbHelper = new PoiOpenHelper(getContext());
        SQLiteDatabase poiDB = dbHelper.getWritableDatabase();


        // Each tag row commits in its own transaction on this connection, so tags remain even if
        // the poi insert fails.
        insertPoiSubEntities(poi.getPoiTags(), poiDB, PoiOpenHelper.TABLE_POI_TAG);


        ContentValues values = createPoiValues(poi);


        long rowID=0;
        poiDB.beginTransaction();
        try {
            // CONFLICT_REPLACE removes a row clashing on a unique key first; the call returns -1
            // on failure.
            rowID = poiDB.insertWithOnConflict(PoiOpenHelper.TABLE_POI,null, values,SQLiteDatabase.CONFLICT_REPLACE);
            poiDB.setTransactionSuccessful();
        } finally {
            poiDB.endTransaction();
            poiDB.close();
        }
        Uri _uri = null;

        if (rowID > 0)
        {
            _uri = ContentUris.withAppendedId(POI_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            // Runs after poiDB is closed, on a separate FTS database connection.
            insertFieldFTS(poi);
        }
        else{
            _uri = null;
            // The tag joins text and id without a space, e.g. "The poi with id42".
            Log.e("The poi with id".concat(Long.toString(poi.getId())) , "has thrown an error");
        }

        return _uri;
    }

    /**
     * Every P_KEY_ constant of PoiOpenHelper gets a value here, including _id taken from the
     * entity itself.
     */
    private ContentValues createPoiValues (Poi poi)
    {

        ContentValues values = new ContentValues();
        values.put(PoiOpenHelper.P_KEY_ID, poi.getId());
        values.put(PoiOpenHelper.P_KEY_CONTACT_YOUTUBE_URL, poi.getContactYoutubeUrl());
        values.put(PoiOpenHelper.P_KEY_CONTACT_TWITTER, poi.getContactTwitter());
        values.put(PoiOpenHelper.P_KEY_CONTACT_LINKEDIN, poi.getContactLinkedIn());
        values.put(PoiOpenHelper.P_KEY_CONTACT_FAX, poi.getContactFax());
        values.put(PoiOpenHelper.P_KEY_CONTACT_TELEPHONE2, poi.getContactTelephone2());
        values.put(PoiOpenHelper.P_KEY_CONTACT_EMAIL, poi.getContactEmail());
        values.put(PoiOpenHelper.P_KEY_CONTACT_FACEBOOK, poi.getContactFacebook());
        values.put(PoiOpenHelper.P_KEY_CONTACT_WWW, poi.getContactWww());
        values.put(PoiOpenHelper.P_KEY_CONTACT_TELEPHONE, poi.getContactTelephone());
        values.put(PoiOpenHelper.P_KEY_CONTACT_BLOG_URL, poi.getContactBlogUrl());
        values.put(PoiOpenHelper.P_KEY_FULL_DESCRIPTION, poi.getFullDescription());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_COUNTY, poi.getAddressCounty());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_POSTCODE, poi.getAddressPostCode());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_ADDRESS1, poi.getAddressAddress1());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_ADDRESS2, poi.getAddressAddress2());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_TOWN, poi.getAddressTown());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_ADDRESS3, poi.getAddressAddress3());
        values.put(PoiOpenHelper.P_KEY_ADDRESS_COUNTRY, poi.getAddressCountry());
        values.put(PoiOpenHelper.P_KEY_NAME, poi.getName());
        values.put(PoiOpenHelper.P_KEY_THUMB_URL, poi.getThumbUrl());
        values.put(PoiOpenHelper.P_KEY_SHARE_URL, poi.getShareUrl());

        values.put(PoiOpenHelper.P_KEY_THUMB, poi.getThumb());


        return values;
    }

    private void  insertPoiSubEntities(List<PoiSubEntity> poiSubEntities, SQLiteDatabase poiDB, String subEntity)
    {

        // A null tag list writes nothing; the connection stays open for the poi insert that
        // follows.
        if (poiSubEntities != null)
        {

            for (int i = 0; i < poiSubEntities.size(); i++) {


                ContentValues values = createPoiSubEntityValues(poiSubEntities.get(i));


                poiDB.beginTransaction();
                try {
                    poiDB.insertWithOnConflict(subEntity,null, values,SQLiteDatabase.CONFLICT_REPLACE);
                    poiDB.setTransactionSuccessful();
                } finally {
                    poiDB.endTransaction();

                }
            }
        }

    }

    /**
     * Only ownerId, relatedId and seqNo are set; _id is not put.
     */
    private ContentValues createPoiSubEntityValues (PoiSubEntity poiSubEntity)
    {
        ContentValues values = new ContentValues();


        values.put(PoiOpenHelper.PSE_KEY_OWNER_ID, poiSubEntity.getOwnerId());
        values.put(PoiOpenHelper.PSE_KEY_RELATEDID, poiSubEntity.getRelatedId());
        values.put(PoiOpenHelper.PSE_KEY_SEQNO, poiSubEntity.getSeqNo());


        return values;
    }

    private Poi createPoi(String poiJson)
    {
        // A new Gson per call maps JSON names onto Poi's fields by name.
        Gson gson = new Gson();

        Poi poi = gson.fromJson(poiJson, Poi.class);
        return poi;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null for every URI, so resolver queries here get no cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * selectionArgs bind both "ownerId = ?" for tags and the caller's selection for poi rows, and
     * selectionArgs[0] later names the FTS row, so it must be the poi id, e.g. {"42"}.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PoiOpenHelper dbHelper = new PoiOpenHelper(getContext());
        SQLiteDatabase poiDB = dbHelper.getWritableDatabase();

        String selectionSubEntity = "ownerId = ?";
        // Tag rows are deleted and committed on a separate connection before the poi delete
        // begins.
        deletePoiSubEntities(PoiOpenHelper.TABLE_POI_TAG, selectionSubEntity, selectionArgs);



        int rowsDeleted = 0;
        poiDB.beginTransaction();
        try {
            rowsDeleted = poiDB.delete(PoiOpenHelper.TABLE_POI, selection, selectionArgs);
            poiDB.setTransactionSuccessful();
        } finally {
            poiDB.endTransaction();
            poiDB.close();
        }
        getContext().getContentResolver().notifyChange(uri, null);

        // The FTS row goes only when a poi row was deleted; a non-numeric first argument makes
        // Long.parseLong throw after the poi rows are already gone.
        if (rowsDeleted > 0) {
            deleteFieldFTS(Long.parseLong(selectionArgs[0]));
        }

        return rowsDeleted;
    }

    private int deletePoiSubEntities(String subTable, String selectionSubEntity, String[] selectionArgs)
    {
        PoiOpenHelper dbHelper = new PoiOpenHelper(getContext());
        SQLiteDatabase poiDB = dbHelper.getWritableDatabase();


        int rowDeleted = 0;
        poiDB.beginTransaction();
        try {
            poiDB.delete(subTable, selectionSubEntity, selectionArgs);
            poiDB.setTransactionSuccessful();
        } finally {
            poiDB.endTransaction();
            poiDB.close();
        }

        return rowDeleted;
    }


   /**
    * Indexes only the name attribute with weight 1; the stored value is the name after
    * ftsConversion.processValue.
    */
   private void insertFieldFTS(Poi poi)
    {

        ContentValues valuesFTS = new ContentValues();

        valuesFTS.put("entity", "poi");
        valuesFTS.put("entityId", poi.getId());
        valuesFTS.put("attribute", "name");
        valuesFTS.put("value", ftsConversion.processValue(poi.getName()));
        valuesFTS.put("weight", 1);



        queryInsertFieldFTS(valuesFTS);
    }

    private void deleteFieldFTS(long id)
    {

        // e.g. id 42 becomes {"poi", "42"} for the FTS delete.
        String[] selectionArgs = {"poi", Long.toString(id)};

        queryDeleteFieldFTS(selectionArgs);
    }

    private void queryDeleteFieldFTS(String[] selectionArgs) {


        FTSOpenHelper dbHelper = new FTSOpenHelper(getContext());
        SQLiteDatabase ftsDB = dbHelper.getWritableDatabase();

        ftsDB.beginTransaction();
        try {
            // The arguments are written into the clause text, e.g. entity = 'poi' AND entityId =
            // 42, so no bind arguments are passed.
            ftsDB.delete("FTS", "entity = '" + selectionArgs[0] + "'" +
                    " AND entityId = " + selectionArgs[1], null);
            ftsDB.setTransactionSuccessful();
        } finally {
            ftsDB.endTransaction();
            ftsDB.close();
        }

    }

    /**
     * Opens and closes its own FTS connection for one insert into the FTS table.
     */
    private void queryInsertFieldFTS(ContentValues values) {

        FTSOpenHelper dbHelper = new FTSOpenHelper(getContext());
        SQLiteDatabase ftsDB = dbHelper.getWritableDatabase();

        ftsDB.beginTransaction();
        try {
            ftsDB.insert("FTS", null, values);
            ftsDB.setTransactionSuccessful();
        } finally {
            ftsDB.endTransaction();
            ftsDB.close();
        }

    }
}
