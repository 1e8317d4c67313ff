/*
 * Looks up single rows of the downloadable table by _id through a DownloadableOpenHelper. It
 * returns a cursor already on its first row, or null when nothing matched.
 */
package net.norlanex.mwc15.servicesimplementations.downloadable.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class DownloadableDatabase {



    private final DownloadableOpenHelper downloadableOpenHelper;

    public DownloadableDatabase(Context context) {
        downloadableOpenHelper =  new DownloadableOpenHelper(context);
    }

    /**
     * Identity map of the requested columns, e.g. {"_id","name"} gives _id->_id and name->name, so
     * the builder accepts only those names.
     */
    private static HashMap<String,String> buildProjectionMap(String[] projection) {
        HashMap<String,String> projectionMap = new HashMap<>();
        for (String field : projection) {
            projectionMap.put(field, field);
        }
        return projectionMap;
    }


    /**
     * Performs a database query.
     * @param columns The columns to include in the query
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryDownloadable(String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(DownloadableOpenHelper.TABLE_DOWNLOADABLE);
        builder.setProjectionMap(buildProjectionMap(columns));
        cursor = builder.query(downloadableOpenHelper.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // An empty result is closed and replaced by null here, which is how a missing id
            // reaches the provider and the service as a null cursor.
            boolean moveToFirst=cursor.moveToFirst();
            if (!moveToFirst)
            {
                cursor.close();
                cursor =null;
            }
        }
        return cursor;
    }

    public Cursor getDownloadable(String undloadableId, String[] columns) {
        // Selection "_id = ?" with the id bound as an argument, e.g. "12" for downloadable 12.
        String selection = DownloadableOpenHelper.D_KEY_ID + " = ?";
        String[] selectionArgs = {undloadableId};
        return queryDownloadable(selection, selectionArgs, columns);
    }



}
