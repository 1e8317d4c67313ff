package net.norlanex.mwc15.servicesimplementations.agendaItems.provider;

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

import net.norlanex.mwc15.entityobjects.AgendaItem;

/**
 * Content provider that stores agenda items received as JSON.
 */
public class AgendaItemProvider extends ContentProvider {

    //////////////  MIME TYPES ////////////////
    public static final String SUBSET_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.agendaItems.provider";
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.agendaItems.provider";

    //////////////  URIS ////////////////

    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.agendaItems.provider.AgendaItemProvider";
    /**
     * Base URI for agenda rows. Insert appends the new row id to it, for example agendaItem/42.
     */
    public static final Uri AGENDA_ITEM_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/agendaItem");

    //////////////  MATCHER ////////////////
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private AgendaItemDatabase mAgendaItemDatabase;

    /**
     * Sets the list of available URIs for this content provider
     *
     * @return An UriMatcher instance
     */

    private static UriMatcher buildUriMatcher() {
        // NO_MATCH is what match returns for any URI that has not been added.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mAgendaItemDatabase = new AgendaItemDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // No URIs are registered in the matcher, so every URI is unknown
        sURIMatcher.match(uri);
        throw new IllegalArgumentException("Unknown Uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        //Obtain JSON object from Intent
        String agendaItemJson = (String) values.get("json");
        //create agendaItem object from Json object
        AgendaItem agendaItem = createAgendaItem(agendaItemJson);
        if (agendaItem == null) {
            return null;
        }
        // Expects the item JSON under the key json. The URI is not used to choose the table.
        return insertAgendaItem(uri, agendaItem);
    }

    private AgendaItem createAgendaItem(String agendaItemJson){

        Gson gson = new Gson();
        // Gson returns null for a null or empty input string.
        AgendaItem agendaItem = gson.fromJson(agendaItemJson, AgendaItem.class);

        return agendaItem;
    }

    /**
     * Returns the item's content URI, or null when no row id came back.
     */
    private Uri insertAgendaItem(Uri uri, AgendaItem agendaItem){

        long rowID = 0;
        Uri newUri;
        AgendaItemOpenHelper agendaItemOpenHelper  = new AgendaItemOpenHelper(getContext());
        SQLiteDatabase agendaItemDB = agendaItemOpenHelper.getWritableDatabase();
        //Create a map to store values.
        ContentValues values = createAgendaItemValues(agendaItem);
        //Start SQL transition to insert in DB
        agendaItemDB.beginTransaction();
        //Right DB entry
        try{
            // With CONFLICT_REPLACE, a row with the same _id is deleted and written again, so
            // sending an item a second time overwrites it. Returns -1 on failure.
            rowID = agendaItemDB.insertWithOnConflict(AgendaItemOpenHelper.TABLE_AGENDA_ITEM,null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Reached only if the insert did not throw. endTransaction then commits; otherwise it
            // rolls back.
            agendaItemDB.setTransactionSuccessful();
        }finally {
            agendaItemDB.endTransaction();
            //Close database
            agendaItemDB.close();
        }
        //We evaluate if the rowId is grater  than 0, then the insert succeets.
        if (rowID>0){
            //If the insertion has been succesfull we update the uri and notify the datachange
            newUri = ContentUris.withAppendedId(AGENDA_ITEM_CONTENT_URI, rowID);
            // Observers registered for this item's URI are told to reload.
            getContext().getContentResolver().notifyChange(newUri, null);
        }
        else {
            //In other case we log an error
            newUri = null;
            // The tag holds the item id. A -1 failure result from the insert ends up here.
            Log.e("The agendaItem with id"+Long.toString(agendaItem.getId()),  " has thrown an error");
        }
        //Return updated uri
        return newUri;
    }

    /**
     * Keys must match the column constants in AgendaItemOpenHelper.
     */
    private ContentValues createAgendaItemValues(AgendaItem agendaItem){
        ContentValues values = new ContentValues();
        // Writing _id explicitly makes the JSON id the row id, so replace-on-conflict matches on
        // it.
        values.put(AgendaItemOpenHelper.AI_KEY_ID, agendaItem.getId());
        values.put(AgendaItemOpenHelper.AI_KEY_RELATED_SESSION, agendaItem.getRelatedSession());
        values.put(AgendaItemOpenHelper.AI_KEY_RELATED_SUBSESSION, agendaItem.getRelatedSubSession());
        values.put(AgendaItemOpenHelper.AI_KEY_RELATED_MEETING, agendaItem.getRelatedMeeting());
        values.put(AgendaItemOpenHelper.AI_KEY_TYPE, agendaItem.getType());
        values.put(AgendaItemOpenHelper.AI_KEY_RUNNING_TIME_FROM, agendaItem.getRunningTimeFrom());
        values.put(AgendaItemOpenHelper.AI_KEY_RUNNING_TIME_TO, agendaItem.getRunningTimeTo());
        values.put(AgendaItemOpenHelper.AI_KEY_VISITOR, agendaItem.getVisitor());
        values.put(AgendaItemOpenHelper.AI_KEY_EVENT_DAY, agendaItem.getEventDay());
        values.put(AgendaItemOpenHelper.AI_KEY_FULL_DESCRIPTION, agendaItem.getFullDescription());
        values.put(AgendaItemOpenHelper.AI_KEY_NAME, agendaItem.getName());
        values.put(AgendaItemOpenHelper.AI_KEY_IS_DELETABLE, agendaItem.getIsDeletable());
        return values;
    }

    @Override
    public String getType(Uri uri) {
        // No URIs are registered in the matcher, so every URI is unknown
        sURIMatcher.match(uri);
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AgendaItemOpenHelper agendaItemOpenHelper  = new AgendaItemOpenHelper(getContext());
        SQLiteDatabase agendaItemDB = agendaItemOpenHelper.getWritableDatabase();
        //Start SQL transition to delete from DB
        agendaItemDB.beginTransaction();
        int rowDeleted = 0;
        try{
            // A null selection deletes every row in the table.
            rowDeleted = agendaItemDB.delete(agendaItemOpenHelper.TABLE_AGENDA_ITEM,selection, selectionArgs);
            agendaItemDB.setTransactionSuccessful();
        }finally {
            agendaItemDB.endTransaction();
            // The database is closed after each call, so every call reopens it through a new helper.
            agendaItemDB.close();
        }
        // Observers of the given URI are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri,null);
        return rowDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // To change an item, insert it again with the same id. Replace-on-conflict overwrites the
        // row.
        throw new UnsupportedOperationException();
    }
}
