/*
 * Serves conference session data through Android's content provider interface. query, getType,
 * insert and delete match the incoming URI against a fixed table of paths and hand off to a
 * private helper. Reads go through the SessionDatabase created in onCreate, while writes open
 * their own SQLiteDatabase per call and close it again. Inserting a session parses a JSON string
 * with Gson, writes each list of linked records into its own table, then the session row, and on
 * success adds searchable name, description and speaker rows to the FTS database. Deleting follows
 * the same order: linked rows, the session row, then its search rows.
 */
package net.norlanex.mwc15.servicesimplementations.session.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import net.norlanex.mwc15.entityobjects.Session;
import net.norlanex.mwc15.entityobjects.SessionSubEntity;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.utils.ftsConversion;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.utils.commonutils.States;

/**
 * Reads share the single mSessionDatabase field, but every write method opens, uses and closes its
 * own connection.
 */
public class SessionProvider extends ContentProvider {

    /**
     * The matcher and SESSION_CONTENT_URI are built from this value when the class loads, so
     * reassigning it later does not change which URIs match.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider";
    /**
     * Type reported by getType for routes that return a list of rows.
     */
    public static final String SUBSET_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.norlanex.mwc15.servicesimplementations.session.provider";
    /**
     * Type reported by getType for routes that describe one session.
     */
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.norlanex.mwc15.servicesimplementations.session.provider";

    /**
     * Match codes only need to be distinct from each other and from UriMatcher.NO_MATCH; gaps in
     * the numbering have no effect.
     */
    private static final int GET_SESSION_DETAIL_INFO = 0;
    private static final int GET_SESSION_LOCATIONS = 1;
    private static final int GET_SESSION_HAS_NOTES = 2;
    private static final int GET_SESSION_IS_FAVOURITE = 3;
    private static final int GET_SESSION_DOWNLOADABLES = 4;
    private static final int GET_SESSION_SPEAKERS = 5;
    private static final int GET_SESSION_MODERATORS = 6;
    private static final int GET_DAYS = 7;
    private static final int GET_DISCOVER_SESSIONS = 8;
    private static final int SESSION_LOCATION = 9;
    private static final int SESSIONS_BY_PROGRAM = 10;
    private static final int SESSIONS_FILTERED = 12;
    private static final int GET_TRACKS = 13;
    private static final int GET_FAV_NOTES = 22;
    private static final int SET_NOTES = 23;
    private static final int TOGGLE_FAVOURITE_SESSION = 24;
    private static final int INSERT_SESSION_DATA = 25;
    private static final int GET_COUNT_FAVNOTES = 26;
    private static final int GET_SESSION_LIST = 27;
    private static final int GET_DISCOVER_SESSIONS_LANDING = 28;

    /**
     * Base URI for change notifications; write methods append the new row id to it.
     */
    public static final Uri SESSION_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/session");

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    private SessionDatabase mSessionDatabase;

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Paths ending in # accept one numeric segment that the helpers read back with
        // getLastPathSegment; for example sessionSpeakers/42 matches GET_SESSION_SPEAKERS and
        // passes "42" on.
        matcher.addURI(AUTHORITY, "sessionDetailInfo/#", GET_SESSION_DETAIL_INFO);
        matcher.addURI(AUTHORITY, "sessionLocations/#", GET_SESSION_LOCATIONS);
        matcher.addURI(AUTHORITY, "sessionHasNotes/#", GET_SESSION_HAS_NOTES);
        matcher.addURI(AUTHORITY, "sessionIsFavourite/#", GET_SESSION_IS_FAVOURITE);
        matcher.addURI(AUTHORITY, "sessionDownloadables/#", GET_SESSION_DOWNLOADABLES);
        matcher.addURI(AUTHORITY, "sessionSpeakers/#", GET_SESSION_SPEAKERS);
        matcher.addURI(AUTHORITY, "sessionModerators/#", GET_SESSION_MODERATORS);
        matcher.addURI(AUTHORITY, "getDays", GET_DAYS);
        matcher.addURI(AUTHORITY, "getTracks", GET_TRACKS);
        matcher.addURI(AUTHORITY, "getDiscoverSessions", GET_DISCOVER_SESSIONS);
        matcher.addURI(AUTHORITY, "getDiscoverSessionsLanding", GET_DISCOVER_SESSIONS_LANDING);
        matcher.addURI(AUTHORITY, "sessionLocation/#", SESSION_LOCATION);
        // The * wildcard accepts any single segment, so program ids on this route need not be
        // numeric.
        matcher.addURI(AUTHORITY, "sessionsByProgram/*", SESSIONS_BY_PROGRAM);
        // Filter and discover routes take their inputs as query parameters instead of path
        // segments.
        matcher.addURI(AUTHORITY, "getSessionsFiltered", SESSIONS_FILTERED);
        matcher.addURI(AUTHORITY, "getFavNote/#", GET_FAV_NOTES);
        matcher.addURI(AUTHORITY, "sessionToggleFavourite", TOGGLE_FAVOURITE_SESSION);
        matcher.addURI(AUTHORITY, "sessionInsertData", INSERT_SESSION_DATA);
        matcher.addURI(AUTHORITY, "setNote/", SET_NOTES);
        matcher.addURI(AUTHORITY, "getCountFavNotes/", GET_COUNT_FAVNOTES);
        matcher.addURI(AUTHORITY, "getSessionList/", GET_SESSION_LIST);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only the read-side wrapper is created here; insert and delete build fresh open helpers
        // each time they run.
        this.mSessionDatabase = new SessionDatabase(getContext());
        return true;
    }

    private Cursor getSessionDays() {
        return this.mSessionDatabase.getSessionDays();
    }

    private Cursor getSessionTracks(Uri uri) {

        // This fixed column list replaces any projection the caller passed to query.
        String[] projection = {"name", "colour", "priority"};

        return this.mSessionDatabase.getSessionTracks(projection);
    }

    private Cursor getDiscoverSessions(Uri uri){
        // eventStatus is an ordinal into States.StateEvent, so a value of 1 selects the second
        // constant. A missing or non-numeric value makes parseInt throw NumberFormatException, and
        // an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        int aux = Integer.parseInt(uri.getQueryParameter("eventStatus"));
        // userId is parsed as an int and then widened to long, so the text must fit the int range.
        long userId = Integer.parseInt(uri.getQueryParameter("userId"));
        States.StateEvent evt = States.StateEvent.values()[aux];
        return this.mSessionDatabase.getDiscoverSessions(userId, evt);
    }

    /**
     * Reads the same two parameters as getDiscoverSessions, with the same parsing rules, but asks
     * the database for the landing variant.
     */
    private Cursor getDiscoverSessionsLanding(Uri uri){
        int aux = Integer.parseInt(uri.getQueryParameter("eventStatus"));
        long userId = Integer.parseInt(uri.getQueryParameter("userId"));
        States.StateEvent evt = States.StateEvent.values()[aux];
        return this.mSessionDatabase.getDiscoverSessionsLanding(userId, evt);
    }

    private Cursor getSessionsByProgram(Uri uri) {
        // The program id is passed on as text, exactly as it appeared in the path.
        String rowId = uri.getLastPathSegment();
        String[] projection = {"_id", "name", "runningTimeFrom", "runningTimeTo"};
        return this.mSessionDatabase.getSessionsByProgram(rowId, projection);
    }

    private Cursor getSessionLocation(Uri uri) {
        String lid = uri.getLastPathSegment();
        String[] projection = {"name"};
        return this.mSessionDatabase.getSessionLocation(lid, projection);
    }

    private Cursor getSessionsFiltered(Uri uri) {

        // Parameters absent from the URI arrive as null and are passed on unchanged.
        String day = uri.getQueryParameter("day");
        String track = uri.getQueryParameter("track");
        String pattern = uri.getQueryParameter("pattern");
        // Boolean.valueOf gives true only for the text "true", in any letter case. An absent or
        // different value gives false, so notes=1 does not switch this filter on.
        Boolean hasNote = Boolean.valueOf(uri.getQueryParameter("notes"));
        Boolean isFavourite = Boolean.valueOf(uri.getQueryParameter("favourite"));

        return this.mSessionDatabase.getSessionsFiltered(day, track, pattern, hasNote, isFavourite);
    }

    /**
     * The caller's projection, selection, arguments and sort order are ignored; each route fixes
     * its own columns and filter. Any URI not handled here, including the write-only routes such
     * as setNote, throws IllegalArgumentException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sURIMatcher.match(uri)) {
            case GET_SESSION_DETAIL_INFO:
                cursor = getSessionDetail(uri);
                break;
            case GET_SESSION_LOCATIONS:
                cursor = getSessionLocations(uri);
                break;
            case GET_SESSION_HAS_NOTES:
                cursor = getSessionHasNotes(uri);
                break;
            case GET_SESSION_IS_FAVOURITE:
                cursor = getSessionIsFavourite(uri);
                break;
            case GET_SESSION_DOWNLOADABLES:
                cursor = getSessionDownloadables(uri);
                break;
            case GET_SESSION_SPEAKERS:
                cursor = getSessionSpeakers(uri);
                break;
            case GET_SESSION_MODERATORS:
                cursor = getSessionModerators(uri);
                break;
            case GET_DAYS:
                cursor = getSessionDays();
                break;
            case GET_TRACKS:
                cursor = getSessionTracks(uri);
                break;
            case GET_DISCOVER_SESSIONS:
                cursor = getDiscoverSessions(uri);
                break;
            case GET_DISCOVER_SESSIONS_LANDING:
                cursor = getDiscoverSessionsLanding(uri);
                break;
            case SESSION_LOCATION:
                cursor = getSessionLocation(uri);
                break;
            case SESSIONS_BY_PROGRAM:
                cursor = getSessionsByProgram(uri);
                break;
            case SESSIONS_FILTERED:
                cursor = getSessionsFiltered(uri);
                break;
            case GET_FAV_NOTES:
                cursor = getFavNotes(uri);
                break;
            case GET_COUNT_FAVNOTES:
                cursor = getCountFavNotes(uri);
                break;
            case GET_SESSION_LIST:
                cursor = getSessionList(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor getSessionDetail(Uri uri) {
        // The trailing numeric segment is the session id and is passed on as a string.
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionDetailInfo(rowId);
    }

    private Cursor getSessionLocations(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionLocations(rowId);
    }

    private Cursor getSessionHasNotes(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionHasNotes(rowId);
    }

    private Cursor getSessionIsFavourite(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionIsFavourite(rowId);
    }

    private Cursor getSessionDownloadables(Uri uri) {
        String rowId = uri.getLastPathSegment();
        // Only relatedId is requested, so the cursor lists the ids of the linked downloadable
        // records.
        String[] projection = {"relatedId"};
        return this.mSessionDatabase.getSessionDownloadables(rowId, projection);
    }

    private Cursor getSessionSpeakers(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionSpeakers(rowId);
    }

    private Cursor getSessionModerators(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return this.mSessionDatabase.getSessionModerators(rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every call throws; rows are changed through insert instead, which replaces on conflict.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        String s = null;
        // Item routes report DEFINITION_MIME_TYPE and list routes report SUBSET_MIME_TYPE. Any
        // match code not listed in this switch reaches default and throws
        // IllegalArgumentException.
        switch (sURIMatcher.match(uri)) {
            case GET_SESSION_DETAIL_INFO:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_SESSION_LOCATIONS:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_SESSION_HAS_NOTES:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_SESSION_IS_FAVOURITE:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_SESSION_DOWNLOADABLES:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_SESSION_SPEAKERS:
                s = DEFINITION_MIME_TYPE;
                break;
            case GET_DAYS:
                s = SUBSET_MIME_TYPE;
                break;
            case GET_DISCOVER_SESSIONS:
                s = SUBSET_MIME_TYPE;
                break;
            case GET_DISCOVER_SESSIONS_LANDING:
                s = SUBSET_MIME_TYPE;
                break;
            case SESSION_LOCATION:
                s = SUBSET_MIME_TYPE;
                break;
            case SESSIONS_BY_PROGRAM:
                s = SUBSET_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return s;
    }

    private Cursor getFavNotes(Uri uri) {
        String sid = uri.getLastPathSegment();
        // Requests the note text and favourite flag stored for the session named in the path.
        String[] projection = {"note", "favorite"};
        return this.mSessionDatabase.getFavNotes(sid, projection);
    }

    private Cursor getCountFavNotes(Uri uri) {
        // An aggregate expression is passed where column names would normally go.
        String[] projection = {"Count() "};

        return this.mSessionDatabase.getCountFavNotes(projection);
    }

    private Cursor getSessionList(Uri uri) {
        return this.mSessionDatabase.getSessionList();
    }
    /**
     * Each write route returns the content URI of the written row, or null when the write produced
     * no positive row id. The favourite and note routes pass the caller's values straight into the
     * row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rowUri = null;

        switch (sURIMatcher.match(uri)) {
            case SET_NOTES:
                rowUri = setNotes(uri, values);
                break;
            case TOGGLE_FAVOURITE_SESSION:
                rowUri = toggleFavourite(uri, values);
                break;
            case INSERT_SESSION_DATA:
                // The whole session must arrive as a JSON string under the key "json". If that key
                // is missing, Gson returns null for the null string and insertSession then fails
                // on its first getter.
                Session session = createSession((String) values.get("json"));
                rowUri = insertSession(uri, session);
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return rowUri;
    }

    private Session createSession(String json){
        // A new Gson is created per call; by default it maps JSON field names onto the Session
        // fields of the same name.
        Gson gson = new Gson();

        return gson.fromJson(json, Session.class);
    }

    /**
     * Linked rows are written first, each in its own connection and transaction, so they stay in
     * place even if the session insert later fails.
     */
    private Uri insertSession(Uri uri, Session session){
        insertSessionSubEntities(session.getDownloadables(), "session_downloadable");
        insertSessionSubEntities(session.getCoChairs(), "session_cochair");
        insertSessionSubEntities(session.getExhibitors(), "session_exhibitor");
        insertSessionSubEntities(session.getKeySpeakers(), "session_key_speaker");
        insertSessionSubEntities(session.getLocations(), "session_location");
        insertSessionSubEntities(session.getSpeakers(), "session_speaker");

        Uri rowUri = null;

        SessionOpenHelper openHelper = new SessionOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        ContentValues values = createSessionValues(session);

        database.beginTransaction();
        long r = 0;
        try {
            // CONFLICT_REPLACE makes a session sent again overwrite the row that has the same _id
            // rather than fail. r is the row id SQLite returns, or -1 on failure.
            r = database.insertWithOnConflict("session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        // Observers are notified and the session is indexed for search only after a successful
        // insert.
        if (r > 0) {
            rowUri = ContentUris.withAppendedId(SESSION_CONTENT_URI, r);
            getContext().getContentResolver().notifyChange(rowUri, null);

            insertFieldFTS(session);
        } else {
            // The session id is joined into the log tag, since the message text itself is fixed.
            Log.e("The session with id".concat(Long.toString(session.getId())), " has thrown an error");
        }
        return rowUri;
    }

    /**
     * Column names must match the session table. The linked lists are not stored here but in their
     * own tables through insertSessionSubEntities.
     */
    private ContentValues createSessionValues(Session session){
        ContentValues values = new ContentValues();

        values.put("_id", session.getId());
        values.put("name", session.getName());
        values.put("track", session.getTrack());
        values.put("fullDescription", session.getFullDescription());
        values.put("addToAgendaMessage", session.getAddToAgendaMessage());
        values.put("eventDay", session.getEventDay());
        values.put("runningTimeFrom", session.getRunningTimeFrom());
        values.put("runningTimeTo", session.getRunningTimeTo());
        values.put("leadChair", session.getLeadChair());
        values.put("feedbackUrl", session.getFeedbackUrl());
        values.put("shareUrl", session.getShareUrl());

        return values;
    }

    /**
     * A null list is skipped. When an entry throws, the catch lets the loop go on to the next
     * entry, and that entry's transaction rolls back because setTransactionSuccessful was never
     * reached.
     */
    private void insertSessionSubEntities(List<SessionSubEntity> list, String table){
        if(list != null){
            for (int i=0; i < list.size(); i++){
                ContentValues values = createSessionSubEntityValues(list.get(i));

                SessionOpenHelper openHelper = new SessionOpenHelper(getContext());
                SQLiteDatabase database = openHelper.getWritableDatabase();

                long r = 0;
                database.beginTransaction();

                try {
                    r = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                    database.setTransactionSuccessful();
                } catch (Exception e){
                } finally {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    /**
     * All six linked tables share these three columns, and delete later matches linked rows on
     * ownerId.
     */
    private ContentValues createSessionSubEntityValues(SessionSubEntity entity){
        ContentValues values = new ContentValues();

        values.put("ownerId", entity.getOwnerId());
        values.put("relatedId", entity.getRelatedId());
        values.put("seqNo", entity.getSeqNo());

        return values;
    }

    /**
     * Upserts the caller's values into visitor_session_relation_attributes in the favourites and
     * notes database. The caller supplies the new favourite state; when the key already exists,
     * REPLACE removes the old row before inserting the new one.
     */
    private Uri toggleFavourite(Uri uri, ContentValues values){
        FavNotesOpenHelper openHelper = new FavNotesOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        Uri rowUri = null;
        database.beginTransaction();
        long r = 0;
        try {
            r = database.insertWithOnConflict("visitor_session_relation_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        if (r > 0) {
            rowUri = ContentUris.withAppendedId(SESSION_CONTENT_URI, r);
            getContext().getContentResolver().notifyChange(rowUri, null);
        }

        return rowUri;
    }

    /**
     * Runs the same statement on the same table as toggleFavourite, so the two routes differ only
     * in what the caller puts in values. Because REPLACE deletes the conflicting row first, any
     * column left out of values falls back to its default, so a caller that wants to keep the
     * other attribute must include it.
     */
    private Uri setNotes(Uri uri, ContentValues values){
        FavNotesOpenHelper openHelper = new FavNotesOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        Uri rowUri = null;
        database.beginTransaction();
        long r = 0;
        try {
            r = database.insertWithOnConflict("visitor_session_relation_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        if (r > 0) {
            rowUri = ContentUris.withAppendedId(SESSION_CONTENT_URI, r);
            getContext().getContentResolver().notifyChange(rowUri, null);
        }

        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is not matched, so every call deletes from the session tables. selectionArgs[0]
        // must be the session id: it matches ownerId in each linked table and is parsed later to
        // remove the search rows. For example, selection "_id = ?" with args {"42"} removes the
        // rows owned by 42, the session row, and its FTS rows. The same args serve both
        // selections, so the caller's selection must take exactly one argument.
        String selectionSubEntity = "ownerId = ?";
        deleteSessionSubEntities("session_downloadable", selectionSubEntity, selectionArgs);
        deleteSessionSubEntities("session_cochair", selectionSubEntity, selectionArgs);
        deleteSessionSubEntities("session_exhibitor", selectionSubEntity, selectionArgs);
        deleteSessionSubEntities("session_key_speaker", selectionSubEntity, selectionArgs);
        deleteSessionSubEntities("session_location", selectionSubEntity, selectionArgs);
        deleteSessionSubEntities("session_speaker", selectionSubEntity, selectionArgs);

        SessionOpenHelper openHelper = new SessionOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        database.beginTransaction();
        int rowsDeleted;
        try {
            rowsDeleted = database.delete("session", selection, selectionArgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);

        // Long.parseLong turns the first argument into the FTS entityId, and this runs only when a
        // session row was actually removed.
        if(rowsDeleted > 0){
            deleteFieldFTS(Long.parseLong(selectionArgs[0]));
        }

        return rowsDeleted;
    }

    /**
     * The catch lets the caller go on to the remaining tables even when a delete here throws. The
     * method returns its initial 0, and delete does not use the value.
     */
    private int deleteSessionSubEntities(String table, String selection, String[] selectionArgs){
        SessionOpenHelper openHelper = new SessionOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        int rowsDeleted = 0;
        database.beginTransaction();
        try {
            database.delete(table, selection, selectionArgs);
            database.setTransactionSuccessful();
        } catch (Exception e){

        }finally {
            database.endTransaction();
            database.close();
        }

        return rowsDeleted;
    }

    /**
     * Writes one FTS row per searchable field, with weight 1 for the name, 2 for the description
     * and 3 for each speaker name. Every row is keyed by entity "session" and this entityId, so
     * deleteFieldFTS can remove them all together.
     */
    private void insertFieldFTS(Session session){
        ContentValues v = new ContentValues();

        v.put("entity", "session");
        v.put("entityId", session.getId());
        v.put("attribute", "name");
        v.put("value", ftsConversion.processValue(session.getName()));
        v.put("weight", 1);

        queryInsertFieldFTS(v);

        // Clearing before reuse keeps any key from the name row from reaching the description row.
        v.clear();

        v.put("entity", "session");
        v.put("entityId", session.getId());
        v.put("attribute", "fullDescription");
        v.put("value", ftsConversion.processValue(session.getFullDescription()));
        v.put("weight", 2);

        queryInsertFieldFTS(v);

        // Only the speakers list is indexed; co-chairs, key speakers and the other linked lists
        // add no search rows.
        insertSubFieldFTS(session.getId(), session.getSpeakers());
    }

    private void insertSubFieldFTS(Long id, List<SessionSubEntity> list){
        if(list != null){
            for (int i=0; i < list.size(); i++) {
                // Each speaker's name is fetched through SpeakerProvider by its relatedId, and
                // every row of the returned cursor becomes one speaker search row.
                Cursor cur = getContext().getContentResolver().query(Uri.parse("content://"
                        + SpeakerProvider.AUTHORITY + "/speaker/"
                        + list.get(i).getRelatedId()), null, null, null, null);
                if (cur != null){
                    cur.moveToFirst();

                    try {
                        // On an empty cursor the first getString throws, the catch prints the
                        // stack trace, and that speaker adds nothing. The finally block closes the
                        // cursor either way.
                        do{
                            String firstNames = cur.getString(cur.getColumnIndex("firstNames"));
                            String lastNames = cur.getString(cur.getColumnIndex("lastNames"));

                            ContentValues v = new ContentValues();
                            v.put("entity", "session");
                            v.put("entityId", id);
                            v.put("attribute", "speaker");
                            // First and last names are joined with one space before conversion, so
                            // "Ana" and "Ruiz" are indexed as "Ana Ruiz".
                            v.put("value", ftsConversion.processValue(firstNames + " " + lastNames));
                            v.put("weight", 3);

                            queryInsertFieldFTS(v);
                        } while (cur.moveToNext());
                    } catch (Exception e){
                        e.printStackTrace();
                    } finally {
                        cur.close();
                    }
                }
            }
        }
    }

    private void deleteFieldFTS(long rowID) {
        String s_te = "session";
        String s_li = Long.toString(rowID);
        // The first argument is the entity type and the second the entity id, in the order that
        // queryDeleteFieldFTS reads them.
        String[] selectionArgs = {s_te, s_li};

        queryDeleteFieldFTS(selectionArgs);
    }

    private void queryDeleteFieldFTS(String[] args){

        FTSOpenHelper openHelper = new FTSOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        database.beginTransaction();

        try {
            // Removes every FTS row of this entity whatever its attribute, so the name,
            // description and speaker rows all go together.
            database.delete("FTS", "entity = '" + args[0] + "' AND entityId = " + args[1], null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Each row gets its own connection and transaction, so a session with three speakers opens the
     * FTS database five times. The insert result is not checked.
     */
    private void queryInsertFieldFTS(ContentValues v){

        FTSOpenHelper openHelper = new FTSOpenHelper(getContext());
        SQLiteDatabase database = openHelper.getWritableDatabase();

        database.beginTransaction();

        try {
            database.insert("FTS", null, v);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }
}
