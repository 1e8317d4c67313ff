/*
 * Read-only query layer over the visitor SQLite database that VisitorOpenHelper opens. Each public
 * getter either passes straight through or builds a WHERE clause with one ? placeholder bound to
 * the caller's id, then calls a private query method. That method either runs fixed raw SQL or
 * uses SQLiteQueryBuilder on one table, with a projection map built from the requested columns.
 * Every query method returns null when the cursor is null or has no rows; otherwise it returns an
 * open cursor already on its first row, so callers must check for null, read that row before any
 * moveToNext, and close the cursor.
 */
package net.norlanex.mwc15.servicesimplementations.visitor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class VisitorDatabase {
    /**
     * One helper is shared by every query, and each call asks it for a readable database instead
     * of caching one here.
     */
    private final VisitorOpenHelper visitorOpenHelper;

    public VisitorDatabase(Context context) {
        visitorOpenHelper = new VisitorOpenHelper(context);
    }

    /**
     * Maps each requested column name to itself, so SQLiteQueryBuilder accepts exactly those
     * names; for example {"_id","name"} gives {_id→_id, name→name}. A duplicate name just
     * overwrites the same entry, and a null array throws NullPointerException in the loop.
     */
    private static HashMap<String, String> buildProjectionMap (String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for(String aux : columns){
            map.put(aux, aux);
        }
        return map;
    }

    /**
     * When showAll is true, every favourite is returned sorted by first name; when it is false, up
     * to three random favourites are returned.
     */
    public Cursor getVisitorContacts(boolean showAll, String[] columns) {
        return querygetVisitorContacts(showAll, columns);
    }
    public Cursor getVisitorContactsHaveNotes() {
        return queryGetVisitorContactsHaveNotes();
    }

    public Cursor getVisitorHasNotes(String id) {
        return queryVisitorHasNotes(id);
    }

    public Cursor getVisitorIsContact(String id) {
        return queryVisitorIsContact(id);
    }
    public Cursor getRandomVisitors(){return queryGetRandomVisitors();}

    /**
     * The id is bound as a selection argument against relatedId rather than concatenated into the
     * SQL.
     */
    public Cursor getFavNotes(String relatedId , String[] columns){
        String selection = VisitorOpenHelper.VSE_KEY_RELATEDID + " = ?";
        String[] selectionArgs = new String[]{relatedId};
        return queryGetFavNotes(selection, selectionArgs, columns);

    }
    /**
     * No aggregate is added here: the result holds the requested columns of every relation row
     * whose note differs from the bound argument.
     */
    public Cursor getCountFavNotes(String[] columns){
        String selection = "note != ?";
        String[] selectionArgs = new String[]{""};
        return queryGetCountFavNotes(columns, selection, selectionArgs);
    }
    /**
     * Looks up one visitor by _id; an unknown id gives null rather than an empty cursor.
     */
    public Cursor getContact(String visitorId, String[] columns){
        String selection = VisitorOpenHelper.V_KEY_ID + " = ?";
        String[] selectionArgs = new String[]{visitorId};
        return queryGetContact(columns, selection, selectionArgs);
    }

    /**
     * Skills are keyed by the visitorId column, while attending days, interests and roles below
     * are keyed by ownerId.
     */
    public Cursor getSkills(String visitorId, String[] columns){
        String selection = VisitorOpenHelper.VSE_SKILL_KEY_VISITORID + " = ?";
        String[] selectionArgs = new String[]{visitorId};
        return queryGetSkills(columns, selection, selectionArgs);
    }

    public Cursor getAttendingDays(String visitorId, String[] columns){
        String selection = VisitorOpenHelper.VSE_KEY_OWNERID + " = ?";
        String[] selectionArgs = new String[]{visitorId};
        return queryGetAttendingDays(columns, selection, selectionArgs);
    }

    public Cursor getInterests(String visitorId, String[] columns){
        String selection = VisitorOpenHelper.VSE_KEY_OWNERID + " = ?";
        String[] selectionArgs = new String[]{visitorId};
        return queryGetInterests(columns, selection, selectionArgs);
    }

    public Cursor getRoles(String visitorId, String[] columns){
        String selection = VisitorOpenHelper.VSE_KEY_OWNERID + " = ?";
        String[] selectionArgs = new String[]{visitorId};
        return queryGetRoles(columns, selection, selectionArgs);
    }



    /**
     * The base SQL ends with a space so the appended ORDER BY clause joins cleanly. Because the
     * WHERE clause tests vvra.favorite, visitors with no relation row are dropped even though the
     * join is a LEFT JOIN. The bind arguments are null because nothing caller-supplied enters this
     * SQL.
     */
    private Cursor querygetVisitorContacts(boolean showAll, String[] columns) {
        String query = "SELECT * FROM visitor v LEFT JOIN visitor_visitor_relation_attributes vvra ON vvra.relatedId = v._id WHERE vvra.favorite > 0 ";
        String queryEND= (showAll!=true)? "ORDER BY RANDOM() LIMIT 3" : "ORDER BY firstNames";

        query = query.concat(queryEND);

        Cursor cursor = visitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        // Closing the empty cursor before returning null keeps the no-rows case from leaking it,
        // so a caller only ever receives a cursor with at least one row.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    /**
     * Matches any non-null note, which is a looser test than the note filter in
     * queryVisitorHasNotes.
     */
    private Cursor queryGetVisitorContactsHaveNotes() {
        String query = "SELECT * FROM visitor v LEFT JOIN visitor_visitor_relation_attributes vvra ON vvra.relatedId = v._id WHERE vvra.note IS NOT NULL ";
        Cursor cursor = visitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * COUNT() always yields exactly one row, even when it counts zero, so moveToFirst succeeds and
     * null comes back only if the cursor itself is null; the caller reads the count from column 0.
     */
    private Cursor queryVisitorHasNotes(String relatedId) {
        String query = "SELECT COUNT() FROM visitor_visitor_relation_attributes WHERE relatedId = ? AND note != ''";
        // String.valueOf on a String returns the same text, except that a null id becomes the text
        // "null".
        Cursor cursor = visitorOpenHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(relatedId)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Uses the same counting pattern as queryVisitorHasNotes, but counts relation rows whose
     * favorite value is positive.
     */
    private Cursor queryVisitorIsContact(String relatedId) {
        String query = "SELECT COUNT() FROM visitor_visitor_relation_attributes WHERE relatedId = ? AND favorite > 0";
        Cursor cursor = visitorOpenHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(relatedId)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    /**
     * Uses the same SQL text as querygetVisitorContacts with showAll false, so each call returns
     * up to three favourites in random order.
     */
    private Cursor queryGetRandomVisitors() {
        String query = "SELECT * FROM visitor v LEFT JOIN visitor_visitor_relation_attributes vvra ON vvra.relatedId = v._id WHERE vvra.favorite > 0 ORDER BY RANDOM() LIMIT 3";
        Cursor cursor = visitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    /**
     * This is the shape shared by all builder-based queries: one table, a projection map that
     * admits only the requested columns, the caller's selection, and no grouping, having or
     * ordering, so row order is whatever SQLite returns.
     */
    private Cursor queryGetFavNotes(String selection,String[] selectionArgs,String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("visitor_visitor_relation_attributes");
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    /**
     * Runs the same builder query as queryGetFavNotes, but takes its parameters in a different
     * order, with columns first.
     */
    private Cursor queryGetCountFavNotes(String[] columns,String selection,String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("visitor_visitor_relation_attributes");
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    private Cursor queryGetContact(String[] columns, String selection,String[] selectionArgs){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VisitorOpenHelper.TABLE_VISITOR);
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    /**
     * Targets the skills table; a visitor with no skills yields null, not an empty cursor.
     */
    private Cursor queryGetSkills(String[] columns, String selection,String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VisitorOpenHelper.TABLE_VISITOR_SKILLS);
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Targets the attending-day table, filtered by ownerId.
     */
    private Cursor queryGetAttendingDays(String[] columns, String selection,String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VisitorOpenHelper.TABLE_VISITOR_ATTENDING_DAY);
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Targets the interests table, filtered by ownerId.
     */
    private Cursor queryGetInterests(String[] columns, String selection,String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VisitorOpenHelper.TABLE_VISITOR_INTERESTS);
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Targets the roles table, filtered by ownerId.
     */
    private Cursor queryGetRoles(String[] columns, String selection,String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(VisitorOpenHelper.TABLE_VISITOR_ROLES);
        builder.setProjectionMap(buildProjectionMap(columns));
        Cursor cursor = builder.query(visitorOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

}
