/*
 * Android content provider that routes URIs through a UriMatcher to read speaker data, store
 * favourite and note rows, import speakers from JSON, and keep a full-text-search table in step.
 * Every query branch reads through mSpeakerDatabase, which onCreate builds. Each write opens its
 * own helper and database, runs one transaction and closes it in a finally block, so no step spans
 * two databases. Importing a speaker writes its six relation tables first, then the speaker row,
 * and adds four FTS rows only when that row insert returns a positive id. delete works in the same
 * order in reverse: relation rows, then the speaker row, then FTS rows.
 */
package net.norlanex.mwc15.servicesimplementations.speaker.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import net.norlanex.mwc15.entityobjects.Speaker;
import net.norlanex.mwc15.entityobjects.SpeakerSubEntity;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.utils.ftsConversion;

public class SpeakerProvider extends ContentProvider {

    //the mime types for the table
    public static final String SUBSET_MIME_TYPE =
            "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.speaker.provider";
    public static final String DEFINITION_MIME_TYPE =
            "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.speaker.provider";

    // Authority is the symbolic name of the provider; it is the fully qualified name of this class
    // to be certain of uniqueness
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider";

    // the content uri marks the location of content and beginning of path
    public static final Uri SPEAKER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "speaker");

    // UriMatcher stuff

    //there are multiple use cases of the content provider
    private static final int GET_SPEAKER_ALL = 0;
    /**
     * Match codes returned by sURIMatcher.match; they must stay distinct and must not equal
     * UriMatcher.NO_MATCH (-1), which every switch sends to a default branch that throws.
     */
    private static final int GET_SPEAKER_BY_ID = 1;
    private static final int GET_SPEAKER_SESSIONS = 2;
    private static final int FILTERED_SPEAKER = 3;
    private static final int GET_SPEAKER_HAS_NOTES = 4;
    private static final int GET_SPEAKER_IS_FAVOURITE = 5;
    private static final int TOGGLE_FAVOURITE_SPEAKER = 6;
    private static final int INSERT_SPEAKER_DATA = 7;
    private static final int GET_FAV_NOTES = 8;
    private static final int SET_NOTES = 9;
    private static final int GET_COUNT_FAVNOTES = 10;

    /**
     * Built once when the class loads. It must be declared below AUTHORITY, which is static but
     * not a constant. Otherwise AUTHORITY would still be null when buildUriMatcher runs, and every
     * pattern would be registered under a null authority.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    /**
     * Read-side database wrapper used by all query branches; writes never use it and open their
     * own open-helpers instead.
     */
    private SpeakerDatabase mSpeakerDatabase;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        //to add a URI you specify
        // URI
        // and a code (integer) that the match() method will return when the incoming Uri matches the URI pattern.
        matcher.addURI(AUTHORITY, "allSpeakers", GET_SPEAKER_ALL);
        // The "#" wildcard accepts only a numeric segment, so speaker/42 matches and speaker/abc
        // gives NO_MATCH; the id is later read back as a string with getLastPathSegment.
        matcher.addURI(AUTHORITY, "speaker/#", GET_SPEAKER_BY_ID);
        matcher.addURI(AUTHORITY, "speakerSessions/#", GET_SPEAKER_SESSIONS);
        // This pattern has no path id; the filter values arrive as query parameters read in
        // getFilteredSpeaker.
        matcher.addURI(AUTHORITY, "speakerFiltered", FILTERED_SPEAKER);
        matcher.addURI(AUTHORITY, "speakerHasNotes/#", GET_SPEAKER_HAS_NOTES);
        matcher.addURI(AUTHORITY, "speakerIsFavourite/#", GET_SPEAKER_IS_FAVOURITE);
        matcher.addURI(AUTHORITY, "speakerToggleFavourite", TOGGLE_FAVOURITE_SPEAKER);
        matcher.addURI(AUTHORITY, "speakerInsertData", INSERT_SPEAKER_DATA);
        matcher.addURI(AUTHORITY, "getFavNote/#", GET_FAV_NOTES);
        matcher.addURI(AUTHORITY, "setNote/", SET_NOTES);
        matcher.addURI(AUTHORITY, "getCountFavNotes/", GET_COUNT_FAVNOTES);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mSpeakerDatabase = new SpeakerDatabase(getContext());
        // Returning true tells the framework the provider loaded; no database is opened yet at
        // this point.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor result;
        // Only eight codes are served here; the toggle, set-note and import codes fall to the
        // default branch and throw. The projection, selection and sortOrder arguments are ignored,
        // because each helper below chooses its own columns.
        switch (sURIMatcher.match(uri)) {
            case GET_SPEAKER_ALL:
                result = getSpeakerAll(uri);
                break;

            case GET_SPEAKER_BY_ID:
                result = getSpeaker(uri);
                break;
            case GET_SPEAKER_SESSIONS:
                result = getSpeakerSessions(uri);
                break;
            case FILTERED_SPEAKER:
                result = getFilteredSpeaker(uri);
                break;
            case GET_SPEAKER_HAS_NOTES:
                result = getSpeakerHasNotes(uri);
                break;
            case GET_SPEAKER_IS_FAVOURITE:
                result = getSpeakerIsFavourite(uri);
                break;
            case GET_FAV_NOTES:
                result = getFavNotes(uri);
                break;
            case GET_COUNT_FAVNOTES:
                result = getCountFavNotes(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return result;
    }
    private Cursor getFavNotes(Uri uri){
        // The last segment is passed on as a string, e.g. getFavNote/42 gives "42".
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"note",
                "favorite"};
        return mSpeakerDatabase.getFavNotes(rowId, columns);
    }

    private Cursor getSpeakerAll(Uri uri){
        String[] columns = new String[]{"_id", "firstNames",
                "lastNames", "mugShotUrl",
                "jobTitle", "companyName"};
        return mSpeakerDatabase.getSpeakerAll(columns);
    }

    private Cursor getSpeaker(Uri uri){
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"_id", "firstNames",
                "lastNames", "mugShotUrl",
                "jobTitle", "companyName",
                "fullDescription"};
        return mSpeakerDatabase.getSpeaker(rowId, columns);
    }


    private Cursor getSpeakerSessions(Uri uri){
        String speakerId = uri.getLastPathSegment();
        return mSpeakerDatabase.getSpeakerSessions(speakerId);
    }
    private Cursor getFilteredSpeaker(Uri uri){
        // Null when the URI carries no pattern parameter; passed on unchanged.
        String pattern = uri.getQueryParameter("pattern");
        // Boolean.valueOf(String) is true only for "true" in any case, and a missing parameter
        // gives false; e.g. ?notes=TRUE yields true and an absent favourite parameter yields
        // false. The favourites flag is read from the key "favourite".
        Boolean notes = Boolean.valueOf(uri.getQueryParameter("notes"));
        Boolean favourites = Boolean.valueOf(uri.getQueryParameter("favourite"));
        return mSpeakerDatabase.getSpeakersFiltered(pattern, notes, favourites);
    }

    private Uri toggleFavourite(Uri uri, ContentValues contentValues){
        // A new FavNotesOpenHelper is made on each call and its database is closed in finally, so
        // nothing is shared with mSpeakerDatabase or across calls.
        FavNotesOpenHelper intDB = new FavNotesOpenHelper(getContext());

        SQLiteDatabase database = intDB.getWritableDatabase();

        long rowID;

        // adding content values
        database.beginTransaction();
        try {
            // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
            // the new one. The new favourite state therefore comes wholly from the caller's
            // ContentValues; nothing here reads or flips the old value.
            rowID = database.insertWithOnConflict("visitor_speaker_relation_attributes",
                    null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        if (rowID > 0) {
            //Returns a URI that points to the newly-inserted data.
            Uri row = ContentUris.withAppendedId(SPEAKER_CONTENT_URI, rowID);

            // Notifies registered observers that a row was updated and attempts to sync changes to the network.
            // this means a notification of the change is automatically sent to any listeners.
            getContext().getContentResolver().notifyChange(row, null);

            return row;
        } else {
            return null;
        }
    }

    /**
     * Same body and target table as toggleFavourite; which attribute is written depends only on
     * the keys the caller puts in contentValues.
     */
    private Uri setNotes(Uri uri, ContentValues contentValues){
        FavNotesOpenHelper intDB = new FavNotesOpenHelper(getContext());

        SQLiteDatabase database = intDB.getWritableDatabase();

        long rowID;

        // adding content values
        database.beginTransaction();
        try {
            rowID = database.insertWithOnConflict("visitor_speaker_relation_attributes",
                    null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        if (rowID > 0) {
            //Returns a URI that points to the newly-inserted data.
            Uri row = ContentUris.withAppendedId(SPEAKER_CONTENT_URI, rowID);

            // Notifies registered observers that a row was updated and attempts to sync changes to the network.
            // this means a notification of the change is automatically sent to any listeners.
            getContext().getContentResolver().notifyChange(row, null);

            return row;
        } else {
            return null;
        }
    }

    private Cursor getCountFavNotes(Uri uri){
        String[] columns = new String[]{"Count() "};
        return mSpeakerDatabase.getCountFavNotes(columns);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri result;
        // Only three codes are accepted for writing; any query URI passed here throws.
        switch (sURIMatcher.match(uri)) {
            case TOGGLE_FAVOURITE_SPEAKER:
                result = toggleFavourite(uri , contentValues);
                break;
            case SET_NOTES:
                result = setNotes(uri, contentValues);
                break;
            case INSERT_SPEAKER_DATA:
                // contentValues must hold a String under "json"; any other stored type makes the
                // cast throw ClassCastException before anything is written.
                Speaker speaker = createSpeaker((String)contentValues.get("json"));
                result = insertSpeaker(uri, speaker);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return result;
    }

    private Speaker createSpeaker(String json){
        Gson gson = new Gson();
        // Gson fills Speaker fields whose names match the JSON keys; keys with no matching field
        // are skipped.
        Speaker speaker = gson.fromJson(json, Speaker.class);
        return speaker;
    }
    private Uri insertSpeaker(Uri uri, Speaker speaker){
        // Relation rows are written before the speaker row, each in its own transaction, so if the
        // speaker insert later fails these rows stay in place.
        insertSpeakerSubEntities(speaker.getCochairAtSessions(), "speaker_cochair_at_session");

        insertSpeakerSubEntities(speaker.getKeySpeakerAtSessions(), "speaker_key_speaker_at_session");

        insertSpeakerSubEntities(speaker.getLeadChairAtSessions(), "speaker_lead_chair_at_session");

        insertSpeakerSubEntities(speaker.getSpeakerAtSessions(), "speaker_speaker_at_session");

        insertSpeakerSubEntities(speaker.getDownloadables(), "speaker_downloadable");

        insertSpeakerSubEntities(speaker.getTags(), "speaker_tag");
        // speaker TABLE insertion
        SpeakerOpenHelper speakerOpenHelper = new SpeakerOpenHelper(getContext());
        SQLiteDatabase speakerDatabase = speakerOpenHelper.getWritableDatabase();
        ContentValues speakerContentValues = createSpeakerValues(speaker);
        long rowID;
        speakerDatabase.beginTransaction();
        try {
            // With CONFLICT_REPLACE and the _id taken from the JSON, importing the same speaker id
            // again overwrites the earlier row instead of failing.
            rowID = speakerDatabase.insertWithOnConflict("speaker",
                    null, speakerContentValues, SQLiteDatabase.CONFLICT_REPLACE);
            speakerDatabase.setTransactionSuccessful();
        } finally {
            speakerDatabase.endTransaction();
            speakerDatabase.close();
        }
        // FTS rows and the change notification follow only a positive row id, so a failed speaker
        // insert leaves the search table untouched.
        if (rowID > 0) {
            //Returns a URI that points to the newly-inserted data.
            Uri row = ContentUris.withAppendedId(SPEAKER_CONTENT_URI, rowID);

            // Notifies registered observers that a row was updated and attempts to sync changes to the network.
            // this means a notification of the change is automatically sent to any listeners.
            getContext().getContentResolver().notifyChange(row, null);
            // Insert on FTS
            insertFieldFTS(speaker);
            return row;
        } else {
            // The speaker id is written into the log tag, and the message is a fixed text.
            Log.e("The speaker with id" + Long.toString(speaker.getId()),
                    " has thrown an error");
            return null;
        }
    }

    /**
     * Each key must match a column name in the speaker table; the speaker id becomes _id, which is
     * the key that delete and the relation tables' ownerId refer to.
     */
    private ContentValues createSpeakerValues(Speaker speaker){
        ContentValues speakerContentValues = new ContentValues();
        speakerContentValues.put("_id", speaker.getId());
        speakerContentValues.put("contactYoutubeUrl", speaker.getContactYoutubeUrl());
        speakerContentValues.put("contactTwitter", speaker.getContactTwitter());
        speakerContentValues.put("contactLinkedIn", speaker.getContactLinkedIn());
        speakerContentValues.put("contactFax", speaker.getContactFax());
        speakerContentValues.put("contactTelephone2", speaker.getContactTelephone2());
        speakerContentValues.put("contactEmail", speaker.getContactEmail());
        speakerContentValues.put("contactFacebook", speaker.getContactFacebook());
        speakerContentValues.put("contactWww", speaker.getContactWww());
        speakerContentValues.put("contactTelephone", speaker.getContactTelephone());
        speakerContentValues.put("contactBlogUrl", speaker.getContactBlogUrl());
        speakerContentValues.put("mugShot", speaker.getMugShot());
        speakerContentValues.put("mugShotUrl", speaker.getMugShotUrl());
        speakerContentValues.put("title", speaker.getTitle());
        speakerContentValues.put("department", speaker.getDepartment());
        speakerContentValues.put("companyName", speaker.getCompanyName());
        speakerContentValues.put("fullDescription", speaker.getFullDescription());
        speakerContentValues.put("firstNames", speaker.getFirstNames());
        speakerContentValues.put("lastNames", speaker.getLastNames());
        speakerContentValues.put("jobTitle", speaker.getJobTitle());
        speakerContentValues.put("visitor", speaker.getVisitor());
        speakerContentValues.put("activeGamePlayer", speaker.getActiveGamePlayer());
        speakerContentValues.put("totalPlayerPoints", speaker.getTotalPlayerPoints());
        speakerContentValues.put("addressAddress1", speaker.getAddressAddress1());
        speakerContentValues.put("addressAddress2", speaker.getAddressAddress2());
        speakerContentValues.put("addressAddress3", speaker.getAddressAddress3());
        speakerContentValues.put("addressCounty", speaker.getAddressCounty());
        speakerContentValues.put("addressPostCode", speaker.getAddressPostCode());
        speakerContentValues.put("addressTown", speaker.getAddressTown());
        speakerContentValues.put("addressCountry", speaker.getAddressCountry());
        speakerContentValues.put("shareUrl", speaker.getShareUrl());
        speakerContentValues.put("nickname", speaker.getNickname());
        return speakerContentValues;
    }

    /**
     * A null list is skipped. Each element opens a fresh helper and database, one transaction and
     * one close, so n sub-entities cost n open and close cycles. Exceptions are swallowed, so one
     * bad row does not stop the remaining rows or the speaker insert, and rowID is never read
     * afterwards.
     */
    private void insertSpeakerSubEntities(List<SpeakerSubEntity> speakerSubEntities, String table){
        if(speakerSubEntities != null) {
            for (int i = 0; i < speakerSubEntities.size(); i++) {
                //code for sub entity table insertion
                ContentValues subEntityValues = createSpeakerSubEntityValues(speakerSubEntities.get(i));

                SpeakerOpenHelper speakerOpenHelper = new SpeakerOpenHelper(getContext());

                SQLiteDatabase database = speakerOpenHelper.getWritableDatabase();

                long rowID = -1; //defaulting to -1 to know that the insert failed
                database.beginTransaction();
                try {
                    rowID = database.insertWithOnConflict(table, null, subEntityValues, SQLiteDatabase.CONFLICT_REPLACE);

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    /**
     * ownerId is the column that delete matches with "ownerId = ?" to remove a speaker's relation
     * rows.
     */
    private ContentValues createSpeakerSubEntityValues(SpeakerSubEntity speakerSubEntity){
        ContentValues speakerSubEntityValues = new ContentValues();
        speakerSubEntityValues.put("ownerId", speakerSubEntity.getOwnerId());
        speakerSubEntityValues.put("relatedId", speakerSubEntity.getRelatedId());
        speakerSubEntityValues.put("seqNo", speakerSubEntity.getSeqNo());
        return speakerSubEntityValues;
    }

    @Override
    public String getType(Uri uri) {
        // at the given URI pattern, return the MIME type.
        switch (sURIMatcher.match(uri)) {
            // Both accepted codes yield SUBSET_MIME_TYPE: HAS_NOTES breaks out to the final
            // return, and IS_FAVOURITE returns directly. Every other URI throws, including ones
            // that query() serves.
            case GET_SPEAKER_HAS_NOTES:
                break;
            case GET_SPEAKER_IS_FAVOURITE:
                return SUBSET_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return SUBSET_MIME_TYPE;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Updates are not offered; changes to existing rows go through insert, whose
        // CONFLICT_REPLACE overwrites them.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete also on speaker_relatives
        String selectionRelative = "ownerId" + " = ?";
        // The URI is not matched here. The caller's selectionArgs are reused against "ownerId =
        // ?", so they must hold exactly the speaker id. For example, delete(uri, "_id = ?",
        // {"42"}) clears ownerId 42 from six tables, then speaker row 42, then FTS rows for
        // speaker 42.
        deleteSpeakerSubEntities("speaker_cochair_at_session", selectionRelative, selectionArgs);

        deleteSpeakerSubEntities("speaker_key_speaker_at_session", selectionRelative, selectionArgs);

        deleteSpeakerSubEntities("speaker_lead_chair_at_session", selectionRelative, selectionArgs);

        deleteSpeakerSubEntities("speaker_speaker_at_session", selectionRelative, selectionArgs);

        deleteSpeakerSubEntities("speaker_downloadable", selectionRelative, selectionArgs);

        deleteSpeakerSubEntities("speaker_tag", selectionRelative, selectionArgs);
        // searching in speaker table
        SpeakerOpenHelper speakerOpenHelper = new SpeakerOpenHelper(getContext());
        SQLiteDatabase database = speakerOpenHelper.getWritableDatabase();
        int rowDeleted;
        database.beginTransaction();
        try {
            // Unlike the relation deletes, the speaker row uses the caller's own selection string
            // with the same args.
            rowDeleted = database.delete("speaker", selection, selectionArgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        // Observers of the passed URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        if (rowDeleted > 0){
            // selectionArgs[0] must parse as a long, or NumberFormatException is thrown after the
            // rows are already gone; the FTS cleanup runs only if at least one speaker row went.
            deleteFieldFTS(Long.parseLong(selectionArgs[0]));
        }

        return rowDeleted;
    }

    /**
     * Returns 0 on both paths, and delete ignores the result. An exception is swallowed, yet the
     * finally block still ends the transaction without committing and closes the database.
     */
    private int deleteSpeakerSubEntities(String table, String selection, String[] selectionArgs){
        SpeakerOpenHelper speakerOpenHelper = new SpeakerOpenHelper(getContext());

        SQLiteDatabase database = speakerOpenHelper.getWritableDatabase();
        int value = 0;
        database.beginTransaction();
        try {
            database.delete(table, selection, selectionArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            return value;
        } finally {
            database.endTransaction();
            database.close();
        }
        return value;
    }

    /*
    *   Search Methods
    * */

    private void insertFieldFTS(Speaker data){

        // Writes four FTS rows per speaker, each tagged with an attribute name and a weight from 1
        // to 4. The name row joins first and last names with a space, e.g. "Ann" and "Lee" become
        // processValue("Ann Lee").
        String entity = "speaker";
        ContentValues cvInsertFTS= new ContentValues();
        cvInsertFTS.put("entity", entity);
        cvInsertFTS.put("entityId", data.getId());
        cvInsertFTS.put("attribute", "name");
        cvInsertFTS.put("value", ftsConversion.processValue(data.getFirstNames() + " " + data.getLastNames()));
        cvInsertFTS.put("weight", 1);
        queryInsertFieldFTS(cvInsertFTS);

        // The same ContentValues is reused; clearing it after each finished insert keeps keys from
        // one row from leaking into the next.
        cvInsertFTS.clear();
        cvInsertFTS.put("entity", entity);
        cvInsertFTS.put("entityId", data.getId());
        cvInsertFTS.put("attribute", "companyName");
        cvInsertFTS.put("value", ftsConversion.processValue(data.getCompanyName()));
        cvInsertFTS.put("weight", 2);
        queryInsertFieldFTS(cvInsertFTS);

        cvInsertFTS.clear();
        cvInsertFTS.put("entity", entity);
        cvInsertFTS.put("entityId", data.getId());
        cvInsertFTS.put("attribute", "jobTitle");
        cvInsertFTS.put("value", ftsConversion.processValue(data.getJobTitle()));
        cvInsertFTS.put("weight", 3);
        queryInsertFieldFTS(cvInsertFTS);

        cvInsertFTS.clear();
        cvInsertFTS.put("entity", entity);
        cvInsertFTS.put("entityId", data.getId());
        cvInsertFTS.put("attribute", "fullDescription");
        cvInsertFTS.put("value", ftsConversion.processValue(data.getFullDescription()));
        cvInsertFTS.put("weight", 4);
        queryInsertFieldFTS(cvInsertFTS);
    }

    private void deleteFieldFTS(long entityId){
        // The entity string must equal the "speaker" value that insertFieldFTS stores, or no FTS
        // rows match.
        String[] selectionArgs = {"speaker" , String.valueOf(entityId)};
        queryDeleteFieldFTS(selectionArgs);
    }

    private void queryDeleteFieldFTS(String selectionArgs[]){
        FTSOpenHelper intDB = new FTSOpenHelper(getContext());

        SQLiteDatabase database = intDB.getWritableDatabase();

        database.beginTransaction();
        try {
            // The where clause is built by concatenation with no bound args: entity goes in as a
            // quoted literal and entityId inline, e.g. entity = 'speaker' AND entityId = 42.
            database.delete("FTS",
                    "entity" + " = '" + selectionArgs[0] + "'" + " AND " +
                            "entityId" + " = " + selectionArgs[1],
                    null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    private void queryInsertFieldFTS(ContentValues cvInsertFTS){
        FTSOpenHelper intDB = new FTSOpenHelper(getContext());
        SQLiteDatabase database = intDB.getWritableDatabase();
        database.beginTransaction();
        try {
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint error; the
            // result is ignored, so a failed FTS row goes unreported.
            database.insert("FTS", null, cvInsertFTS);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    private Cursor getSpeakerHasNotes(Uri uri) {
        // The id segment is passed on as a string, as in the other id lookups, e.g.
        // speakerHasNotes/42 gives "42".
        String rowId = uri.getLastPathSegment();
        return mSpeakerDatabase.getSpeakerHasNotes(rowId);
    }

    private Cursor getSpeakerIsFavourite(Uri uri) {
        String rowId = uri.getLastPathSegment();
        // Passes the last path segment, e.g. "42" from speakerIsFavourite/42; getType answers for
        // this URI too.
        return mSpeakerDatabase.getSpeakerIsFavourite(rowId);
    }
}
