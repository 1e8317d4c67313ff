/*
 * Opens the bona_sync table through BonaSyncOpenHelper and runs read-only queries on it for
 * BonaSyncProvider. Each public getter picks a selection and delegates to a private query method.
 * That method sets up an SQLiteQueryBuilder whose projection map sends each requested column to
 * itself, queries the readable database and returns a cursor already on its first row, or null
 * when nothing comes back. Callers own any returned cursor and must close it.
 */
package net.norlanex.mwc15.servicesimplementations.bonasync.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * Read access to the bona_sync table.
 */
public class BonaSyncDatabase {

    /**
     * Built once per instance; getReadableDatabase is called again on every query.
     */
    private final BonaSyncOpenHelper bonaSyncOpenHelper;

    public BonaSyncDatabase(Context context) {
        bonaSyncOpenHelper = new BonaSyncOpenHelper(context);
    }

    public Cursor getBonaSync(String rowId, String[] columns) {
        String selection = "_id = ?";
        // Binding rowId as an argument keeps the URI path segment out of the SQL text.
        String[] selectionArgs = new String[] {rowId};
        return queryBonaSync(selection, selectionArgs, columns);
    }

    public Cursor getEntityTimestamp(String entity, String[] columns) {
        // With no selection, the cursor covers every row of bona_sync in the requested columns.
        String selection = null;
        String[] selectionArgs = null;
        return queryEntityTimestamp(selection, selectionArgs, columns);
    }

    public Cursor getBonaSyncs(String[] columns) {
        return queryBonaSyncs(columns);
    }

    private Cursor queryBonaSync(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bona_sync");
        // The map is built from the same array passed as the projection, so every requested column
        // maps to itself.
        builder.setProjectionMap(buildProjectionMap(columns));

        Cursor cursor = builder.query(
                bonaSyncOpenHelper.getReadableDatabase(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);

        // A null cursor and an empty result both become null, so callers test for null rather than
        // getCount; the empty cursor is closed here because the caller never receives it.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryEntityTimestamp(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bona_sync");
        builder.setProjectionMap(buildProjectionMap(columns));

        Cursor cursor = builder.query(
                bonaSyncOpenHelper.getReadableDatabase(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryBonaSyncs(String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("bona_sync");
        builder.setProjectionMap(buildProjectionMap(columns));

        Cursor cursor = builder.query(bonaSyncOpenHelper.getReadableDatabase(),
                columns,
                null, null, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * For columns {_id, timestamp} the map is {_id=_id, timestamp=timestamp}.
     */
    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            map.put(column, column);
        }
        return map;
    }
}
