/*
 * Loads a session's full detail and its note, and saves notes, by querying Android content
 * providers through URIs built from each provider's authority and an id; results are posted on the
 * default EventBus rather than returned. getSessionDetail reads the main session row, then
 * createSessionDetail fans out to helper queries for the favourite and note flags, locations,
 * downloadables (gated by a permission-group lookup), moderators and speakers, and every speaker
 * row triggers two more queries. setContext must be called first, because every query,
 * DateConversion and UserInfo lookup goes through the shared context field. Each helper closes its
 * own cursor and catches and prints exceptions from its row reads, so callers get partial or
 * default results instead of failures.
 */
package net.norlanex.mwc15.servicesimplementations.session.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.downloadable.GetDownloadableFactory;
import net.norlanex.mwc15.services.sessions.GetSessionDetailService;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionDetailEvent;
import net.norlanex.mwc15.services.sessions.events.UIThreadSessionNoteEvent;
import net.norlanex.mwc15.services.sessions.objects.SessionDetail;
import net.norlanex.mwc15.services.sessions.objects.SessionDownloadable;
import net.norlanex.mwc15.services.sessions.objects.SessionLocation;
import net.norlanex.mwc15.services.sessions.objects.SessionSpeaker;
import net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableProvider;
import net.norlanex.mwc15.servicesimplementations.permissionGroup.provider.PermissionGroupProvider;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class GetSessionDetailServiceImpl implements GetSessionDetailService{

    /**
     * Shared by every method for the content resolver, DateConversion and UserInfo; it stays null
     * until setContext runs, so any earlier call throws a NullPointerException.
     */
    private Context context;

    @Override
    public void setContext(Context context){

        this.context = context;

    }

    @Override
    public void getSessionDetail(long sessionId) {

        // The session id is appended as the last path segment, so session 42 queries the path
        // "/sessionDetailInfo/42".
        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionDetailInfo/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        SessionDetail sessionDetail = null;
        if(cursor != null){
            // The boolean result is ignored; if no row matches, the first column read in
            // createSessionDetail throws inside the try, the exception is caught and sessionDetail
            // stays null.
            cursor.moveToFirst();
            try{

                sessionDetail = createSessionDetail(cursor);

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }

        // The event is posted on every call, including when the cursor was null or empty, so
        // subscribers must accept a null SessionDetail.
        UIThreadSessionDetailEvent uiThreadSessionDetailEvent = new UIThreadSessionDetailEvent(sessionDetail);
        EventBus.getDefault().post(uiThreadSessionDetailEvent);

    }

    /**
     * Reads the scalar fields from the cursor's current row, then uses the row's _id to run six
     * further queries for flags and related lists before building the SessionDetail.
     */
    private SessionDetail createSessionDetail(Cursor cursor){
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("name")));
        String track = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("trackName")));
        String fullDescription = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("fullDescription")));
        String addToAgendaMessage = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("addToAgendaMessage")));
        String eventDayBBDD = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("evName")));

        DateConversion dc = new DateConversion(context);
        // The stored event day is a "dd-MM-yyyy" string and is reformatted into a display string
        // through DateConversion.
        String eventDay = dc.formatLikeMonday1Jan(eventDayBBDD,"dd-MM-yyyy");

        // The running times are stored as longs and each end of the range is formatted separately.
        String runningTimeFrom = dc.formatAsHourAndMinuteAgenda(cursor.getLong(cursor.getColumnIndex("runningTimeFrom")));
        String runnningTimeTo = dc.formatAsHourAndMinuteAgenda(cursor.getLong(cursor.getColumnIndex("runningTimeTo")));
        // Autoboxed from the primitive getLong, so this Long is never null here.
        Long leadChair = cursor.getLong(cursor.getColumnIndex("leadChair"));
        String feedbackUrl = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("feedbackUrl")));
        String shareUrl = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("shareUrl")));
        String colour = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("colour")));

        boolean isFavourite = getSessionIsFavourite(id);
        boolean hasNotes = getSessionHasNotes(id);

        ArrayList<SessionLocation> locations = getSessionLocations(id);
        ArrayList<SessionDownloadable> downloadables = getSessionDownloadables(id);
        ArrayList<SessionSpeaker> moderators = getSessionModerators(id);
        ArrayList<SessionSpeaker> speakers = getSessionSpeakers(id);

        return new SessionDetail(id, name, track, fullDescription, addToAgendaMessage, eventDay, runningTimeFrom,
                                 runnningTimeTo, leadChair, feedbackUrl, shareUrl, isFavourite, hasNotes, colour,
                                 locations, downloadables, moderators, speakers);

    }

    /**
     * Collects one SessionLocation per row; with an empty cursor the first read in the do-while
     * throws, is caught, and an empty list is returned, while a failure partway through keeps the
     * rows already added.
     */
    private ArrayList<SessionLocation> getSessionLocations(long sessionId){

        ArrayList<SessionLocation>  sessionLocation = new ArrayList<>();

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionLocations/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            cursor.moveToFirst();

            try{

                do{

                    sessionLocation.add(createSessionLocation(cursor));

                }while(cursor.moveToNext());

            }catch (Exception e){
                e.printStackTrace();
            }

            // Reached both after the loop ends normally and after a caught exception, so the
            // cursor is closed in either case.
            cursor.close();

        }

        return sessionLocation;

    }

    private SessionLocation createSessionLocation(Cursor cursor){

        String locationName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("name")));
        String idHall = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("idhall")));
        String idStand = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("idStand")));
        // Only name, hall and stand come from the row; the two leading constructor arguments are
        // always passed as 0.
        return new SessionLocation(0, 0, locationName, idHall, idStand);

    }

    /**
     * Returns true only when the query yields at least one row whose first column is greater than
     * zero; a null cursor, no rows or a caught exception all give false, and finally closes the
     * cursor even on the early returns.
     */
    private Boolean getSessionIsFavourite(long sessionId){

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionIsFavourite/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            try{

                if(cursor.getCount() > 0){

                    cursor.moveToFirst();

                    if(cursor.getInt(0) > 0){
                        return true;
                    }else{
                        return false;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }

        }

        return false;

    }

    /**
     * Same rule as getSessionIsFavourite, applied to the sessionHasNotes path.
     */
    private Boolean getSessionHasNotes(long sessionId){

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionHasNotes/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            try{

                if(cursor.getCount() > 0){

                    cursor.moveToFirst();

                    if(cursor.getInt(0) > 0){
                        return true;
                    }else{
                        return false;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }

        }

        return false;

    }

    /**
     * Downloadables are queried only when the user has a registration status and the permission
     * lookup for their visitor group succeeds; otherwise the empty list is returned without
     * touching the session provider.
     */
    private ArrayList<SessionDownloadable> getSessionDownloadables(long sessionId){

        ArrayList<SessionDownloadable> sessionDownloadables = new ArrayList<>();

        boolean hasPermission = false;

        if(UserInfo.getInstance(context).getRegStatus() != null) {
            hasPermission = hasPermission(UserInfo.getInstance(context).getVisitorGroupId());
        }

        if(hasPermission) {

            Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionDownloadables/" + sessionId);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {

                cursor.moveToFirst();

                try {

                    do {

                        // Each session-downloadable row only links to a downloadable through
                        // relatedId, so the full record is fetched from DownloadableProvider with
                        // a second query per row.
                        String downloadableId = cursor.getString(cursor.getColumnIndex("relatedId"));

                        // Runs once per linking row, before the null check, so it also runs for
                        // rows without a relatedId.
                        GetDownloadableFactory.getInstance().setContext(context);

                        if (downloadableId != null) {

                            Cursor cursor2 = context.getContentResolver().query(Uri.parse("content://" + DownloadableProvider.AUTHORITY + "/downloadable/" + downloadableId), null, null, null, null);

                            if (cursor2 != null) {

                                try {
                                    // If the downloadable row is missing, the read throws, is
                                    // caught here, and only that item is skipped while the outer
                                    // loop continues.
                                    cursor2.moveToFirst();

                                    sessionDownloadables.add(createSessionDownloadable(cursor2));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    cursor2.close();
                                }

                            }
                        }

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    // Catches failures of the outer loop, such as reading from an empty linking
                    // cursor, and returns whatever downloadables were already added.
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

            }
        }

        return sessionDownloadables;

    }

    /**
     * Builds a URI with the group as a query parameter, for example group 7 gives the path
     * "hasPermission" with "?visitorGroupId=7", and returns true only for a first column greater
     * than zero in the first row.
     */
    private boolean hasPermission(int visitorGroupId){

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content")
                .authority(PermissionGroupProvider.AUTHORITY)
                .appendPath("hasPermission")
                .appendQueryParameter("visitorGroupId", String.valueOf(visitorGroupId));

        Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);

        if (cursor != null) {

            try {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    if (cursor.getInt(0) > 0){
                        return true;
                    }else{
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
     * Maps a row from DownloadableProvider, not from the session provider, into a
     * SessionDownloadable; string columns pass through checkNull while numeric columns are read
     * directly.
     */
    private SessionDownloadable createSessionDownloadable(Cursor cursor){

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("name")));
        String downloadUrl = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("downloadUrl")));
        String md5Hash = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("md5Hash")));
        String fullDescription = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("fullDescription")));
        String thumbnailUrl = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
        String mimeType = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("mimeType")));
        String fileType = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("fileType")));
        String assosiatedDataFile = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("assosiatedDataFile")));
        int size  = cursor.getInt(cursor.getColumnIndex("size"));
        String thumbnail = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("thumbnail")));
        String filename = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("fileName")));
        long exhibitorId = cursor.getLong(cursor.getColumnIndex("exhibitor"));
        int permissionGroup = cursor.getInt(cursor.getColumnIndex("permissionGroup"));

        return new SessionDownloadable(id, name, downloadUrl, md5Hash, fullDescription, thumbnailUrl, mimeType,
                                       fileType, assosiatedDataFile, size, thumbnail, filename, exhibitorId, permissionGroup);

    }

    /**
     * Moderators and speakers share createSessionSpeaker, and each row costs two extra queries, so
     * a session with 3 moderators issues 6 more lookups here.
     */
    private ArrayList<SessionSpeaker> getSessionModerators(long sessionId){

        ArrayList<SessionSpeaker> sessionModerator = new ArrayList<>();

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionModerators/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            cursor.moveToFirst();

            try{

                do{

                    sessionModerator.add(createSessionSpeaker(cursor));

                }while(cursor.moveToNext());

            }catch (Exception e){
                e.printStackTrace();
            }

            cursor.close();

        }

        return sessionModerator;

    }

    /**
     * Same loop and empty-cursor behaviour as getSessionModerators, using the sessionSpeakers
     * path.
     */
    private ArrayList<SessionSpeaker> getSessionSpeakers(long sessionId){

        ArrayList<SessionSpeaker> sessionSpeaker = new ArrayList<>();

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionSpeakers/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            cursor.moveToFirst();

            try{

                do{

                    sessionSpeaker.add(createSessionSpeaker(cursor));

                }while(cursor.moveToNext());

            }catch (Exception e){
                e.printStackTrace();
            }

            cursor.close();

        }

        return sessionSpeaker;

    }

    /**
     * The flags are fetched favourite-first but passed to the constructor as hasNotes then
     * isFavourite, which matches the SessionSpeaker argument order used here.
     */
    private SessionSpeaker createSessionSpeaker(Cursor cursor){

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String lastNames = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("lastNames")));
        String firstNames = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("firstNames")));
        String companyName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("companyName")));
        String jobTitle = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("jobTitle")));
        String mugShotUrl = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("mugShotUrl")));

        boolean isFavourite = getSpeakerIsFavourite(id);
        boolean hasNotes = getSpeakerHasNotes(id);

        return new SessionSpeaker(id, lastNames, firstNames, companyName, jobTitle, mugShotUrl, hasNotes, isFavourite);

    }

    /**
     * Queries SpeakerProvider and returns true only for a positive first column in a returned row;
     * otherwise false.
     */
    private Boolean getSpeakerHasNotes(long speakerId){

        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerHasNotes/" + speakerId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            try{

                if(cursor.getCount() > 0){

                    cursor.moveToFirst();

                    if(cursor.getInt(0) > 0){
                        return true;
                    }else{
                        return false;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }

        }

        return false;

    }

    /**
     * Same rule as getSpeakerHasNotes, using the speakerIsFavourite path.
     */
    private Boolean getSpeakerIsFavourite(long speakerId){

        Uri uri = Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerIsFavourite/" + speakerId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if(cursor != null){

            try{

                if(cursor.getCount() > 0){

                    cursor.moveToFirst();

                    if(cursor.getInt(0) > 0){
                        return true;
                    }else{
                        return false;
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }

        }

        return false;

    }

    /**
     * Reads the current favourite flag for the session first so that the inserted note record
     * carries it forward, then writes a complete record through the setNote insert.
     */
    @Override
    public void setNote(Long sessionId, String noteText) {

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/getFavNote/" + sessionId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        int favourite = 0;

        if(cursor != null){

            cursor.moveToFirst();

            try{

                // When no row exists the read throws, is caught, and favourite stays 0.
                favourite = cursor.getInt(cursor.getColumnIndex("favorite"));

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }

        int markAsDeleted = 0;

        // The record is marked deleted only when the note is exactly empty and the session is not
        // a favourite; for example an empty note on a favourited session keeps markAsDeleted at 0
        // so the favourite survives, and a null note never sets it.
        if(noteText != null && noteText.equals("") && favourite == 0){
            markAsDeleted = 1;
        }

        // Every write through this method sets updated to 1.
        int updated = 1;

        ContentValues values = new ContentValues();
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId", sessionId);
        values.put("note", StringValidation.checkNull(noteText));
        values.put("favorite", favourite);
        values.put("markAsDeleted", markAsDeleted);
        values.put("updated", updated);
        values.put("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
        // Stored as milliseconds since the epoch at the moment of the call.
        values.put("modifiedDate", new Date().getTime());
        values.put("type", "session");

        uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/setNote");
        // The returned URI is ignored and no event is posted after saving.
        context.getContentResolver().insert(uri, values);

    }

    /**
     * Reads the note column from the same getFavNote row that setNote reads, defaulting to an
     * empty string when the cursor is null or no row exists, and always posts a
     * UIThreadSessionNoteEvent with the result.
     */
    @Override
    public void getNote(long sessionId) {

        Uri uri = Uri.parse("content://" + SessionProvider.AUTHORITY + "/getFavNote/" + sessionId);

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        String noteText = "";

        if(cursor != null){

            cursor.moveToFirst();

            try{

                noteText = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }

        UIThreadSessionNoteEvent uiThreadSessionNoteEvent = new UIThreadSessionNoteEvent(noteText);
        EventBus.getDefault().post(uiThreadSessionNoteEvent);

    }


}
