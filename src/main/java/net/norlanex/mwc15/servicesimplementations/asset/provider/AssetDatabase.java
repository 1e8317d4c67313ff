package net.norlanex.mwc15.servicesimplementations.asset.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

/**
 * This is the database API. This simplify the access to the database.
 */
public class AssetDatabase {

    private final AssetOpenHelper assetOpenHelper;

    public AssetDatabase(Context context) {
        assetOpenHelper = new AssetOpenHelper(context);
    }

    /**
     * Builds a map for all columns that may be requested, which will be given to the
     * SQLiteQueryBuilder. This is a good way to define aliases for column names, but must include
     * all columns, even if the value is the key. This allows the ContentProvider to request
     * columns w/o the need to know real column names and create the alias itself.
     */
    private static HashMap<String, String> buildProjectionMap(String[] allColumns) {
        // Identity map: each requested column maps to itself, so any name in the column list is
        // accepted by the builder. A null array throws NullPointerException.
        HashMap<String, String> map = new HashMap<>();
        for (String column : allColumns) {
            map.put(column, column);
        }
        return map;
    }

    /**
     * Performs a database query.
     *
     * @param selection     The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns       The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryAsset(String selection, String[] selectionArgs, String[] columns) {
        /* The SQLiteBuilder provides a map for all possible columns requested to
         * actual columns in the database, creating a simple column alias mechanism
         * by which the ContentProvider does not need to know the real column names
         */
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(AssetOpenHelper.TABLE_ASSET);
        builder.setProjectionMap(buildProjectionMap(columns));

        // Group by, having and sort order are null. At most one row is expected because the
        // selection is on _id.
        Cursor cursor = builder.query(assetOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        // Returns null, or a cursor already on its first row. An empty result is closed here, and
        // a returned cursor must be closed by the caller.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Matches the declared _id column and returns null when no asset has that id.
     */
    public Cursor getAsset(String id, String[] columns) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{id};

        return queryAsset(selection, selectionArgs, columns);
    }

}
