/*
 * Gathers data for the event home screen from other content providers and hands the results to
 * subscribers through the default EventBus instead of returning them. getCountsNotes reads one
 * count from each of four providers' getCountFavNotes URIs and posts all four together as one
 * UIThreadMyEventCountNotesEvent. getSessionsList walks the session list cursor and turns each row
 * into a SessionHome. For every row it runs three more queries, for notes, favourite state and
 * location name, before posting the list. setContext must run before either public method, since
 * both call getContentResolver on the stored context.
 */
package net.norlanex.mwc15.servicesimplementations.myEvent.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.myEvent.GetMyEventHomeService;
import net.norlanex.mwc15.services.myEvent.events.UIThreadMyEventCountNotesEvent;
import net.norlanex.mwc15.services.myEvent.events.UIThreadSessionsListEvent;
import net.norlanex.mwc15.services.myEvent.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.myEvent.objects.CountNotes;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.utils.date.DateConversion;

public class GetMyEventHomeServiceImpl implements GetMyEventHomeService {

    /**
     * Set by setContext and null until then, which makes both public methods throw
     * NullPointerException at their first query.
     */
    private Context context;

    @Override
    public void setContext(Context context) throws UnInitializedException {
        this.context = context;
    }

    @Override
    public void getCountsNotes() throws UnInitializedException {

        // Starts at 0, so a provider that returns a null cursor or an empty one, or fails while it
        // is read, contributes a count of 0.
        int counter = 0;

        // Get Exhibitor notes
        Cursor cursorExhibitor = context.getContentResolver().query(Uri.parse("content://" +
                ExhibitorProvider.AUTHORITY + "/getCountFavNotes/"), null, null, null, null);

        if (cursorExhibitor != null) {
            try {

                if (cursorExhibitor.getCount() > 0) {
                    cursorExhibitor.moveToFirst();
                    // The count is read from column 0 of the first row; any further rows or
                    // columns are ignored.
                    counter = cursorExhibitor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorExhibitor.close();
            }
        }

        CountNotes countNotesExhibitors = new CountNotes("exhibitor", counter);
        // Reset before each query; without it a null or empty cursor from the next provider would
        // repeat the previous provider's count.
        counter = 0;


        // Get Sessions notes
        Cursor cursorSessions = context.getContentResolver().query(Uri.parse("content://" +
                SessionProvider.AUTHORITY + "/getCountFavNotes/"), null, null, null, null);

        if (cursorSessions != null) {
            try {

                if (cursorSessions.getCount() > 0) {
                    cursorSessions.moveToFirst();
                    counter = cursorSessions.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorSessions.close();
            }
        }

        CountNotes countNotesSessions = new CountNotes("session", counter);
        counter = 0;

        // Get Speaker notes
        Cursor cursorSpeakers = context.getContentResolver().
                query(Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/getCountFavNotes/"),
                        null, null, null, null);

        if (cursorSpeakers != null) {
            try {

                if (cursorSpeakers.getCount() > 0) {
                    cursorSpeakers.moveToFirst();
                    counter = cursorSpeakers.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorSpeakers.close();
            }
        }

        CountNotes countNotesSpeakers = new CountNotes("speaker", counter);
        counter = 0;

        // Get Visitor notes
        Cursor cursorVisitors = context.getContentResolver().query(Uri.parse("content://" +
                VisitorProvider.AUTHORITY + "/getCountFavNotes/"), null, null, null, null);

        if (cursorVisitors != null) {
            try {

                if (cursorVisitors.getCount() > 0) {
                    cursorVisitors.moveToFirst();
                    counter = cursorVisitors.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorVisitors.close();
            }
        }

        CountNotes countNotesVisitors = new CountNotes("visitor", counter);

        UIThreadMyEventCountNotesEvent uiThreadMyEventCountNotesEvent;
        uiThreadMyEventCountNotesEvent = new UIThreadMyEventCountNotesEvent(countNotesExhibitors,
                countNotesSessions, countNotesSpeakers, countNotesVisitors);

        // post runs on the calling thread; which thread each subscriber handles the event on
        // depends on its EventBus thread mode.
        EventBus.getDefault().post(uiThreadMyEventCountNotesEvent);

    }

    @Override
    public void getSessionsList() throws UnInitializedException {

        Cursor cursorSessionList = context.getContentResolver().query(Uri.parse("content://" +
                SessionProvider.AUTHORITY + "/getSessionList/"), null, null, null, null);

        // Stays empty if the cursor is null, and is posted even then, so subscribers always get an
        // event.
        ArrayList<SessionHome> discoverSessions = new ArrayList<SessionHome>();

        if (cursorSessionList != null) {

            // On a cursor with no rows moveToFirst returns false, but the do-while still runs
            // once; the read in createSessionHome then throws, the catch logs it and the empty
            // list is posted.
            cursorSessionList.moveToFirst();

            try {
                GetSessionsFactory.getInstance().setContext(context);
                // An exception on any row stops the loop; the sessions already added are kept and
                // posted.
                do {
                    discoverSessions.add(createSessionHome(cursorSessionList));
                } while (cursorSessionList.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursorSessionList.close();
            }
        }

        //Create an object with the information about the sessions
        UIThreadSessionsListEvent
                uiThreadSessionsListEvent = new UIThreadSessionsListEvent(discoverSessions); //Sessions list

        EventBus.getDefault().post(uiThreadSessionsListEvent);
    }

    private SessionHome createSessionHome(Cursor cursor) {

        // Each lookup goes by column name, so the session list cursor must hold _id, name,
        // eventDay, runningTimeFrom and runningTimeTo.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // Each of these three calls runs a separate provider query for the session, so a list of
        // 20 sessions costs 60 extra queries.
        Boolean hasNotes = getSessionHasNotes(id);
        // getSessionIsFavourite returns a non-null value on every path, so unboxing it into a
        // primitive cannot throw.
        boolean favourite = getSessionIsFavourite(id);
        String location = getSessionLocation(id);

        //get day from the first "-" separated part of eventDay
        String eventDate = cursor.getString(cursor.getColumnIndex("eventDay"));
        // Only the part before the first dash is used: "7-x-y" yields day 7. A null eventDay
        // throws NullPointerException and a non-numeric first part throws NumberFormatException,
        // and getSessionsList's loop catches both.
        String[] dateContentSplit = eventDate.split("-");
        int day = Integer.parseInt(dateContentSplit[0]);

        //Get start and end hour from runningTimeFrom and runningTimeTo
        Date startTimeDate = new Date(cursor.getLong(cursor.getColumnIndex("runningTimeFrom")));
        DateConversion dateConversion = new DateConversion(context);
        String startTime = dateConversion.formatAsHourAndMinute(startTimeDate);
        Date endTimeDate = new Date(cursor.getLong(cursor.getColumnIndex("runningTimeTo")));
        String endTime = dateConversion.formatAsHourAndMinute(endTimeDate);
        String color = "";
        // getColumnIndex returns -1 when the cursor has no colour column, which leaves color as an
        // empty string rather than null.
        if (cursor.getColumnIndex("colour") != -1) {
            color = cursor.getString(cursor.getColumnIndex("colour"));
        }

        SessionHome sessionHome = new SessionHome(id,
                name,
                hasNotes,
                favourite,
                location,
                eventDate,
                startTime,
                endTime,
                day, color);
        return sessionHome;
    }

    /**
     * Returns true only when the first column of the first row is above 0; a null or empty cursor,
     * or a failed read, gives false.
     */
    private Boolean getSessionHasNotes(long sessionId) {

        //Query to sessionHasNotes content provider
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://" +
                SessionProvider.AUTHORITY + "/sessionHasNotes/" + sessionId), null, null, null, null);

        if (cursor != null) {
            try {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on every path.
                        return true;
                    } else {
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Uses the same rule as getSessionHasNotes on the sessionIsFavourite URI, and every path
     * returns a non-null value.
     */
    private Boolean getSessionIsFavourite(long sessionId) {

        //Query to sessionIsFavourite content provider
        Cursor c = context.getContentResolver().query(Uri.parse("content://" +
                SessionProvider.AUTHORITY + "/sessionIsFavourite/" + sessionId), null, null, null, null);

        if (c != null) {
            try {

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    if (c.getInt(0) > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * Returns null when the context is unset, when the query gives no cursor or when the row
     * cannot be read.
     */
    private String getSessionLocation(long sessionId) {

        String sessionLocation = null;

        if (this.context != null) {
            // The outer try covers building the URI and running the query, while the inner one
            // only covers reading the row.
            try {
                Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY +
                        "/sessionLocation/" + sessionId);

                Cursor cursor = context.getContentResolver().
                        query(uri, null, null, null, null);

                if (cursor != null) {
                    // On an empty cursor moveToFirst returns false and the getString below throws;
                    // the inner catch logs it and sessionLocation stays null.
                    cursor.moveToFirst();
                    try {
                        sessionLocation = cursor.getString(cursor.getColumnIndex("name"));
                    } catch (Exception e) {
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
