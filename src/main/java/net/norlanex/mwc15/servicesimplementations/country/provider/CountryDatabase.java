/*
 * Reads rows of the "country" table through a CountryOpenHelper and returns them as cursors
 * already positioned on their first row. Both public lookups build their selection and hand it to
 * a private query method. That method limits the projection to the requested columns and turns an
 * empty result into null, so callers test for null rather than for a zero count.
 */
package net.norlanex.mwc15.servicesimplementations.country.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class CountryDatabase {



    private final CountryOpenHelper countryOpenHelper;

    public CountryDatabase(Context context) {
        countryOpenHelper = new CountryOpenHelper(context);
    }

    /**
     * Maps each requested column to itself. For example, {"_id","name"} becomes _id->_id and
     * name->name, so the builder accepts only those names as result columns.
     */
    private static HashMap<String,String> buildProjectionMap(String[] projection) {
        HashMap<String,String> projectionMap = new HashMap<>();
        for (String field : projection) {
            projectionMap.put(field, field);
        }
        return projectionMap;
    }

    public Cursor getCountryById(String id, String[] columns) {
        // The id is bound as a query argument rather than pasted into the SQL, so for id "34" the
        // string "34" is passed to SQLite as the value for the placeholder.
        String selection = "_id = ?";
        String[] selectionArgs = {id};
        return queryGetContryById(columns, selection, selectionArgs);
    }

    public Cursor getAllCountries(String[] columns) {
        return queryGetAllCountries(columns);
    }





    /**
     * Performs a database query.
     * @param columns The columns to include in the query
     * @return A Cursor over all rows matching the query, or null if there are none
     */
    private Cursor queryGetContryById(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("country");
        builder.setProjectionMap(buildProjectionMap(columns));
        cursor = builder.query(countryOpenHelper.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // A false moveToFirst means zero rows, so the cursor is closed and null returned. This
            // is what the provider passes on for an unknown id.
            boolean moveToFirst=cursor.moveToFirst();
            if (!moveToFirst) {
                cursor.close();
                cursor =null;
            }
        }
        return cursor;
    }

    private Cursor queryGetAllCountries(String[] columns) {
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("country");
        builder.setProjectionMap(buildProjectionMap(columns));
        cursor = builder.query(countryOpenHelper.getReadableDatabase(), columns, null, null, null, null, null);

        if (cursor != null) {
            // Same empty-result rule as the id lookup: an empty table yields null, not an empty
            // cursor.
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor =null;
            }
        }
        return cursor;
    }


}
