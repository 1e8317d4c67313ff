/*
 * Runs the two read queries behind VisitorRolesProvider against visitor_role, using a
 * VisitorRolesOpenHelper to get a readable database. One lists every role sorted by name, with the
 * requested columns. The other fetches the roles whose _id appears in a comma-separated id string.
 * Both return null when there are no rows, and otherwise a cursor already on its first row.
 */
package net.norlanex.mwc15.servicesimplementations.visitorRoles.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class VisitorRolesDatabase {

    private final VisitorRolesOpenHelper visitorRolesOpenHelper;

    public VisitorRolesDatabase(final Context context) {
        visitorRolesOpenHelper = new VisitorRolesOpenHelper(context);
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. Every column is mapped to itself.
     */
    private static HashMap<String, String> buildProjectionMap(String[] projection) {
        // SQLiteQueryBuilder rejects requested columns that are absent from the projection map, so
        // mapping each column to itself lets exactly those columns through. A null projection
        // throws NullPointerException here.
        HashMap<String, String> map = new HashMap<String, String>();
        for (String string : projection) {
            map.put(string, string);
        }
        return map;
    }

    public Cursor getRolesFilter(String[] columns){
        return queryGetRolesFilter(columns);
    }

    public Cursor getRolesName(String id){
        return querGetRolesName(id);
    }


    private Cursor queryGetRolesFilter(String[] columns){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("visitor_role");
        builder.setProjectionMap(buildProjectionMap(columns));

        SQLiteDatabase db = visitorRolesOpenHelper.getReadableDatabase();
        Cursor cursor = builder.query(db, columns, null, null, null, null, "name");
        // A cursor with no rows is closed and replaced by null, so callers can treat any non-null
        // cursor as holding at least one row.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    private Cursor querGetRolesName(String rolesId){
        // Only numeric ids go into the IN list, so the parameter cannot inject SQL
        StringBuilder safeIds = new StringBuilder();
        if (rolesId != null) {
            // For example, "3, x, 7" splits into "3", " x" and " 7", and trimming and parsing keep
            // 3 and 7, giving IN (3, 7). A null or all-invalid string gives IN (), which matches
            // no row.
            for (String id : rolesId.split(",")) {
                try {
                    long value = Long.parseLong(id.trim());
                    if (safeIds.length() > 0) safeIds.append(", ");
                    safeIds.append(value);
                } catch (NumberFormatException e) {
                    // not an id, left out
                }
            }
        }
        String query = "SELECT * FROM visitor_role WHERE _id IN (" + safeIds + ")";

        SQLiteDatabase db = visitorRolesOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }
}
