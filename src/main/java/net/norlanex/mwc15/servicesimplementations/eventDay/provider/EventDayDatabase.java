/*
 * Runs read queries against the event_day table through a database held by an EventDayOpenHelper.
 * It returns cursors already positioned on their first row, or null when nothing matches. One path
 * selects rows by a list of ids placed into raw SQL after each token is parsed as a long. The
 * other uses a query builder with an identity projection map, which also lets callers pass column
 * expressions such as aggregates, sorted by runningTimeFrom.
 */
package net.norlanex.mwc15.servicesimplementations.eventDay.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class EventDayDatabase {

    private final EventDayOpenHelper eventDayOpenHelper;

    public EventDayDatabase(Context context) {
        eventDayOpenHelper = new EventDayOpenHelper(context);
    }

    /**
     * Maps every requested string to itself, so the builder emits exactly the given columns or
     * expressions, such as "MIN (runningTimeFrom) as FirstDay ".
     */
    private static HashMap<String, String> buildProjectionMap(String[] pColumns) {
        final HashMap<String, String> map = new HashMap<String, String>();
        for (String column : pColumns) {
            map.put(column, column);
        }
        return map;
    }

    public Cursor getEventDaysName(String relatedIds) {
        return queryGetEventDaysName(relatedIds);
    }

    public Cursor getEventDaysAll(String[] columns) {
        return queryGetEventDaysAll(columns);
    }


    private Cursor queryGetEventDaysName(String pRelatedIds) {
        // only numeric ids are put into the SQL text
        final StringBuilder safeIds = new StringBuilder();
        if (pRelatedIds != null) {
            // Tokens are trimmed and parsed, so "3, x, 7" keeps 3 and 7; a null or all-invalid
            // input leaves an empty IN list, which matches no rows.
            for (String token : pRelatedIds.split(",")) {
                try {
                    long id = Long.parseLong(token.trim());
                    if (safeIds.length() > 0) safeIds.append(", ");
                    safeIds.append(id);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        final String query =
                "SELECT * FROM event_day " +
                "WHERE _id IN (" + safeIds + ")";

        final Cursor queryCursor;
        queryCursor = eventDayOpenHelper.getReadableDatabase()
                .rawQuery(query, null);

        if (queryCursor != null) {
            // moveToFirst both detects an empty result and positions the cursor; an empty cursor
            // is closed here and reported as null so callers can skip it.
            if (!queryCursor.moveToFirst()) {
                queryCursor.close();
                return null;
            }
        }

        return queryCursor;
    }

    private Cursor queryGetEventDaysAll(String[] columns) {

        final SQLiteQueryBuilder sQueryBuilder = new SQLiteQueryBuilder();

        sQueryBuilder.setTables("event_day");

        sQueryBuilder.setProjectionMap(EventDayDatabase.buildProjectionMap(columns));

        final Cursor queryCursor;

        // Sorting by runningTimeFrom gives ascending rows for the full list; for aggregate columns
        // a single row results, so the order has no effect.
        queryCursor = sQueryBuilder.query(
                eventDayOpenHelper.getReadableDatabase(),
                columns,
                null, null,
                null, null,
                "runningTimeFrom");

        if (queryCursor != null) {
            if (!queryCursor.moveToFirst()) {
                queryCursor.close();
                return null;
            }
        }
        return queryCursor;
    }
}
