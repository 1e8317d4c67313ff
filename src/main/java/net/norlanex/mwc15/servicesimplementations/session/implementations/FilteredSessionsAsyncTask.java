/*
 * Builds the agenda for a filter on a background thread and delivers it through the default
 * EventBus. The task reads its four parameters and puts an epoch-zero pseudo-day in front of the
 * days loaded from the session content provider, then loads the track list. For each day it
 * queries getSessionsFiltered, either once per track when grouping by programme or once for the
 * whole day. Each returned row becomes a SessionHome, which costs three more provider queries for
 * notes, favourite and location. The day's results are wrapped in a SessionDay, and the full list
 * is posted as one of two event types depending on the grouping flag.
 */
package net.norlanex.mwc15.servicesimplementations.session.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsAllEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsFilteredEvent;
import net.norlanex.mwc15.services.sessions.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.sessions.objects.SessionAll;
import net.norlanex.mwc15.services.sessions.objects.SessionDay;
import net.norlanex.mwc15.services.sessions.objects.SessionDaysList;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.sessions.objects.SessionTrack;
import net.norlanex.mwc15.services.sessions.objects.SessionTracksList;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.utils.date.DateConversion;

/**
 * Results leave only through EventBus, so doInBackground returns null and there is no
 * onPostExecute.
 */
public class FilteredSessionsAsyncTask extends AsyncTask<Object, Void, Void>{
    /**
     * Used for every provider query and for the "all days" label; getDays and getTracks throw
     * UnInitializedException when it is null.
     */
    private final Context context;

    public FilteredSessionsAsyncTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Expected order: filter pattern, notes flag, favourites flag, group-by-programme flag. A
        // wrong type fails the cast, fewer than four parameters throws
        // ArrayIndexOutOfBoundsException, and a null Boolean throws NullPointerException on
        // unboxing.
        String pattern = (String) params[0];
        boolean notes = (Boolean) params[1];
        boolean favourites = (Boolean) params[2];
        boolean groupByProgrammes = (Boolean) params[3];
        ArrayList<SessionDay> sessionDays = new ArrayList<SessionDay>();
        ArrayList<SessionDaysList> days = new ArrayList<SessionDaysList>();


        Calendar calendar = Calendar.getInstance();
        // Define a date with the value 0 in milliseconds to
        // define it as a fake day called All to allow the user view all the sessions
        calendar.setTime(new Date(0));
        // Changing the zone after setTime keeps the same instant, so getTime still returns 0 ms,
        // which the epoch checks further down rely on.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+1"));

        // The pseudo-day carries only its date; the label is null and both counts are 0.
        SessionDaysList dayAll = new SessionDaysList(calendar.getTime(), null, 0, 0, null);
        days.add(dayAll);
        try {
            days.addAll(getDays());
        } catch (UnInitializedException e) {
            // TODO: Handle Exception
            e.printStackTrace();
        }
        ArrayList<SessionTracksList> tracks = new ArrayList<SessionTracksList>();

        try {
            // If this throws, tracks stays the empty list created above, so grouped mode produces
            // days with no tracks.
            tracks = getTracks();
        } catch (UnInitializedException e) {
            // TODO: Handle Exception
            e.printStackTrace();
        }

        ArrayList<SessionTrack> sessionTracks;

        // The pseudo-day comes first because it was added to days before the real ones.
        for (SessionDaysList day : days) {

            if (groupByProgrammes) {
                sessionTracks = new ArrayList<SessionTrack>();
                for (SessionTracksList track : tracks) {

                    Uri.Builder builder = new Uri.Builder();
                    // The day key is formatted in the device's default time zone, so the
                    // epoch-zero pseudo-day can produce a different string on devices in different
                    // zones.
                    builder.scheme("content")
                            .authority(SessionProvider.AUTHORITY)
                            .appendPath("getSessionsFiltered")
                            .appendQueryParameter("day", new SimpleDateFormat("dd-MM-yyyy").format(day.getDate()))
                            .appendQueryParameter("track", track.getName())
                            .appendQueryParameter("pattern", pattern)
                            .appendQueryParameter("notes", String.valueOf(notes))
                            .appendQueryParameter("favourite", String.valueOf(favourites));


                    Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);

                    if (cursor != null) {
                        try {
                            // createSessionTrack moves to the first row itself and closes the
                            // cursor too.
                            sessionTracks.add(createSessionTrack(track.getName(), track.getPriority(), cursor));
                        } catch (Exception e) {
                            // TODO: Handle Exception
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // A time of exactly 0 ms marks the pseudo-day, which gets the localized "all days"
                // label and a null date key.
                if (day.getDate().getTime() == 0) {
                    sessionDays.add(new SessionDay(context.getResources().getString(R.string.all_days),
                            sessionTracks, null, null));

                } else {
                    // Label with English weekday and month abbreviations, plus a dd-MM-yyyy key in
                    // the same format as the query's day parameter.
                    sessionDays.add(new SessionDay(new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH).format(day.getDate()),
                            sessionTracks, null, new SimpleDateFormat("dd-MM-yyyy").format(day.getDate())));
                }

            } else {

                // Ungrouped mode collects one flat list of sessions per day, with no track split.
                ArrayList<SessionHome> sessionHome = new ArrayList<SessionHome>();

                Uri.Builder builder = new Uri.Builder();
                builder.scheme("content")
                        .authority(SessionProvider.AUTHORITY)
                        .appendPath("getSessionsFiltered")
                        .appendQueryParameter("day", new SimpleDateFormat("dd-MM-yyyy").format(day.getDate()))
                        .appendQueryParameter("track", null)
                        .appendQueryParameter("pattern", pattern)
                        .appendQueryParameter("notes", String.valueOf(notes))
                        .appendQueryParameter("favourite", String.valueOf(favourites));

                Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);

                if (cursor != null) {
                    try {
                        do {
                            sessionHome.add(createSessionHome(cursor));
                        } while (cursor.moveToNext());
                    } catch (Exception e) {
                        // TODO: Handle Exception
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                if (day.getDate().getTime() == 0) {
                    sessionDays.add(new SessionDay(context.getResources().getString(R.string.all_days), null, sessionHome, null));
                } else {
                    sessionDays.add(new SessionDay(new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH).format(day.getDate()),
                            null, sessionHome, new SimpleDateFormat("dd-MM-yyyy").format(day.getDate())));
                }
            }
        }

        // Both branches post the same sessionDays list; grouped results are wrapped in SessionAll
        // first.
        if (groupByProgrammes) {
            UIThreadSessionsAllEvent uiThreadSessionsAllEvent =new UIThreadSessionsAllEvent(new SessionAll(sessionDays));
            EventBus.getDefault().post(uiThreadSessionsAllEvent);
        } else {
            // TODO: Handle Errors
            UIThreadSessionsFilteredEvent uiThreadSessionsFilteredEvent =
                    new UIThreadSessionsFilteredEvent(sessionDays);
            EventBus.getDefault().post(uiThreadSessionsFilteredEvent);
        }
        return null;
    }

    /**
     * Reads one SessionTracksList per row of the getTracks URI. With an empty cursor the first
     * read throws, the exception is caught, and an empty list is returned.
     */
    private ArrayList<SessionTracksList> getTracks() throws UnInitializedException{

        ArrayList<SessionTracksList> sessionTracksLists = new ArrayList<SessionTracksList>();

        if (context != null) {
            Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/getTracks");

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                try {
                    do {
                        sessionTracksLists.add(createSessionTracksList(cursor));

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    // TODO: Handle Exception
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } else {
            throw new UnInitializedException("Session service has an uninitialized context");
        }
        return sessionTracksLists;
    }

    /**
     * Reads the track name and its integer priority from the current row.
     */
    private SessionTracksList createSessionTracksList(final Cursor cursor) {
        String trackName = cursor.getString(cursor.getColumnIndex("name"));
        int trackPriority = cursor.getInt(cursor.getColumnIndex("priority"));

        return new SessionTracksList(trackName, trackPriority);

    }

    /**
     * Same pattern as getTracks for the getDays URI. A row whose date cannot be parsed is added as
     * null.
     */
    private ArrayList<SessionDaysList> getDays() throws UnInitializedException{

        ArrayList<SessionDaysList> sessionDaysLists = new ArrayList<SessionDaysList>();

        if (context != null) {
            Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/getDays");

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                try {
                    do {
                        sessionDaysLists.add(createSessionDaysList(cursor));

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    // TODO: Handle Exception
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } else {
            throw new UnInitializedException("Session service has an uninitialized context");
        }
        return sessionDaysLists;
    }


    private SessionDaysList createSessionDaysList(final Cursor cursor) {
        SessionDaysList agendaEventDayHome = null;

        // The "name" column is parsed as a dd-MM-yyyy date string; the int from "eventDay" is
        // passed on as the sessions value.
        String dateAsString = cursor.getString(cursor.getColumnIndex("name"));
        int sessions = cursor.getInt(cursor.getColumnIndex("eventDay"));
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = df.parse(dateAsString);
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            // Formatting with "dd" and parsing back drops any leading zero, so a date on the 7th
            // gives "07" and then 7.
            int day = Integer.parseInt(sdfDay.format(date));
            dateAsString = new DateConversion(context).formatLikeMonday1January(dateAsString,
                    "dd-MM-yyyy") ;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Locale locale = Locale.ENGLISH;
            // Produces text shaped like "Mon, 7 Jan": short English weekday, day number without
            // padding, short English month.
            String dayOfWeekAndDayOfMonth = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                    Calendar.SHORT, locale)  + ", " + day + " " +
                    calendar.getDisplayName(Calendar.MONTH,Calendar.SHORT, locale);

            agendaEventDayHome = new SessionDaysList(date, dateAsString, sessions, day,
                    dayOfWeekAndDayOfMonth);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // Stays null when the date string fails to parse.
        return agendaEventDayHome;
    }

    /**
     * Moves to the first row, turns every row into a SessionHome, and closes the cursor it was
     * given.
     */
    private SessionTrack createSessionTrack(final String track, final int priority, final Cursor cursor) {

        ArrayList<SessionHome> sessionHomes = new ArrayList<SessionHome>();
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                do {
                    sessionHomes.add(createSessionHome(cursor));

                } while (cursor.moveToNext());

            } catch (Exception e) {
                // TODO: Handle Exception
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return new SessionTrack(track, priority, sessionHomes);
    }

    /**
     * Creates the SessionHome for the session at the cursor's current row
     *
     * @param cursor implements a result of a query for a session
     * @return SessionHome containing the information the user can see in the Agenda screen
     */
    private SessionHome createSessionHome(final Cursor cursor) {

        long id = cursor.getLong(cursor.getColumnIndex("_id"));

        String name = cursor.getString(cursor.getColumnIndex("name"));
        // Each row triggers separate provider queries for notes, favourite and location, so a list
        // of n sessions costs 3n extra queries.
        Boolean hasNotes = getSessionHasNotes(id);
        boolean favourite = getSessionIsFavourite(id);

        String location = getSessionLocation(id);

        String eventDate = cursor.getString(cursor.getColumnIndex("eventDay"));
        int day = 0;
        if (eventDate != null) {
            // Takes the text before the first "-" of a dd-MM-yyyy string, so "07-..." gives 7.
            // Non-numeric text throws NumberFormatException, which the callers' catch blocks
            // absorb.
            day = Integer.parseInt(eventDate.split("-")[0]);
        } else {
            Log.e("FILTEREDSESSIONSASYNCTASK", "EventDay should not be null");
        }

        // runningTimeFrom and runningTimeTo are read as epoch milliseconds.
        Date startTimeDate = new Date(cursor.getLong(cursor.getColumnIndex("runningTimeFrom")));
        DateConversion dateConversion = new DateConversion(context);
        String startTime = dateConversion.formatAsHourAndMinuteAgenda(startTimeDate);

        Date endTimeDate = new Date(cursor.getLong(cursor.getColumnIndex("runningTimeTo")));
        String endTime = dateConversion.formatAsHourAndMinuteAgenda(endTimeDate);

        // build the sessionHome using the previous data
        String color = ""; // only read when the cursor has a colour column
        // getColumnIndex returns -1 when the column is absent, and color then stays the empty
        // string.
        if (cursor.getColumnIndex("colour") != -1) {
            color = cursor.getString(cursor.getColumnIndex("colour"));
        }

        SessionHome sessionHome = new SessionHome(id, name, hasNotes, favourite, location,
                eventDate, startTime, endTime, day, color);
        return sessionHome;
    }
    /**
     * Returns a boolean indicating is if the session has notes or not
     * @param sessionId to search for notes
     * @return true when the session has at least one note.
     */
    private Boolean getSessionHasNotes(final long sessionId) {

        // Returns true only if the first column of the first row is greater than 0. A null or
        // empty cursor, or a failed read, gives false.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionHasNotes/" +
                        sessionId),
                null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) return true;
                    else return false;
                }
            } catch (Exception e) {
                // TODO: Handle Exception
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Same rule as getSessionHasNotes, applied to the sessionIsFavourite URI.
     */
    private Boolean getSessionIsFavourite(final long sessionId) {

        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionIsFavourite/" +
                        sessionId),
                null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) return true;
                    else return false;
                }
            } catch (Exception e) {
                // TODO: Handle Exception
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Returns the "name" column of the first row from the sessionLocation URI. It returns null
     * when the context or cursor is null, or when the read throws, for example because the cursor
     * is empty.
     */
    private String getSessionLocation(final long sessionId) {

        String sessionLocation = null;
        if (context != null) {

            try {

                Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionLocation/" +
                        sessionId);
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    try {
                        sessionLocation = cursor.getString(cursor.getColumnIndex("name"));

                    } catch (Exception e) {
                        // TODO: Handle Exception
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sessionLocation;

    }
}
