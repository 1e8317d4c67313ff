package net.norlanex.mwc15.servicesimplementations.session.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.norlanex.mwc15.services.sessions.GetSessionsService;
import net.norlanex.mwc15.services.sessions.events.UIThreadDiscoverSessionsEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadDiscoverSessionsLandingEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadProgrammesButtonsTextsAndColorsEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionsEvent;
import net.norlanex.mwc15.services.sessions.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.sessions.objects.ProgramButtonTextAndColor;
import net.norlanex.mwc15.services.sessions.objects.SessionDaysList;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.sessions.objects.SessionTrack;
import net.norlanex.mwc15.services.sessions.objects.SessionTracksList;
import net.norlanex.mwc15.servicesimplementations.eventDay.implementations.EventDaysHelper;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Serves session data from SessionProvider content URIs. The public getters post their results on
 * the default EventBus instead of returning them.
 */
public class GetSessionsHomeServiceImpl implements GetSessionsService {


    /**
     * Set through setContext before any query. Every public getter except toggleFavourite throws
     * UnInitializedException while it is null.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds one day entry from the current row. Returns null when "name" is not in dd-MM-yyyy
     * form, and callers add that null to their lists as is.
     */
    private SessionDaysList createSessionDaysList(Cursor cursor) {

        SessionDaysList agendaEventDayHome = null;

        String dateAsString = cursor.getString(cursor.getColumnIndex("name")); //dd-MM-yyyy
        // The session count for the day comes from the "eventDay" column of this query.
        int sessions = cursor.getInt(cursor.getColumnIndex("eventDay"));
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        try
        {

            // The date must be parsed from dateAsString before that variable is replaced by its
            // formatted text further down.
            Date date = df.parse(dateAsString);

            /* Converts the date into a int day */
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            // Reformatting with "dd" drops the leading zero, so "05-01-yyyy" gives day 5.
            int day = Integer.parseInt(sdfDay.format(date));

            /* Formats the date like "Monday 1 January" */
            DateConversion dateConversion = new DateConversion(context);
            dateAsString = dateConversion.formatLikeMonday1January(dateAsString, "dd-MM-yyyy");

            /* Compose the title */
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The title always uses English short names, whatever the device locale. Day 5 of
            // January that falls on a Monday gives "Mon, 5 Jan".
            Locale englishLocale = Locale.ENGLISH;
            String title = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,englishLocale) + ", " + day + " " +
                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,englishLocale);

            agendaEventDayHome =  new SessionDaysList(date, dateAsString, sessions, day, title);


        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }
        return agendaEventDayHome;

    }

    /**
     * One row of the getTracks query gives the programme name and its colour name.
     */
    private ProgramButtonTextAndColor createProgrammeButtonTextAndColor(Cursor cursor)
    {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String buttonColourName = cursor.getString(cursor.getColumnIndex("colour"));
        ProgramButtonTextAndColor programButtonTextAndColor = new ProgramButtonTextAndColor(name,buttonColourName);
        return programButtonTextAndColor;
    }

    @Override
    public void getSessionTracks() throws UnInitializedException {

        /* The array to be passed in the event */
        ArrayList<ProgramButtonTextAndColor> programmesButtonsTextsAndColors = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* A query to find the programmes and their colours */
        Uri uriGetTracks = Uri.parse("content://"+ SessionProvider.AUTHORITY +"/getTracks");
        Cursor cursorGetTracks  =  context.getContentResolver().query(uriGetTracks, null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetTracks != null)
        {
            /* Moves the cursor to the first result */
            cursorGetTracks.moveToFirst();
            // The do/while runs once before checking any row. On an empty cursor that first read
            // fails and is caught, which leaves the list empty. A failure partway through keeps
            // the rows already added. The finally block closes the cursor either way.
            try
            {
                /* For every row of the result*/
                do
                {
                    ProgramButtonTextAndColor programButtonTextAndColor = createProgrammeButtonTextAndColor(cursorGetTracks);
                    programmesButtonsTextsAndColors.add(programButtonTextAndColor);

                } while (cursorGetTracks.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the connection to the data contained in the cursor */
                cursorGetTracks.close();
            }
        }

        /* Compose and launches the event to the UI thread loading the corresponding arrays */
        UIThreadProgrammesButtonsTextsAndColorsEvent uiThreadProgrammesButtonsTextsAndColorsEvent = new UIThreadProgrammesButtonsTextsAndColorsEvent(programmesButtonsTextsAndColors);
        // Posted from the calling thread. It is posted even when the query returned null or no
        // rows, with an empty list.
        EventBus.getDefault().post(uiThreadProgrammesButtonsTextsAndColorsEvent);

    }

    @Override
    public void getSessionsFiltered(String pattern, boolean notes, boolean favourites, boolean groupByProgrammes) throws UnInitializedException {

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* Creates the asynctask and calls for execution */
        FilteredSessionsAsyncTask filteredSessionsAsyncTask = new FilteredSessionsAsyncTask(context);
        // The query and its result delivery happen inside the task, so this method posts nothing
        // itself. The argument order must match the order in which the task reads its parameters.
        filteredSessionsAsyncTask.execute(pattern, notes, favourites, groupByProgrammes);

    }

    /**
     * Takes ownership of the cursor and closes it. A null cursor gives a track with no sessions.
     */
    private SessionTrack createSessionTrack(String name, int priority, Cursor cursor)
    {

        /* An array for the sessions in this track */
        ArrayList<SessionHome> sessionsInThisTrack = new ArrayList<>();

        if (cursor != null)
        {
            /* Moves the cursor to the first result */
            cursor.moveToFirst();
            try
            {
                /* For every row of the result*/
                do
                {
                    SessionHome sessionHome = createSessionHome(cursor);
                    sessionsInThisTrack.add(sessionHome);

                } while (cursor.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the connection to the data contained in the cursor */
                cursor.close();
            }
        }

        SessionTrack sessionTrack = new SessionTrack(name, priority, sessionsInThisTrack);
        return sessionTrack;
    }


    /** Get the Days out of the cursor */
    private ArrayList<SessionDaysList> getDays() throws  UnInitializedException
    {
        /* An array list to keep the days for this agenda */
        ArrayList<SessionDaysList> eventDays = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* A query to find the days */
        Uri uriGetDaysForAgendas = Uri.parse("content://"+ SessionProvider.AUTHORITY +"/getDays");
        // Unlike getSessionDays, this returns the list to the caller and posts no event.
        Cursor cursorGetDaysForAgendas  =  context.getContentResolver().query(uriGetDaysForAgendas, null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetDaysForAgendas != null)
        {
            /* Moves the cursor to the first result */
            cursorGetDaysForAgendas.moveToFirst();
            try
            {
                /* For every row of the result*/
                do
                {
                    SessionDaysList sessionDaysList = createSessionDaysList(cursorGetDaysForAgendas);
                    eventDays.add(sessionDaysList);

                } while (cursorGetDaysForAgendas.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the connection to the data contained in the cursor */
                cursorGetDaysForAgendas.close();
            }
        }

        return eventDays;
    }

    /** Get the tracks out of the cursor */
    private ArrayList<SessionTracksList> getTracks() throws  UnInitializedException
    {
        /* An array list to keep the tracks */
        ArrayList<SessionTracksList> eventTracks = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* A query to find the tracks */
        Uri uriGetTracksForAgendas = Uri.parse("content://"+ SessionProvider.AUTHORITY +"/getTracks");
        // Returns the list to the caller and posts no event.
        Cursor cursorGetTracksForAgendas  =  context.getContentResolver().query(uriGetTracksForAgendas, null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetTracksForAgendas != null)
        {
            /* Moves the cursor to the first result */
            cursorGetTracksForAgendas.moveToFirst();
            try
            {
                /* For every row of the result*/
                do
                {
                    SessionTracksList sessionTracksList = createSessionTracksList(cursorGetTracksForAgendas);
                    eventTracks.add(sessionTracksList);

                } while (cursorGetTracksForAgendas.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the connection to the data contained in the cursor */
                cursorGetTracksForAgendas.close();
            }
        }

        return eventTracks;
    }

    /** Create a SessionTrackList out of the cursor */
    private SessionTracksList createSessionTracksList(Cursor cursor)
    {
        String eventTrackName = cursor.getString(cursor.getColumnIndex("name"));
        // The "priority" column is what becomes the track priority.
        int eventTrackPriority = cursor.getInt(cursor.getColumnIndex("priority"));
        return new SessionTracksList(eventTrackName, eventTrackPriority);
    }




    @Override
    public void getSessionDays() throws UnInitializedException {


        /* The array to be passed in the event */
        ArrayList<SessionDaysList> agendaEventDaysHome = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* A query to find the days */
        Uri uriGetDaysHome = Uri.parse("content://"+ SessionProvider.AUTHORITY +"/getDays");
        Cursor cursorGetDaysHome = context.getContentResolver().query(uriGetDaysHome, null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetDaysHome != null)
        {
            /* Moves the cursor to the first result */
            cursorGetDaysHome.moveToFirst();
            try
            {
                /* For every row of the result*/
                do
                {
                    SessionDaysList sessionsEventDayHomeItem = createSessionDaysList(cursorGetDaysHome);

                    agendaEventDaysHome.add(sessionsEventDayHomeItem);

                } while (cursorGetDaysHome.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the connection to the data contained in the cursor */
                cursorGetDaysHome.close();
            }
        }

        /* Compose and launches the event to the UI thread loading the corresponding arrays */
        UIThreadSessionsEvent uiThreadSessionsEvent= new UIThreadSessionsEvent(agendaEventDaysHome);
        EventBus.getDefault().post(uiThreadSessionsEvent);

    }


    /**
     * True only when the first column of the first row is above zero. A null cursor, no rows or
     * any failure gives false. Returning from inside the try still runs the finally, so the cursor
     * is closed.
     */
    private Boolean getSessionHasNotes(long sessionId)
    {
        Uri uriSessionHasNotes = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionHasNotes/" + sessionId);
        Cursor cursorGetSessionsHasNotes = context.getContentResolver().query(uriSessionHasNotes, null, null, null, null);

        if (cursorGetSessionsHasNotes != null)
        {
            try
            {
                if(cursorGetSessionsHasNotes.getCount() > 0)
                {
                    /* There is a non zero result, moves the cursor to it*/
                    cursorGetSessionsHasNotes.moveToFirst();

                    Integer hasNotesInt = cursorGetSessionsHasNotes.getInt(0);
                    if(hasNotesInt > 0)
                    {
                        return true;
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the cursor */
                cursorGetSessionsHasNotes.close();
            }
        }

        return false;

    }

    /**
     * True only when the first column of the first row is above zero. A null cursor, no rows or
     * any failure gives false. The finally closes the cursor even after the early return.
     */
    private Boolean getSessionIsFavourite(long sessionId)
    {
        Uri uriSessionIsFavourite = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionIsFavourite/" + sessionId);
        Cursor cursorGetSessionIsFavourite = context.getContentResolver().query(uriSessionIsFavourite, null, null, null, null);

        if (cursorGetSessionIsFavourite != null)
        {
            try
            {
                if(cursorGetSessionIsFavourite.getCount() > 0)
                {
                    /* There is a non zero result, moves the cursor to it*/
                    cursorGetSessionIsFavourite.moveToFirst();

                    Integer favourieInt = cursorGetSessionIsFavourite.getInt(0);
                    if(favourieInt > 0)
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                /* Closes the cursor */
                cursorGetSessionIsFavourite.close();
            }
        }

        return false;

    }



    /** Create a SessionHome out of the cursor */
    private SessionHome createSessionHome(Cursor cursorGetSessionsHome)
    {
        // Each row costs three more provider queries: notes, favourite and location. A list of 40
        // sessions therefore adds 120 queries on the calling thread.
        long id = cursorGetSessionsHome.getLong(cursorGetSessionsHome.getColumnIndex("_id"));
        String summary = cursorGetSessionsHome.getString(cursorGetSessionsHome.getColumnIndex("name"));

        Boolean sessionHasNotes = getSessionHasNotes(id);
        boolean sessionIsFavourite = getSessionIsFavourite(id);
        String location = getSessionLocation(id);

        String eventDay = cursorGetSessionsHome.getString(cursorGetSessionsHome.getColumnIndex("eventDay"));
        // Stays 0 when eventDay is null.
        int day = 0;
        if (eventDay != null)
        {
            // The first dash-separated piece gives the day, so "05-01-yyyy" gives 5. A non-numeric
            // piece throws NumberFormatException. That escapes to the caller's loop, where it is
            // caught and ends the loop.
            day = Integer.parseInt(eventDay.split("-")[0]);
        }

        DateConversion dateConversion = new DateConversion(context);

        // Both running time columns are read as epoch milliseconds.
        Date dateFrom = new Date(cursorGetSessionsHome.getLong(cursorGetSessionsHome.getColumnIndex("runningTimeFrom")));
        String hourAndMinuteFrom = dateConversion.formatAsHourAndMinuteAgenda(dateFrom);
        Date dateTo = new Date(cursorGetSessionsHome.getLong(cursorGetSessionsHome.getColumnIndex("runningTimeTo")));
        String hourAndMinuteTo = dateConversion.formatAsHourAndMinuteAgenda(dateTo);

        // Rows from queries without a colour column keep this empty colour name.
        String buttonColourName ="";

        /* The colour column is not present in every query */
        if (cursorGetSessionsHome.getColumnIndex("colour") != -1)
        {
            buttonColourName = cursorGetSessionsHome.getString(cursorGetSessionsHome.getColumnIndex("colour"));
        }


        SessionHome sessionHome = new SessionHome(id, summary, sessionHasNotes, sessionIsFavourite, location,
                eventDay, hourAndMinuteFrom, hourAndMinuteTo, day, buttonColourName);
        return sessionHome;
    }

    /**
     * Returns null when the context is missing, the query returns null or fails, there is no row,
     * or the column cannot be read. The outer try catches failures of the query itself.
     */
    private String getSessionLocation (long sessionId)
    {
        /* Returns location */
        String location = null;

        if (context != null)
        {
            try
            {
                /* A query to find the sessions location */
                Uri uriGetSessionLocation = Uri.parse("content://"+ SessionProvider.AUTHORITY +"/sessionLocation/" +sessionId);
                Cursor cursorGetSessionLocation = context.getContentResolver().query(uriGetSessionLocation, null, null, null,  null);

                /* If there is a result from the query */
                if (cursorGetSessionLocation != null)
                {
                    /* Moves the cursor to the first result */
                    cursorGetSessionLocation.moveToFirst();
                    try
                    {
                        location = cursorGetSessionLocation.getString(cursorGetSessionLocation.getColumnIndex("name"));

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        /* Closes the connection to the data contained in the cursor */
                        cursorGetSessionLocation.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return location;

    }





    @Override
    public void getDiscoverSessions() throws UnInitializedException
    {

        /* The array to be passed in the event */
        ArrayList<SessionHome> sessionsTodayHome = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* Gets the event status */
        States.StateEvent stateEvent = EventDaysHelper.getEventStatus(context);

        /* A query to find the sessions */
        Uri.Builder uriBuilder =  new Uri.Builder();
        // eventStatus is sent as the enum ordinal, so reordering the constants of
        // States.StateEvent changes the value the provider receives. userId comes from UserInfo.
        uriBuilder.scheme("content")
                .authority(SessionProvider.AUTHORITY)
                .appendPath("getDiscoverSessions")
                .appendQueryParameter("eventStatus",  String.valueOf(stateEvent.ordinal()))
                .appendQueryParameter("userId",String.valueOf(UserInfo.getInstance(context).getId()));

        Cursor cursorGetDiscoverSessionsHome = context.getContentResolver()
                .query(uriBuilder.build(), null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetDiscoverSessionsHome != null)
        {
            /* Moves the cursor to the first result */
            cursorGetDiscoverSessionsHome.moveToFirst();
            try
            {
			/* For every row of the result*/
                do
                {
                    SessionHome sessionHome = createSessionHome(cursorGetDiscoverSessionsHome);
                    sessionsTodayHome.add(sessionHome);

                } while (cursorGetDiscoverSessionsHome.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
			/* Closes the connection to the data contained in the cursor */
                cursorGetDiscoverSessionsHome.close();
            }
        }

        /* Compose and launches the event to the UI thread loading the corresponding arrays */
        UIThreadDiscoverSessionsEvent uiThreadSessionsEvent= new UIThreadDiscoverSessionsEvent(sessionsTodayHome);
        EventBus.getDefault().post(uiThreadSessionsEvent);

    }

    @Override
    public void getDiscoverSessionsLanding() throws UnInitializedException
    {
        /* The array to be passed in the event */
        ArrayList<SessionHome> sessionsTodayHome = new ArrayList<>();

        /* If the context has not been initialized an error should be triggered */
        if (this.context == null)
        {
            throw new UnInitializedException("Session service has an uninitialized context");
        }

        /* Gets the event status */
        States.StateEvent stateEvent = EventDaysHelper.getEventStatus(context);

        /* A query to find the sessions */
        Uri.Builder uriBuilder =  new Uri.Builder();
        // Same parameters as getDiscoverSessions. Only the path differs, and so does the event
        // type posted.
        uriBuilder.scheme("content")
                .authority(SessionProvider.AUTHORITY)
                .appendPath("getDiscoverSessionsLanding")
                .appendQueryParameter("eventStatus",  String.valueOf(stateEvent.ordinal()))
                .appendQueryParameter("userId",String.valueOf(UserInfo.getInstance(context).getId()));
        Cursor cursorGetDiscoverSessionsHome = context.getContentResolver()
                .query(uriBuilder.build(), null, null, null, null);

        /* If there is a result from the query */
        if (cursorGetDiscoverSessionsHome != null)
        {
            /* Moves the cursor to the first result */
            cursorGetDiscoverSessionsHome.moveToFirst();
            try
            {
			/* For every row of the result*/
                do
                {
                    SessionHome sessionHome = createSessionHome(cursorGetDiscoverSessionsHome);
                    sessionsTodayHome.add(sessionHome);

                } while (cursorGetDiscoverSessionsHome.moveToNext());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
			/* Closes the connection to the data contained in the cursor */
                cursorGetDiscoverSessionsHome.close();
            }
        }

        /* Compose and launches the event to the UI thread loading the corresponding arrays */
        UIThreadDiscoverSessionsLandingEvent uiThreadSessionsEvent= new UIThreadDiscoverSessionsLandingEvent(sessionsTodayHome);
        EventBus.getDefault().post(uiThreadSessionsEvent);

    }


    /**
     * Reads the stored note and favourite flag, then inserts a complete row with the favourite
     * flag flipped. The note is carried over unchanged.
     */
    @Override
    public void toggleFavourite(long sessionId)
    {

        Integer isFavouriteOld = 0;
        String commentTextOld = null;

        Uri getSessionsFavNote = Uri.parse("content://" + SessionProvider.AUTHORITY + "/getFavNote/" + sessionId);
        Cursor cursorGetSessionsFavNote = context.getContentResolver().query(getSessionsFavNote, null, null, null, null);

        if (cursorGetSessionsFavNote != null) {

            /* Moves the cursor to the first result */
            cursorGetSessionsFavNote.moveToFirst();
            try {
                commentTextOld = StringValidation.checkNull(cursorGetSessionsFavNote.getString(cursorGetSessionsFavNote.getColumnIndex("note")));
                // When there is no stored row, this read fails and isFavouriteOld stays 0, so the
                // toggle turns the favourite on.
                isFavouriteOld = cursorGetSessionsFavNote.getInt(cursorGetSessionsFavNote.getColumnIndex("favorite"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
			/* Closes the connection to the data contained in the cursor */
                cursorGetSessionsFavNote.close();
            }
        }

        /* Toggles favourite state */
        boolean isFavouriteNew = true;
        if ((isFavouriteOld != null) && (isFavouriteOld > 0))
        {
            isFavouriteNew = false;
        }

        /* An entry with neither a note nor a favourite is marked as deleted */
        boolean isToDeleteNew = false;
        // The row is flagged for deletion only when the stored note was read as an empty string
        // and the favourite is now off. A null note leaves the flag at 0.
        if ((commentTextOld != null) && (commentTextOld.equals("") && (isFavouriteNew == false)))
        {
            isToDeleteNew = true;
        }


        /* Stores the toggled favourite state for the user */
        ContentValues values = new ContentValues();
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId",sessionId);
        values.put("note", StringValidation.checkNull(commentTextOld));
        values.put("favorite", isFavouriteNew?1:0);
        values.put("markAsDeleted", isToDeleteNew?1:0);
        // Set to 1 on every toggle, whichever way the flag moves.
        values.put("updated", 1);
        values.put("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
        Date date = new Date();
        // The current time in epoch milliseconds.
        values.put("modifiedDate", date.getTime());
        values.put("type","session");

        Uri uriSessionToggleFavourite = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionToggleFavourite");
        context.getContentResolver().insert(uriSessionToggleFavourite,values);



    }




}
