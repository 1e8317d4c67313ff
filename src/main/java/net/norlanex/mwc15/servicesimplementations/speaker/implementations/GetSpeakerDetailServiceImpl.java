/*
 * Loads one speaker's full detail and the speaker's note from content providers, and hands the
 * results to subscribers by posting events on the default EventBus instead of returning them.
 * getSpeakerDetail reads the speaker row, then runs separate queries on that id for the notes
 * flag, the favourite flag and the speaker's sessions. Each session row in turn starts its own
 * location, notes and favourite queries. setNote first reads the stored favourite value so the row
 * it inserts keeps that value, and getNote reads the same row to post its note text. setContext
 * must come first, since every query goes through the stored context.
 */
package net.norlanex.mwc15.servicesimplementations.speaker.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.sessions.objects.SessionHome;
import net.norlanex.mwc15.services.speakers.GetSpeakerDetailService;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerDetailEvent;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerNoteEvent;
import net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.speakers.objects.SpeakerDetail;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class GetSpeakerDetailServiceImpl implements GetSpeakerDetailService {
    /**
     * Supplies the ContentResolver and the UserInfo lookups. It is null until setContext is
     * called, and getSpeakerDetail throws UnInitializedException while it is null.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getSpeakerDetail(long id) throws UnInitializedException {
        if (context == null)
            throw new UnInitializedException("Speaker service has an uninitialized context");

        String authority = SpeakerProvider.AUTHORITY;

        Uri uri = Uri.parse("content://" + authority + "/speaker" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        SpeakerDetail speakerDetail = null;
        if (cursor != null) {

            // Only the first row is read. On an empty cursor the column reads throw, the exception
            // is caught, and speakerDetail stays null.
            cursor.moveToFirst();
            try {
                speakerDetail = createSpeakerDetail(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }


        // The event is posted even when the query or row parsing failed, so subscribers must
        // accept a null SpeakerDetail.
        UIThreadSpeakerDetailEvent uiThreadSpeakerDetailEvent = new UIThreadSpeakerDetailEvent(speakerDetail);
        EventBus.getDefault().post(uiThreadSpeakerDetailEvent);
    }

    /**
     * Returns true only when the first column of the first row is above zero. A null cursor, a
     * cursor with no rows or a read error all give false. getSpeakerIsFavourite and the two
     * session flag lookups below follow the same rule.
     */
    private Boolean getSpeakerHasNotes(long id) {

        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerHasNotes" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    private Boolean getSpeakerIsFavourite(long id) {

        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerIsFavourite" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(0) > 0;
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
     * Builds the detail from the cursor's current row, then runs three more queries keyed by its
     * _id. One speaker therefore costs the row read plus the notes, favourite and session queries,
     * and each session adds three more. The text columns pass through StringValidation.checkNull
     * before they are stored.
     */
    private SpeakerDetail createSpeakerDetail(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String firstName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("firstNames")));
        String lastName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("lastNames")));
        String photo = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("mugShotUrl")));
        String job = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("jobTitle")));
        String company = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("companyName")));
        String detail = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("fullDescription")));
        boolean hasNotes = getSpeakerHasNotes(id);
        boolean isFavourite = getSpeakerIsFavourite(id);
        ArrayList<SessionHome> speakerSessions = getSpeakerSessions(id);
        return new SpeakerDetail(id, firstName, lastName, photo, job, company, detail, hasNotes, isFavourite, speakerSessions);
    }

    /**
     * Reads the speaker's session rows in cursor order. On an empty cursor the first
     * createSpeakerSessions call throws, which is caught and leaves the list empty. A failure on a
     * later row stops the loop but keeps the rows already added.
     */
    private ArrayList<SessionHome> getSpeakerSessions(long id) {

        ArrayList<SessionHome> sessions = new ArrayList<SessionHome>();
        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerSessions" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                do {
                    sessions.add(createSpeakerSessions(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return sessions;
    }

    private SessionHome createSpeakerSessions(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        DateConversion dc = new DateConversion(context);

        String startTime = dc.formatAsHourAndMinuteAgenda(cursor.getLong(cursor.getColumnIndex("runningTimeFrom")));
        String endTime = dc.formatAsHourAndMinuteAgenda(cursor.getLong(cursor.getColumnIndex("runningTimeTo")));
        // dayNumber is the integer value of the first two characters of eventDay; for example, a
        // value starting "07" gives 7. A shorter or non-numeric value throws, which ends the
        // session loop in getSpeakerSessions.
        int dayNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("eventDay")).substring(0, 2));
        String date = cursor.getString(cursor.getColumnIndex("eventDay"));
        // A null colour column becomes the empty string, so SessionHome never receives a null
        // color.
        String color = "";
        if (cursor.getString(cursor.getColumnIndex("colour")) != null)
            color = cursor.getString(cursor.getColumnIndex("colour"));

        String location = getSessionLocation(id);
        boolean hasNotes = getSessionHasNotes(id);
        boolean isFavourite = getSessionIsFavourite(id);
        return new SessionHome(id, name, hasNotes, isFavourite, location, date, startTime, endTime, dayNumber, color);
    }

    /**
     * Unlike the flag lookups, this one checks for a null context and returns null instead of
     * throwing. It also returns null when no cursor comes back, or when the read fails on an empty
     * cursor, because the exception is caught.
     */
    private String getSessionLocation(long id) {
        String location = null;
        if (context != null) {
            try {
                Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionLocation/" + id);
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    try {
                        location = cursor.getString(cursor.getColumnIndex("name"));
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
        return location;
    }

    private Boolean getSessionIsFavourite(long id) {

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionIsFavourite" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    private Boolean getSessionHasNotes(long id) {
        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionHasNotes" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(0) > 0;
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
     * Saves the speaker note as a full row that also carries the stored favourite value, so
     * writing a note does not reset the favourite flag.
     */
    @Override
    public void setNote(Long id, String note) {

        String authorityNote = SpeakerProvider.AUTHORITY;
        Uri uriL = Uri.parse("content://" + authorityNote + "/getFavNote" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uriL, null, null, null, null);
        // Stays 0 when no cursor is returned or the read fails, so the note is then written as not
        // favourite.
        int isFavourite = 0;
        boolean markAsDelete = false;
        boolean updateValue = true;

        if (cursor != null) {
            cursor.moveToFirst();
            try {
                isFavourite = cursor.getInt(cursor.getColumnIndex("favorite"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // The row is marked for deletion only when the note is exactly the empty string and the
        // speaker is not a favourite. A null note never marks the row deleted.
        if (note != null && note.equals("") && isFavourite == 0) {
            markAsDelete = true;
        }

        ContentValues values = new ContentValues();
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId", id);
        values.put("note", StringValidation.checkNull(note));
        values.put("favorite", isFavourite);
        values.put("markAsDeleted", markAsDelete ? 1 : 0);
        // updateValue is never changed, so updated is always 1 here.
        values.put("updated", updateValue ? 1 : 0);
        values.put("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
        // modifiedDate holds the current time in epoch milliseconds.
        values.put("modifiedDate", new Date().getTime());
        values.put("type", "speaker");

        // The write goes to setNote, while the stored state is read from getFavNote with the id in
        // the path.
        Uri uri = Uri.parse("content://" + authorityNote + "/setNote");
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Posts the stored note text as a UIThreadSpeakerNoteEvent. When no cursor is returned or the
     * read fails, note keeps its initial empty string.
     */
    @Override
    public void getNote(Long id) {
        String authorityNote = SpeakerProvider.AUTHORITY;
        Uri uri = Uri.parse("content://" + authorityNote + "/getFavNote" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String note = "";
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                note = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        UIThreadSpeakerNoteEvent uiThreadSpeakerNoteEvent = new UIThreadSpeakerNoteEvent(note);
        EventBus.getDefault().post(uiThreadSpeakerNoteEvent);
    }
}
