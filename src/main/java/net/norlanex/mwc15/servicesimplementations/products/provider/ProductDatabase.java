/*
 * Runs read-only SQLite queries on the product and product_image tables through a
 * ProductOpenHelper and returns cursors already placed on their first row. The public getters
 * build an equality selection on one id and hand it to a private query method, which returns null
 * instead of an empty cursor.
 */
package net.norlanex.mwc15.servicesimplementations.products.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class ProductDatabase {

    /**
     * Owns the database that every query here opens, one helper per ProductDatabase.
     */
    private final ProductOpenHelper productOpenHelper;

    public ProductDatabase(Context context) {
        productOpenHelper = new ProductOpenHelper(context);
    }


    // Product Images

    private Cursor queryProductImages(String selection, String[] selectionArgs, String[] columns) {
        // Image rows come back sorted by seqNo, so callers receive them in their stored sequence.
        Cursor cursor;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(ProductOpenHelper.TABLE_PRODUCT_IMAGE);
        builder.setProjectionMap(buildProjectionMap(columns));
        SQLiteDatabase db = productOpenHelper.getReadableDatabase();
        cursor = builder.query(db, columns, selection, selectionArgs, null, null, ProductOpenHelper.PSE_KEY_SEQNO);

        // An empty result is closed here and reported as null, so any non-null cursor returned has
        // at least one row and is already on it.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;

    }

    /**
     * Selects image rows whose ownerId equals itemId; the id is bound as a selection argument
     * instead of being concatenated into the SQL.
     */
    public Cursor getProductImages(String itemId, String[] columns) {
        String selection = "ownerId = ?";
        String[] selectionArgs = new String[]{itemId};
        return queryProductImages(selection, selectionArgs, columns);
    }


    /**
     * Maps each requested column to itself, so SQLiteQueryBuilder accepts exactly the requested
     * columns; columns must not be null because it is iterated here.
     */
    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<>();
        for (String column : columns) {
            map.put(column, column);
        }
        return map;
    }

    private Cursor queryProduct(String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(ProductOpenHelper.TABLE_PRODUCT);
        builder.setProjectionMap(buildProjectionMap(columns));
        SQLiteDatabase db = productOpenHelper.getReadableDatabase();
        cursor = builder.query(db, columns, selection, selectionArgs, null, null, null);

        // Same contract as the image query: null for no cursor or no rows, otherwise a cursor on
        // its first row.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;

    }

    /**
     * Selects the product row whose _id equals itemId; because the key is unique, at most one row
     * is expected.
     */
    public Cursor getProduct(String itemId, String[] columns) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{itemId};
        return queryProduct(selection, selectionArgs, columns);
    }
}
