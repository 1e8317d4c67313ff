/*
 * Content provider for visitor roles. query routes the getRolesFilter and getVisitorRolesName
 * paths to the VisitorRolesDatabase created in onCreate, and it ignores the projection, selection
 * and sort order it receives. insert and delete each open their own VisitorRolesOpenHelper, commit
 * in a transaction, close the database and notify observers. getType and update always throw.
 */
package net.norlanex.mwc15.servicesimplementations.visitorRoles.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.VisitorRole;

public class VisitorRolesProvider extends ContentProvider {
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.visitorRoles.provider.VisitorRolesProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/visitorRoles");
    public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.visitorRoles.provider";
    public static final String DEFINITION_MIME_TYPE =  "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.visitorRoles.provider";
    /**
     * Built during class initialisation from AUTHORITY, which is not a compile-time constant, so
     * AUTHORITY must stay declared above this field or buildUriMatcher would read it before it is
     * assigned. The int codes below are constants that get inlined, so declaring them later does
     * not matter.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    private static final int GET_ROLES_FILTER = 0;
    private static final int GET_ROLES_NAME = 1;

    private VisitorRolesDatabase mVisitorRolesDatabase;



    /**
     * This UriMatcher maps the supported paths to the GET_ROLES_FILTER and
     * GET_ROLES_NAME constants.
     *
     * @return a URI matcher.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "getRolesFilter", GET_ROLES_FILTER);
        matcher.addURI(AUTHORITY, "getVisitorRolesName", GET_ROLES_NAME);
        return matcher;
    }



    @Override
    public boolean onCreate() {
        mVisitorRolesDatabase = new VisitorRolesDatabase(getContext());
        return true;
    }



    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        switch(sURIMatcher.match(uri)){
            case GET_ROLES_FILTER:
                cursor = getRolesFilter(uri);
            break;
            case GET_ROLES_NAME:
                cursor = getRolesName(uri);
            break;
            default:
                throw new IllegalArgumentException("Unknown Uri: "+uri);
        }

        return cursor;
    }



    private Cursor getRolesFilter(Uri uri){
        String[] columns = new String[]{"_id", "name"};
        Cursor cursor = mVisitorRolesDatabase.getRolesFilter(columns);
        return cursor;
    }

    private Cursor getRolesName(Uri uri){

        // getQueryParameter decodes the value, so "3%2C%207" arrives as "3, 7"; a URI without
        // relatedIds passes null on.
        String roledId = uri.getQueryParameter("relatedIds");

        Cursor cursor = mVisitorRolesDatabase.getRolesName(roledId);
        return cursor;
    }



    /**
     * No MIME types are provided; every URI is rejected.
     *
     * @param uri the URI who calls this method
     * @throws IllegalArgumentException always
     */
    @Override
    public String getType(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }



    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The "json" value must be a String holding a JSON object for VisitorRole, and a
        // non-String value makes the cast throw ClassCastException.
        String json = (String) values.get("json");
        VisitorRole role = createVisitorRole(json);
        return insertVisitorRole(uri, role);
    }

    private VisitorRole createVisitorRole(String insertJson) {
        Gson gson = new Gson();
        VisitorRole role = gson.fromJson(insertJson, VisitorRole.class);
        return role;
    }

    private Uri insertVisitorRole(Uri uri, VisitorRole visitorRole) {
        VisitorRolesOpenHelper openHelper = new VisitorRolesOpenHelper(getContext());
        SQLiteDatabase visitorRolesDB = openHelper.getWritableDatabase();

        ContentValues visitorRolesValues = createVisitorRoleValues(visitorRole);

        Uri uriInserted = null;
        long rowID = 0;
        visitorRolesDB.beginTransaction();
        try {
            // Replaces any row that clashes on a unique key and returns the new row id, or -1 on
            // failure, which the check below treats as an error.
            rowID = visitorRolesDB.insertWithOnConflict(
                    "visitor_role",
                    null,
                    visitorRolesValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
            visitorRolesDB.setTransactionSuccessful();
        } finally {
            visitorRolesDB.endTransaction();
            // Closing in finally releases the database even when the insert throws.
            visitorRolesDB.close();
        }

        if (rowID > 0) {
            uriInserted = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uriInserted, null);
        } else {
            Log.e("The VisitorRole with id ".concat(Long.toString(visitorRole.getId())), " has thrown an error");
        }

        return uriInserted;
    }

    private ContentValues createVisitorRoleValues(VisitorRole visitorRole) {
        ContentValues initialVals = new ContentValues();
        // Only _id and name are written, and the entity id is stored as given instead of being
        // assigned by SQLite.
        initialVals.put("_id", visitorRole.getId());
        initialVals.put("name", visitorRole.getName());

        return initialVals;
    }





    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rDeleted = 0;
        VisitorRolesOpenHelper openHelper = new VisitorRolesOpenHelper(getContext());
        SQLiteDatabase visitorRoleDB = openHelper.getWritableDatabase();
        visitorRoleDB.beginTransaction();
        try {
            // A null selection removes every visitor_role row; selectionArgs fill the ?
            // placeholders in selection, in order.
            rDeleted = visitorRoleDB.delete("visitor_role", selection, selectionArgs);
            visitorRoleDB.setTransactionSuccessful();
        } finally {
            visitorRoleDB.endTransaction();
            visitorRoleDB.close();
        }


        // Notifies the passed URI even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rDeleted;
    }
}
