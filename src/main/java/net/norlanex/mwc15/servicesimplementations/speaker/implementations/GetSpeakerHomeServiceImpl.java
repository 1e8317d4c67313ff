/*
 * Builds speaker lists for the speakers home screen and toggles a speaker's favourite flag, all
 * through content provider queries, and posts the lists on the default EventBus.
 * getSpeakersFiltered runs on the calling thread and sends a filter pattern and optional notes and
 * favourite flags as query parameters. getSpeakersAll runs its query through
 * NotifyingAsyncQueryHandler and posts from the completion callback. Every speaker row triggers
 * two more queries for its notes and favourite flags. toggleFavourite reads the stored note and
 * favourite value, flips the favourite and inserts the result.
 */
package net.norlanex.mwc15.servicesimplementations.speaker.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.speakers.GetSpeakersHomeFactory;
import net.norlanex.mwc15.services.speakers.GetSpeakersHomeService;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerAllEvent;
import net.norlanex.mwc15.services.speakers.events.UIThreadSpeakerFilteredEvent;
import net.norlanex.mwc15.services.speakers.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.speakers.objects.SpeakerHome;
import net.norlanex.mwc15.servicesimplementations.queryhandler.NotifyingAsyncQueryHandler;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class GetSpeakerHomeServiceImpl implements GetSpeakersHomeService {
    /**
     * Used by every query and by the UserInfo lookups, so setContext must be called before any
     * other method.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getSpeakersFiltered(String filter, Boolean withNotes, Boolean isFavourite) throws UnInitializedException {
        // A flag that is given is sent as "true" or "false". A null Boolean leaves its string null
        // rather than defaulting to false.
        String parseWithNotes = null;
        String parseIsFavourite = null;
        if (withNotes != null)
            parseWithNotes = withNotes.toString();
        if (isFavourite != null)
            parseIsFavourite = isFavourite.toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content")
                .authority(SpeakerProvider.AUTHORITY)
                .appendPath("speakerFiltered")
                .appendQueryParameter("pattern", filter)
                .appendQueryParameter("notes", parseWithNotes)
                .appendQueryParameter("favourite", parseIsFavourite);

        Uri uri = builder.build();
        // This query and the two flag queries made for each row all run on the calling thread.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        ArrayList<SpeakerHome> speakerList = new ArrayList<SpeakerHome>();
        if (cursor != null) {
            // On an empty cursor the first row read throws, which is caught, so an empty list is
            // posted. A failure on a later row posts the rows read so far.
            cursor.moveToFirst();
            try {
                // GetSpeakersHomeFactory receives this context before any row is built, both here
                // and in getSpeakersAll.
                GetSpeakersHomeFactory.getInstance().setContext(context);
                do {
                    speakerList.add(createSpeakerHomeFiltered(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // Posted even when no cursor was returned; the list is then empty but never null.
        UIThreadSpeakerFilteredEvent uiThreadSpeakerFilteredEvent = new UIThreadSpeakerFilteredEvent(speakerList);
        EventBus.getDefault().post(uiThreadSpeakerFilteredEvent);
    }

    /**
     * Returns at once. The result arrives later as a UIThreadSpeakerAllEvent, posted from
     * onQueryComplete with the cursor of the query started below.
     */
    @Override
    public void getSpeakersAll() {
        NotifyingAsyncQueryHandler asyncQueryHandler = new NotifyingAsyncQueryHandler(context, new NotifyingAsyncQueryHandler.AsyncQueryListener() {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                ArrayList<SpeakerHome> speakerList = new ArrayList<SpeakerHome>();
                if (cursor != null) {
                    cursor.moveToFirst();
                    try {
                        GetSpeakersHomeFactory.getInstance().setContext(context);
                        // Each row still runs the notes and favourite queries on whatever thread
                        // calls this callback.
                        do {
                            speakerList.add(createSpeakerHome(cursor));
                        } while (cursor.moveToNext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                UIThreadSpeakerAllEvent uiThreadSpeakerAllEvent = new UIThreadSpeakerAllEvent(speakerList);
                EventBus.getDefault().post(uiThreadSpeakerAllEvent);
            }
        });

        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/allSpeakers");
        // Token 1 and the null cookie are passed back to onQueryComplete, which does not read
        // them.
        asyncQueryHandler.startQuery(1, null, uri, null, null, null, null);
    }

    /**
     * Reads the same columns and runs the same flag lookups as createSpeakerHomeFiltered. Both
     * build a SpeakerHome from the cursor's current row.
     */
    private SpeakerHome createSpeakerHome(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String firstName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("firstNames")));
        String lastName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("lastNames")));
        String photo = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("mugShotUrl")));
        String job = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("jobTitle")));
        String company = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("companyName")));
        boolean hasNotes = getSpeakerHasNotes(id);
        boolean isFavourite = getSpeakerIsFavourite(id);
        return new SpeakerHome(id, firstName, lastName, photo, job, company, hasNotes, isFavourite);
    }

    private SpeakerHome createSpeakerHomeFiltered(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String firstName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("firstNames")));
        String lastName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("lastNames")));
        String photo = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("mugShotUrl")));
        String job = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("jobTitle")));
        String company = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("companyName")));
        boolean hasNotes = getSpeakerHasNotes(id);
        boolean isFavourite = getSpeakerIsFavourite(id);
        return new SpeakerHome(id, firstName, lastName, photo, job, company, hasNotes, isFavourite);
    }

    /**
     * Returns true only when the first column of the first row is above zero. No cursor, no rows
     * or a read error give false. getSpeakerIsFavourite follows the same rule.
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
     * Writes the stored favourite value back flipped, as a full row that carries the stored note
     * so that toggling keeps the note.
     */
    @Override
    public void toggleFavourite(Long id) {
        int updateValue = 1;

        String note = null;
        // Stays 0 when no cursor is returned or the read fails. The toggle below then turns that 0
        // into favourite.
        Integer storedFavourite = 0;
        boolean markAsDelete = false;

        Uri uriL = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/getFavNote" + "/" + id);
        Cursor cursor = context.getContentResolver().query(uriL, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            try {
                note = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));
                storedFavourite = cursor.getInt(cursor.getColumnIndex("favorite"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // A stored value of 0 or below becomes favourite and anything above becomes not favourite:
        // 0 gives 1, and 1 gives 0. With no stored row, storedFavourite stays 0, so the first
        // toggle sets favourite.
        boolean isFavourite = storedFavourite <= 0;

        // The row is marked deleted only when the note is empty and the toggle turns favourite
        // off. For example, a stored favourite of 1 with note "" writes favorite 0 and
        // markAsDeleted 1.
        if (note != null && note.equals("") && !isFavourite) {
            markAsDelete = true;
        }

        ContentValues values = new ContentValues();
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId", id);
        values.put("note", StringValidation.checkNull(note));
        values.put("favorite", isFavourite ? 1 : 0);
        values.put("markAsDeleted", markAsDelete ? 1 : 0);
        values.put("updated", updateValue);
        values.put("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
        // modifiedDate holds the current time in epoch milliseconds.
        values.put("modifiedDate", new Date().getTime());
        values.put("type", "speaker");

        // The result is inserted at speakerToggleFavourite, while the stored state was read from
        // getFavNote.
        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerToggleFavourite");
        context.getContentResolver().insert(uri, values);
    }
}
