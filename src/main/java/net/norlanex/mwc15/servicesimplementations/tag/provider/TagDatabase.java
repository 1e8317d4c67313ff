/*
 * Runs read queries on the tag database through a TagOpenHelper. A tag row id is bound into a
 * join, and the result comes back as a cursor already on its first row, or null when nothing
 * matches.
 */
package net.norlanex.mwc15.servicesimplementations.tag.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class TagDatabase {

    private final TagOpenHelper tagOpenHelper;

    public TagDatabase(Context context) {
        tagOpenHelper = new TagOpenHelper(context);
    }

    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            map.put(column, column);
        }
        return map;
    }

    /**
     * Callers own the returned cursor and must close it. It already sits on row one, so read that
     * row before calling moveToNext.
     */
    public Cursor getTagProductCategories(String rowId){
        return querygetTagProductCategories(rowId);
    }

    private Cursor querygetTagProductCategories(String rowid){
        Cursor cursor;
        // Keeps only labels of tags whose parent is a tag labelled 'Products'. DISTINCT drops
        // repeated labels when several exhibitor_tag rows match.
        String sql = "SELECT DISTINCT t.label FROM tag t INNER JOIN exhibitor_tag et on et.relatedId = t._id " +
                     "WHERE t.parent IN (SELECT _id FROM tag WHERE label = 'Products') AND et.relatedId = ?";
        SQLiteDatabase db = tagOpenHelper.getReadableDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(rowid)});
        if(cursor == null){
            return null;
        }
        else if(!cursor.moveToFirst()){
            // An empty result is closed here and reported as null, so null means no rows.
            cursor.close();
            return null;
        }
        return cursor;
    }

}
