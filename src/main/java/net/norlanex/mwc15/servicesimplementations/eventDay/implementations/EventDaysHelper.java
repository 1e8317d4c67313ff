/*
 * Static helpers query the event-day content provider through content URIs built on its authority
 * and turn the returned cursors into plain values. Each method builds a URI whose path the
 * provider matches, queries it, and walks the cursor from the first row inside a try whose finally
 * closes it. Exceptions are printed and swallowed, so a failing query yields whatever was gathered
 * before the failure. The two status methods read the same aggregated row holding the earliest
 * start and the latest end.
 */
package net.norlanex.mwc15.servicesimplementations.eventDay.implementations;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.entityobjects.AttendingDay;
import net.norlanex.mwc15.servicesimplementations.eventDay.provider.EventDayProvider;
import net.norlanex.mwc15.utils.commonutils.States;

public class EventDaysHelper {

    /* retrieve the day numbers of the event days with the given ids */
    public static ArrayList<Integer> getListOfEventDays(Context ctx, ArrayList<Long> ids){
        ArrayList<Integer> eventsDays = new ArrayList<Integer>();
        // Joins the ids with ", ", so [3, 7] becomes "3, 7"; the database layer splits this string
        // back on commas and keeps only the numeric tokens.
        StringBuffer params = new StringBuffer();
        for (Long id : ids) {
            if (params.length() > 0) params.append(", ");
            params.append(id);
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme( ContentResolver.SCHEME_CONTENT )
                .authority( EventDayProvider.AUTHORITY )
                .appendPath( "getEventDaysName" )
                .appendQueryParameter( "relatedIds", params.toString() );
        Uri uri = uriBuilder.build();

        // Null projection, selection and sort are passed because the provider ignores them for
        // this path and filters only by the relatedIds parameter.
        Cursor c = ctx.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        // A null cursor, which the database layer returns when no row matches, leaves the list
        // empty.
        if(c != null){
            c.moveToFirst();
            try {
                // The do-while reads the current row before advancing, so it depends on
                // moveToFirst having placed the cursor on a row; an exception on any row stops the
                // loop, and the list keeps the rows read so far.
                do {
                    eventsDays.add(createEventDay(c));
                }while(c.moveToNext());
            }catch(Exception ex){ex.printStackTrace();
            }finally {
                c.close();
            }
        }
        return eventsDays;
    }

    public static Integer createEventDay(Cursor c) {
        String day;
        String dayCompleto;
        // Takes the text before the first hyphen of the name column as the day number: a name
        // "3-x" gives 3, while a name whose first part is not numeric leaves 0.
        dayCompleto = c.getString( c.getColumnIndex("name") );
        dayCompleto.split("-");
        Integer day_number=0;
        try {
            day = dayCompleto.split("-")[0];
            day_number = Integer.valueOf(day);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return day_number;
    }

    /* retrieve the list of days available for all events without discrimination */
    public static ArrayList<AttendingDay> getListOfAllEventDays(Context ctx){

        ArrayList<AttendingDay> eventsDays = new ArrayList<AttendingDay>();
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme( ContentResolver.SCHEME_CONTENT )
                .authority( EventDayProvider.AUTHORITY )
                .appendPath( "getEventDaysAll" );
        Uri uri = uriBuilder.build();

        Cursor c = ctx.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        if(c != null){
            c.moveToFirst();
            try {
                do {
                    // Each row becomes an AttendingDay holding its name and _id; rows arrive in
                    // ascending runningTimeFrom order, as the database sorts them.
                    eventsDays.add(createAttendingDay(c));
                }while(c.moveToNext());
            }catch(Exception ex){ex.printStackTrace();
            }finally {
                c.close();
            }
        }
        return eventsDays;
    }

    public static AttendingDay createAttendingDay(Cursor c) {
        String name;
        Long id;
        name = c.getString( c.getColumnIndex("name") );
        id = c.getLong(c.getColumnIndex("_id"));
        return new AttendingDay(name, id);
    }

    /* return the state of the event */
    public static States.StateEvent getEventStatus(Context ctx) {
        // Both bounds start at Long.MAX_VALUE, so when the aggregate row has null columns (no
        // event days stored) the current time stays below dateBegin and the state is PRE_EVENT.
        Long dateNow = new Date().getTime();
        Long dateBegin = Long.MAX_VALUE;
        Long dateEnd = Long.MAX_VALUE;

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme( ContentResolver.SCHEME_CONTENT )
                .authority( EventDayProvider.AUTHORITY )
                .appendPath( "getEventStatus" );
        Uri uri = uriBuilder.build();

        Cursor c = ctx.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        if(c != null){
            c.moveToFirst();
            try {
                do {
                    // The getEventStatus path returns one aggregate row, with FirstDay as the
                    // minimum runningTimeFrom and LastDay as the maximum runningTimeTo; the null
                    // checks keep the defaults when those are empty.
                    if (!c.isNull(c.getColumnIndex("FirstDay"))) dateBegin = c.getLong( c.getColumnIndex("FirstDay") );
                    if (!c.isNull(c.getColumnIndex("LastDay"))) dateEnd = c.getLong( c.getColumnIndex("LastDay") );
                }while(c.moveToNext());
            }catch(Exception ex){ex.printStackTrace();
            }finally {
                c.close();
            }
        }


        // dateNow is in epoch milliseconds and is compared directly with the stored values: with
        // begin 1000 and end 5000, now 500 gives PRE_EVENT, 3000 gives EVENT and 6000 gives
        // POST_EVENT. A now exactly equal to begin or end matches no branch and falls through to
        // PRE_EVENT.
        if (dateNow < dateBegin) return States.StateEvent.PRE_EVENT;
        else if (dateNow > dateBegin && dateNow < dateEnd) return States.StateEvent.EVENT;
        else if (dateNow > dateEnd) return States.StateEvent.POST_EVENT;
        return States.StateEvent.PRE_EVENT;
    }

    /* return the first day and end day of the event */
    public static Date[] getEventFirstAndLastDay(Context ctx) {
        // Uses the same URI and row reading as getEventStatus; a missing bound stays
        // Long.MAX_VALUE and becomes a Date at that instant rather than null.
        Long dateBegin = Long.MAX_VALUE;
        Long dateEnd = Long.MAX_VALUE;

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme( ContentResolver.SCHEME_CONTENT )
                .authority( EventDayProvider.AUTHORITY )
                .appendPath( "getEventStatus" );
        Uri uri = uriBuilder.build();

        Cursor c = ctx.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        if(c != null){
            c.moveToFirst();
            try {
                do {
                    if (!c.isNull(c.getColumnIndex("FirstDay"))) dateBegin = c.getLong( c.getColumnIndex("FirstDay") );
                    if (!c.isNull(c.getColumnIndex("LastDay"))) dateEnd = c.getLong( c.getColumnIndex("LastDay") );
                }while(c.moveToNext());
            }catch(Exception ex){ex.printStackTrace();
            }finally {
                c.close();
            }
        }
        Date dateInitial = new Date(dateBegin);
        Date dateLast = new Date(dateEnd);

        // The array holds two entries, start first and end second.
        Date[] dates = {dateInitial, dateLast};
        return dates;
    }
}
