/*
 * Answers whether a visitor group is linked to the permission group named 'Presentations'. The
 * public hasPermission passes the id to a private query, which counts matching link rows and
 * returns a cursor already placed on its single count row, or null; the caller reads the count and
 * closes the cursor.
 */
package net.norlanex.mwc15.servicesimplementations.permissionGroup.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class PermissionGroupDatabase {

    /**
     * Supplies the readable database for each query; the database is not closed here because the
     * returned cursor still reads from it.
     */
    private final PermissionGroupOpenHelper permissionGroupOpenHelper;


    public PermissionGroupDatabase(Context context) {
        permissionGroupOpenHelper = new PermissionGroupOpenHelper(context);

    }

    private static HashMap<String, String> buildProjectionMap(String[] columns)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String i : columns) {
            map.put(i, i);
        }
        return map;
    }

    public Cursor hasPermission(Long visitorGroupId) {
        return queryHasPermission(visitorGroupId);
    }


    private Cursor queryHasPermission(Long visitorGroupId) {

        // Example: visitorGroupId 7 gives WHERE pgvg.relatedId = 7; COUNT(*) without GROUP BY
        // yields one row, holding 0 when no link exists.
        String query = "SELECT COUNT(*) FROM permission_group pg " +
                "INNER JOIN permission_group_visitor_group pgvg " +
                "ON pgvg.ownerId = pg._id " +
        "WHERE pgvg.relatedId = "+ visitorGroupId +
                " AND pg.name = 'Presentations'";


        SQLiteDatabase permissionGroupDB =permissionGroupOpenHelper.getReadableDatabase();

        Cursor cursor = permissionGroupDB.rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            // Closed before returning null, so callers never get an unpositioned cursor they would
            // still have to close.
            cursor.close();
            return null;
        }
        return cursor;
    }
}
