/*
 * Exposes the interest table to the rest of the app as a content provider. Queries are routed by
 * URI path through sURIMatcher to InterestsDatabase, created in onCreate, and return null when
 * nothing matches. Inserts take a JSON-serialized Interest under the "json" key and replace any
 * row with the same _id; deletes pass the selection straight to SQLite. Both writes open their own
 * InterestsOpenHelper and close the database afterwards; delete always notifies observers, insert
 * only after a row was written.
 */
package net.norlanex.mwc15.servicesimplementations.interests.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Interest;

public class InterestsProvider extends ContentProvider {
	
	/**
	 * GetInterestsServiceImpl and InterestsHelper build their request URIs with this value, and
	 * the content resolver routes a URI to this provider by its authority.
	 */
	public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.interests.provider.InterestsProvider";
	
    /**
     * Base of the URIs returned by insert, which append the new row id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/interests");

    public static final String DEFINITION_MIME_TYPE =
            "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.interests.provider";
    
    public static final String SUBSET_MIME_TYPE =
            "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.interests.provider";
    
    private static final int GET_INTERESTS_FILTERS = 0;
    
    private static final int GET_INTERESTS_NAME = 1;
    
    /**
     * UriMatcher used to match against incoming requests.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    
    /**
     * Models provider's backend which will query the local sqlite instance.
     */
    private InterestsDatabase mInterestsDatabase;

    /**
     * Only the exact paths getInterestsFilters and getInterestsName are matched; their values come
     * from query parameters, not from path segments.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        
        matcher.addURI(AUTHORITY, "getInterestsFilters", GET_INTERESTS_FILTERS);
        matcher.addURI(AUTHORITY, "getInterestsName", GET_INTERESTS_NAME);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mInterestsDatabase = new InterestsDatabase(getContext());
        return true;
    }
    
    /**
     * Handles all the calls to query, dispatching on the URI path.
     *
     * @param uri The URI to query; its path selects the query and its query parameters supply the values.
     * @param projection Ignored.
     * @param selection Ignored.
     * @param selectionArgs Ignored.
     * @param sortOrder Ignored.
     * @return The cursor with the results of the query.
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (sURIMatcher.match(uri)) {
            
            case GET_INTERESTS_FILTERS:
                return getInterestsFilters(uri);
            
            case GET_INTERESTS_NAME:
                return getInterestsName(uri);
        }
        // Any other path, including CONTENT_URI itself, ends here.
        throw new IllegalArgumentException("Unknown Uri: " + uri);
    }
    
    private Cursor getInterestsFilters(Uri uri) {
    	String filter = uri.getQueryParameter("filter");
    	return mInterestsDatabase.getInterestsFilters(filter);
    }
    
    /**
     * getQueryParameter returns null for a missing parameter, and InterestsDatabase treats a null
     * id list as empty.
     */
    private Cursor getInterestsName(Uri uri) {
    	String relatedIds = uri.getQueryParameter("relatedIds");
    	String parent = uri.getQueryParameter("parent");
    	return mInterestsDatabase.getInterestsName(relatedIds, parent);
    }

    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	// The caller must store the Interest as JSON text under "json"; the uri argument is not
    	// used to choose a table.
    	String insertJson =  (String) values.get("json");
        Interest interest = createInterest(insertJson);
        return insertInterest(uri, interest);
    }
    
    private Interest createInterest(String insertJson){
    	 Gson gson = new Gson();
         return gson.fromJson(insertJson, Interest.class);
    }
    
    private Uri insertInterest(Uri uri, Interest interest){
    	Uri resultUri;
        InterestsOpenHelper interestOpenhelper = new InterestsOpenHelper(getContext());

        SQLiteDatabase interestDB = interestOpenhelper.getWritableDatabase();

        ContentValues values = createInterestValues(interest);
        
        long rowID = 0;
        
        interestDB.beginTransaction();
        try{
            // CONFLICT_REPLACE makes an insert with an existing _id replace that row instead of
            // failing.
            rowID = interestDB.insertWithOnConflict("interest", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            interestDB.setTransactionSuccessful();
        }finally{
            interestDB.endTransaction();
            interestDB.close();
        }

        // insertWithOnConflict returns -1 on failure, so only a positive row id produces a URI
        // such as CONTENT_URI/42 and a change notification; otherwise null is returned.
        if (rowID > 0) {
        	resultUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(resultUri, null);
        }else{
            Log.e("The interest with id ".concat(Long.toString(interest.getId())), " has thrown an error");
            resultUri = null;
        }

    	return resultUri;
    }
    
    private ContentValues createInterestValues(Interest interest){
        ContentValues values = new ContentValues();
        values.put("_id", interest.getId());
        values.put("label", interest.getLabel());
        values.put("parent", interest.getParent());
        return values;
    }

    @Override
    public int delete(Uri uri, String selection,
            String[] selectionArgs) {
        InterestsOpenHelper helper = new InterestsOpenHelper(getContext());

        SQLiteDatabase db = helper.getWritableDatabase();
        int rowDeleted = 0;
        db.beginTransaction();
        try{
            // selection and selectionArgs reach SQLite unchanged; a null selection removes every
            // row.
            rowDeleted = db.delete("interest", selection, selectionArgs);
            db.setTransactionSuccessful();

        }finally{
            db.endTransaction();
            db.close();
        }


        // Observers of the given uri are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowDeleted;
    }
}
