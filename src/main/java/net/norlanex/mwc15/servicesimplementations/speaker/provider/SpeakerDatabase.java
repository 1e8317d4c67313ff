/*
 * Runs read-only speaker queries against the local SQLite store opened through SpeakerOpenHelper
 * and hands back Cursors. Each public get method either builds a selection or passes its arguments
 * on to a private query method. That method uses SQLiteQueryBuilder with a self-mapped projection
 * or a raw SQL string with bound arguments. Every query method ends the same way: it moves to the
 * first row and, if there is none, closes the cursor and returns null. Callers therefore receive
 * either null or a cursor already positioned on its first row, which they then own and must close.
 * The helper field is the only state shared between calls.
 */
package net.norlanex.mwc15.servicesimplementations.speaker.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class SpeakerDatabase {
    /**
     * Created once per instance; each query asks it for a readable database, which
     * SQLiteOpenHelper opens, or creates, on first use.
     */
    private final SpeakerOpenHelper speakerOpenHelper;

    public SpeakerDatabase(Context context) {
        speakerOpenHelper = new SpeakerOpenHelper(context);
    }

    /**
     * Maps each requested column to itself, so SQLiteQueryBuilder accepts exactly the columns the
     * caller asked for and passes them through unchanged; for example {"_id","note"} gives
     * _id->_id and note->note. columns must be non-null, and a repeated name only overwrites its
     * own entry.
     */
    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<>();
        for (String column : columns)
        {
            map.put(column, column);
        }
        return map;
    }

    /**
     * Returns the visitor relation rows whose relatedId equals rowId, that is the data stored
     * against one speaker; rowId is bound as an argument rather than spliced into the SQL text.
     */
    public Cursor getFavNotes(String rowId, String[] columns) {
        String selection = SpeakerOpenHelper.SSE_KEY_RELATEDID + " = ?";
        String[] selectionArgs = new String[] {rowId};
        return queryGetFavNotes(selection, selectionArgs, columns);
    }

    public Cursor getSpeakerAll(String[] columns) {
        return querySpeakerAll(columns);
    }

    /**
     * Looks up speaker rows by _id; when no speaker has that id the result is null rather than an
     * empty cursor.
     */
    public Cursor getSpeaker(String rowId, String[] columns) {
        String selection = SpeakerOpenHelper.S_KEY_ID + " = ?";
        String[] selectionArgs = new String[] {rowId};
        return querySpeaker(selection, selectionArgs, columns);
    }

    public Cursor getSpeakerSessions(String speakerId) {
        return querySpeakerSessions(speakerId);
    }

    public Cursor getSpeakersFiltered(String pattern, Boolean notes, Boolean favourites) {
        return querySpeakersFiltered(pattern, notes, favourites);
    }

    public Cursor getSpeakerHasNotes(String rowId) {
        return querySpeakerHasNotes(rowId);
    }

    public Cursor getSpeakerIsFavourite(String rowId) {
        return querySpeakerIsFavourite(rowId);
    }

    /**
     * Selects the given columns from relation rows whose note is not the empty string; rows with a
     * NULL note drop out as well, because NULL != '' is not true in SQL.
     */
    public Cursor getCountFavNotes(String[] columns) {
        String selection = "note != ?";
        String[] selectionArgs = new String[] {""};
        return queryGetCountFavNotes(columns, selection, selectionArgs);
    }

    /**
     * Orders speakers by company, then first names, then last names, each compared
     * case-insensitively, so "acme" and "Acme" sort together. No selection is applied, so every
     * speaker row is returned.
     */
    private Cursor querySpeakerAll(String[] columns) {
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(SpeakerOpenHelper.TABLE_SPEAKER);
        queryBuilder.setProjectionMap(buildProjectionMap(columns));
        cursor = queryBuilder.query(
                speakerOpenHelper.getReadableDatabase(),
                columns,
                null,
                null,
                null,
                null,
                SpeakerOpenHelper.S_KEY_COMPANYNAME+" COLLATE NOCASE, "+SpeakerOpenHelper.S_KEY_FIRSTNAMES+" COLLATE NOCASE, "+SpeakerOpenHelper.S_KEY_LASTNAMES+" COLLATE NOCASE"
        );
        // Moving to the first row doubles as the emptiness test: an empty result is closed here so
        // the cursor is not left open, and null tells the caller there was nothing to read.
        if (cursor != null)
        {
            if (!cursor.moveToFirst())
            {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    private Cursor queryGetFavNotes(String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Reads the per-visitor relation table rather than the speaker table, filtered by the
        // caller's selection.
        queryBuilder.setTables("visitor_speaker_relation_attributes");
        queryBuilder.setProjectionMap(buildProjectionMap(columns));

        cursor = queryBuilder.query(
                speakerOpenHelper.getReadableDatabase(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null)
        {
            if (!cursor.moveToFirst())
            {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    private Cursor querySpeaker(String selection, String[] selectionArgs, String[] columns) {
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(SpeakerOpenHelper.TABLE_SPEAKER);
        queryBuilder.setProjectionMap(buildProjectionMap(columns));

        cursor = queryBuilder.query(
                speakerOpenHelper.getReadableDatabase(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null)
        {
            if (!cursor.moveToFirst())
            {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Lists the sessions a speaker takes part in under any of four roles. Each role table is LEFT
     * JOINed with its ownerId tied to the speaker, so a role alias carries a non-null relatedId
     * only where that role exists; the WHERE keeps sessions matched by at least one role. DISTINCT
     * folds duplicates, such as one speaker holding several roles in the same session or a session
     * having several location rows. Results come back in start-time order.
     */
    private Cursor querySpeakerSessions(String speakerId) {
        Cursor cursor = null;
        // Bound as text so that a null id still matches the literal 'null'
        String ownerId = String.valueOf(speakerId);
        // The event day name is aliased eventDay so it does not clash with the session's own name
        // column in the result.
        String rawQuery = "SELECT DISTINCT "
            + " s._id"
            + ", s.name"
            + ", s.runningTimeFrom"
            + ", s.runningTimeTo"
            + ",ed.name"
                        + " [eventDay] "
            + ", t.colour "
            + " FROM session s "
            + " LEFT JOIN " + SpeakerOpenHelper.TABLE_SPEAKER_LEAD_CHAIR_AT_SESSION + " sls "
                + "ON sls." + SpeakerOpenHelper.SSE_KEY_OWNERID+" = ? "
                + "AND s._id = sls." + SpeakerOpenHelper.SSE_KEY_RELATEDID
            + "  LEFT JOIN " + SpeakerOpenHelper.TABLE_SPEAKER_KEY_SPEAKER_AT_SESSION + " sks "
                + "ON sks." + SpeakerOpenHelper.SSE_KEY_OWNERID+" = ? "
                + "AND s._id = sks." + SpeakerOpenHelper.SSE_KEY_RELATEDID
            + "  LEFT JOIN " + SpeakerOpenHelper.TABLE_SPEAKER_COCHAIR_AT_SESSION + " scs "
                + "ON scs." + SpeakerOpenHelper.SSE_KEY_OWNERID+" = ? "
                + "AND s._id = scs." + SpeakerOpenHelper.SSE_KEY_RELATEDID
            + "  LEFT JOIN " + SpeakerOpenHelper.TABLE_SPEAKER_SPEAKER_AT_SESSION + " sss "
                + "ON sss." + SpeakerOpenHelper.SSE_KEY_OWNERID+" = ? "
                + "AND s._id = sss." + SpeakerOpenHelper.SSE_KEY_RELATEDID
            + "  LEFT JOIN session_location sl "
                + "ON sl.ownerId = s._id"
            + "  LEFT JOIN location l "
                + "ON l._id = sl." + SpeakerOpenHelper.SSE_KEY_RELATEDID
            + "  LEFT JOIN track t ON s."
                + "track = t._id"
            + "  LEFT JOIN event_day ed ON ed."
                + "_id = s.eventDay"
            + "  WHERE "
                + "(    sls." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " IS NOT NULL "
                + " OR sks." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " IS NOT NULL "
                + " OR scs." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " IS NOT NULL "
                + " OR sss." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " IS NOT NULL"
            + ")"
            + "  ORDER BY s.runningTimeFrom ASC";
        // The same id is bound four times, once for each role join's ownerId placeholder, in the
        // order the joins appear in the SQL.
        cursor = speakerOpenHelper.getReadableDatabase().rawQuery(rawQuery,
                new String[] {ownerId, ownerId, ownerId, ownerId});
        if (cursor == null)
        {
            // Something went wrong.
        }
        else if (!cursor.moveToFirst())
        {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Builds the speaker search by appending SQL fragments in a fixed order: base query, optional
     * text match, optional notes filter, optional favourites filter, then the ORDER BY, which must
     * stay last. notes and favourites are unboxed, so both must be non-null.
     */
    private Cursor querySpeakersFiltered(String pattern, Boolean notes, Boolean favourites)
    {
        Cursor cursor = null;
        // Restricts the full-text table to rows that describe speakers.
        final String QUERY_TYPE = "speaker";
        String rawQuery = "";
        String[] queryArgs = null;
        // The bracketed aliases give the result columns fixed names. The LEFT JOIN keeps speakers
        // that have no visitor relation row, unless a notes or favourites filter is appended.
        String queryBase = "SELECT DISTINCT "
            + "s."+SpeakerOpenHelper.S_KEY_ID+" [_id]"
            + ", s."+SpeakerOpenHelper.S_KEY_FIRSTNAMES+" [firstNames]"
            + ", s."+SpeakerOpenHelper.S_KEY_LASTNAMES+" [lastNames]"
            + ", s."+SpeakerOpenHelper.S_KEY_MUGSHOTURL+" [mugShotUrl]"
            + ", s."+SpeakerOpenHelper.S_KEY_JOBTITLE+" [jobTitle]"
            + ", s."+SpeakerOpenHelper.S_KEY_COMPANYNAME+" [companyName]"
            + " FROM FTS f INNER JOIN speaker s ON f.entityId = s._id "
            + " LEFT JOIN visitor_speaker_relation_attributes vsra "
                + "ON vsra."+SpeakerOpenHelper.SSE_KEY_RELATEDID+" = s."+SpeakerOpenHelper.S_KEY_ID+" "
            + "WHERE entity = '"+QUERY_TYPE+"' ";
        // Repeating the join condition inside the WHERE turns the optional join into a
        // requirement: with notes on, only speakers that have a relation row with a non-empty note
        // remain.
        String queryNotes = " AND (vsra." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " = s." + SpeakerOpenHelper.S_KEY_ID + " "
                + "AND vsra.note != '')";
        String queryfavourites = " AND (vsra." + SpeakerOpenHelper.SSE_KEY_RELATEDID + " = s." + SpeakerOpenHelper.S_KEY_ID+" "
                + "AND vsra.favorite > 0)";
        // Sorts first by the full-text weight, then by company and names, case-insensitively.
        String queryGroupBy = "ORDER BY f.weight, s."+SpeakerOpenHelper.S_KEY_COMPANYNAME+" COLLATE NOCASE, "+SpeakerOpenHelper.S_KEY_FIRSTNAMES+" COLLATE NOCASE, "+SpeakerOpenHelper.S_KEY_LASTNAMES+" COLLATE NOCASE";

        rawQuery = rawQuery.concat(queryBase);
        // The string "null" means no search text, so queryArgs stays null and the query has no
        // placeholders. Otherwise a trailing * makes the match a prefix match, so "ann" becomes
        // "ann*" and matches tokens such as "anna".
        if (!pattern.equals("null")) {
            String queryPattern = " AND value MATCH ? ";
            queryArgs = new String[] {pattern + "*"};
            rawQuery = rawQuery.concat(queryPattern);
        }
        if (notes) {
            rawQuery = rawQuery.concat(queryNotes);
        }
        if (favourites) {
            rawQuery = rawQuery.concat(queryfavourites);
        }
        rawQuery = rawQuery.concat(queryGroupBy);
        cursor = speakerOpenHelper.getReadableDatabase().rawQuery(rawQuery, queryArgs);
        if (cursor == null)
        {
            // Something went wrong.
        }
        else if (!cursor.moveToFirst())
        {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * COUNT() always yields exactly one row, so this cursor is never nulled for lack of rows; its
     * single value is 0 when the speaker has no non-empty note and otherwise the number of such
     * relation rows.
     */
    private Cursor querySpeakerHasNotes(String rowId)
    {
        Cursor cursor = null;
        String rawQuery = "SELECT COUNT() FROM visitor_speaker_relation_attributes "
                +"WHERE "+SpeakerOpenHelper.SSE_KEY_RELATEDID+" = ? AND note != ''";

        // String.valueOf turns a null rowId into "null", which is bound as text.
        cursor = speakerOpenHelper.getReadableDatabase().rawQuery(rawQuery, new String[] {String.valueOf(rowId)});
        if (cursor == null)
        {
            // Something went wrong.
        }
        else if (!cursor.moveToFirst())
        {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Uses the same single-row COUNT() pattern as the notes check, counting this speaker's
     * relation rows with favorite greater than 0; a stored 1 counts, while 0 or a negative value
     * does not.
     */
    private Cursor querySpeakerIsFavourite(String rowId)
    {
        Cursor cursor = null;
        String rawQuery = "SELECT COUNT() FROM visitor_speaker_relation_attributes "
                +"WHERE "+SpeakerOpenHelper.SSE_KEY_RELATEDID+" = ? AND favorite > 0";
        cursor = speakerOpenHelper.getReadableDatabase().rawQuery(rawQuery, new String[] {String.valueOf(rowId)});
        if (cursor == null)
        {
            // Something went wrong.
        }
        else if (!cursor.moveToFirst())
        {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Uses the same builder pattern as the other table queries, applied to the relation table with
     * the caller's selection. It returns the requested columns of each matching row, so any
     * counting depends on the columns the caller passes.
     */
    private Cursor queryGetCountFavNotes(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("visitor_speaker_relation_attributes");
        queryBuilder.setProjectionMap(buildProjectionMap(columns));
        cursor = queryBuilder.query(
                speakerOpenHelper.getReadableDatabase(),
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );
        if (cursor != null)
        {
            if (!cursor.moveToFirst())
            {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

}
