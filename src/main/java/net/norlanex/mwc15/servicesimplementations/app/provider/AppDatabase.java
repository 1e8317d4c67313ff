package net.norlanex.mwc15.servicesimplementations.app.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * This is the database API. This simplify the access to the database.
 *
 */
public class AppDatabase {

    private final AppOpenHelper mDatabaseOpenHelper;

    public AppDatabase(Context context) {
        mDatabaseOpenHelper = new AppOpenHelper(context);
    }

    /**
     * Looks up one row by SQLite's implicit rowid, not a declared column. The id is bound as an
     * argument, so it is never spliced into the SQL. Returns null when no row has that rowid.
     */
    public Cursor getApp(String id, String[] columns) {
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {id};

        return queryApp(selection, selectionArgs, columns);
    }

    /**
     * The array is passed to queryApps as the column list. The result is every row of
     * exhibitor_app, or null when the table is empty.
     */
    public Cursor getApps(String[] strings) {
        return queryApps(strings);

    }

    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryApp(String selection, String[] selectionArgs, String[] columns) {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("exhibitor_app");
        builder.setProjectionMap(buildProjectionMap(columns));

        // Group by, having and sort order are all null, so the row order is whatever SQLite
        // returns.
        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        // Callers get either null or a cursor already positioned on the first row. An empty result
        // is closed here so it is not leaked. A non-null cursor belongs to the caller, who must
        // close it.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Performs a database query over all rows.
     * @param columns The columns to return
     * @return A Cursor over all rows, or null if there are none
     */
    private Cursor queryApps(String[] columns) {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("exhibitor_app");
        builder.setProjectionMap(buildProjectionMap(columns));

        // With no selection every row is read. The null and empty handling below matches queryApp.
        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, null, null, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String, String> buildProjectionMap(String [] allColumns ) {
        HashMap<String, String> map = new HashMap<>();
        // Each requested column maps to itself, so every requested name passes the builder's
        // projection check. For example, {"_id"} gives {"_id"="_id"}. A null array throws
        // NullPointerException here.
        for (String column : allColumns) {
            map.put(column, column);
        }
        return map;
    }
}
