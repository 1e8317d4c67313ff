/*
 * Runs the two read queries on the interest table, where each row points to its parent row through
 * the parent column. Both return a cursor already moved to its first row, or null when nothing
 * matches, and the provider hands that result straight back.
 */
package net.norlanex.mwc15.servicesimplementations.interests.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class InterestsDatabase {
	
    private final InterestsOpenHelper interestsOpenHelper;

    public InterestsDatabase(Context context) {
        interestsOpenHelper = new InterestsOpenHelper(context);
    }

    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            map.put(column, column);
        }

        return map;
    }

    public Cursor getInterestsFilters(String filter){
        return queryGetInterestsFilters(filter);
    }

    /**
     * Rebuilds the id list from parsed numbers only: "3, 7,,12" becomes "3, 7, 12", and a piece
     * that is not a number throws NumberFormatException, so only long values reach the SQL text.
     * Null input gives an empty string.
     */
    private static String toIdList(String relatedIds) {
        StringBuilder sb = new StringBuilder();
        if (relatedIds != null) {
            for (String id : relatedIds.split(",")) {
                String trimmed = id.trim();
                if (trimmed.length() == 0) continue;
                if (sb.length() > 0) sb.append(", ");
                sb.append(Long.parseLong(trimmed));
            }
        }
        return sb.toString();
    }

    public Cursor getInterestsName(String relatedIds, String parent){
        return queryGetInterestsName(relatedIds, parent);
    }

    private Cursor queryGetInterestsFilters (String filter){
        Cursor cursor;
        // Selects the children of every row whose label equals the filter, sorted by label.
        String rawQuery = "SELECT * FROM interest WHERE parent IN (SELECT _id FROM interest WHERE label = ?) ORDER BY label";
        SQLiteDatabase database = interestsOpenHelper.getReadableDatabase();
        // String.valueOf turns a null filter into the text "null", which is then matched as a
        // label.
        cursor = database.rawQuery(rawQuery, new String[] {String.valueOf(filter)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryGetInterestsName (String relatedIds, String parent){
        Cursor cursor;
        // Joins each child c to its parent p so the parent is chosen by label while the children
        // are limited to the given ids.
        String rawQuery = "SELECT c.label, c._id, c.parent from interest c inner join interest p on c.parent = p._id where p.label = ? and c._id in ("+ toIdList(relatedIds) +")";
        SQLiteDatabase database = interestsOpenHelper.getReadableDatabase();
        cursor = database.rawQuery(rawQuery, new String[] {String.valueOf(parent)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}
