/*
 * Runs the read queries behind the fav-notes provider against the database opened by
 * FavNotesOpenHelper. Two public queries pick rows of one entity's relation table by a flag
 * column: markAsDeleted for deletions and updated for saves. The third sums updated rows across
 * all four relation tables. Every query hands back a cursor already on its first row, or null when
 * nothing matched, and the caller owns the cursor and must close it.
 */
package net.norlanex.mwc15.servicesimplementations.favNotes.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class FavNotesDatabase {

    private final FavNotesOpenHelper favNotesOpenHelper;

    public FavNotesDatabase(Context context) {
        favNotesOpenHelper = new FavNotesOpenHelper(context);
    }

    /**
     * Maps each requested column to itself; once set on the query builder, only these keys are
     * accepted as projection columns.
     */
    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            map.put(column, column);
        }
        return map;
    }

    /**
     * Turns an entity name into one of the four known table names, compared case-insensitively.
     * For example, "Session" builds visitor_Session_relation_attributes and returns
     * TABLE_SESSION_FAVNOTES. Any other name, including null, throws IllegalArgumentException.
     */
    private static String relationTable(String entityName) {
        String table = "visitor_" + entityName + "_relation_attributes";
        for (String known : new String[]{FavNotesOpenHelper.TABLE_VISITOR_FAVNOTES, FavNotesOpenHelper.TABLE_EXHIBITOR_FAVNOTES,
                FavNotesOpenHelper.TABLE_SPEAKER_FAVNOTES, FavNotesOpenHelper.TABLE_SESSION_FAVNOTES}) {
            if (known.equalsIgnoreCase(table)) {
                return known;
            }
        }
        throw new IllegalArgumentException("Unknown entityName: " + entityName);
    }

    public Cursor getDataToDelete(String entityName, String[] column) {
        String selection = FavNotesOpenHelper.FN_KEY_MARKASDELETED + " = ?";
        String[] selectionArgs = {"1"};
        return querygetDataToDelete(entityName, column, selection, selectionArgs);
    }

    public Cursor getIsInfoToUpdate() {
        return queryGetIsInfoToUpdate();
    }

    public Cursor getDataToSave(String entityName, String[] column) {
        String selection = FavNotesOpenHelper.FN_KEY_UPDATED + " = ?";
        String[] selectionArgs = {"1"};
        // Shares its query path with getDataToDelete; only the filter differs, selecting rows
        // whose updated column equals 1.
        return querygetDataToDelete(entityName, column, selection, selectionArgs);
    }

    private Cursor querygetDataToDelete(String entityName, String[] columns, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(entityName);
        // The table name comes from relationTable, so only the four known relation tables can be
        // queried and an unknown entity throws before any SQL runs.
        builder.setTables(relationTable(entityName));
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(favNotesOpenHelper.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        // An empty result is closed and reported as null, so a non-null cursor returned here has
        // at least one row.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryGetIsInfoToUpdate() {
        // Each inner SELECT counts the rows with updated above zero in one relation table; the
        // outer SUM is positive as soon as any table has such a row.
        String query = " SELECT SUM(n) FROM (" +
                " SELECT COUNT() n FROM visitor_exhibitor_relation_attributes v1 WHERE v1.updated > 0 UNION " +
                " SELECT COUNT() n FROM visitor_session_relation_attributes v2 WHERE v2.updated > 0 UNION " +
                " SELECT COUNT() n FROM visitor_speaker_relation_attributes v3 WHERE v3.updated > 0 UNION " +
                " SELECT COUNT() n FROM visitor_visitor_relation_attributes v4 WHERE v4.updated > 0) a ";
        SQLiteDatabase sqLiteDatabase = favNotesOpenHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

}
