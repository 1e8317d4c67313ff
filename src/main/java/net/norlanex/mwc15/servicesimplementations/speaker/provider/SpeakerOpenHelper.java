/*
 * Defines the table and column names the speaker queries build their SQL from, plus an
 * SQLiteOpenHelper for the file database.db at schema version 2. SQLiteOpenHelper calls onCreate
 * when the file is first created and onUpgrade when the stored version is lower than 2. onCreate
 * runs no SQL and only keeps the handle, while onUpgrade drops the speaker tables and then calls
 * onCreate.
 */
package net.norlanex.mwc15.servicesimplementations.speaker.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SpeakerOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "MWCDatabase";
    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes the next open of an older file run onUpgrade; for example, a file
     * stored at version 1 goes to 2, which drops the speaker tables.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_SPEAKER = "speaker";
    public static final String TABLE_SPEAKER_SPEAKER_AT_SESSION = "speaker_speaker_at_session";
    public static final String TABLE_SPEAKER_LEAD_CHAIR_AT_SESSION = "speaker_lead_chair_at_session";
    public static final String TABLE_SPEAKER_KEY_SPEAKER_AT_SESSION = "speaker_key_speaker_at_session";
    public static final String TABLE_SPEAKER_COCHAIR_AT_SESSION = "speaker_cochair_at_session";
    public static final String TABLE_SPEAKER_DOWNLOADABLES = "speaker_downloadable";
    public static final String TABLE_SPEAKER_TAGS = "speaker_tag";

    /**
     * Columns of the link tables: in the session query ownerId holds the speaker id and relatedId
     * the session id, while in the visitor relation table relatedId holds the speaker id.
     */
    public static final String SSE_KEY_ID = "_id";
    public static final String SSE_KEY_OWNERID = "ownerId";
    public static final String SSE_KEY_RELATEDID = "relatedId";
    public static final String SSE_KEY_SEQNO = "seqNo";

    /**
     * Column names of the speaker table; S_KEY_ID has the same value as SSE_KEY_ID, so either
     * constant yields _id.
     */
    public static final String S_KEY_ID = "_id";
    public static final String S_KEY_FIRSTNAMES = "firstNames";
    public static final String S_KEY_LASTNAMES = "lastNames";
    public static final String S_KEY_TITLE = "title";
    public static final String S_KEY_BRIEFDESCRIPTION = "briefDescription";
    public static final String S_KEY_FULLDESCRIPTION = "fullDescription";
    public static final String S_KEY_CONTACTBLOGURL = "contactBlogUrl";
    public static final String S_KEY_CONTACTFACEBOOK = "contactFacebook";
    public static final String S_KEY_CONTACTTWITTER = "contactTwitter";
    public static final String S_KEY_SHAREURL = "shareUrl";
    public static final String S_KEY_MUGSHOTURL = "mugShotUrl";
    public static final String S_KEY_MUGSHOT = "mugShot";
    public static final String S_KEY_ADDRESSADDRESS1 = "addressAddress1";
    public static final String S_KEY_ADDRESSADDRESS2 = "addressAddress2";
    public static final String S_KEY_ADDRESSADDRESS3 = "addressAddress3";
    public static final String S_KEY_ADDRESSTOWN = "addressTown";
    public static final String S_KEY_ADDRESSCOUNTY = "addressCounty";
    public static final String S_KEY_ADDRESSCOUNTRY = "addressCountry";
    public static final String S_KEY_ADDRESSPOSTCODE = "addressPostCode";
    public static final String S_KEY_CONTACTWWW = "contactWww";
    public static final String S_KEY_CONTACTTELEPHONE = "contactTelephone";
    public static final String S_KEY_CONTACTTELEPHONE2 = "contactTelephone2";
    public static final String S_KEY_CONTACTEMAIL = "contactEmail";
    public static final String S_KEY_CONTACTLINKEDIN = "contactLinkedIn";
    public static final String S_KEY_CONTACTFAX = "contactFax";
    public static final String S_KEY_DEPARTMENT = "department";
    public static final String S_KEY_JOBTITLE = "jobTitle";
    public static final String S_KEY_COMPANYNAME = "companyName";
    public static final String S_KEY_CONTACTYOUTUBEURL = "contactYoutubeUrl";

    public static final String S_KEY_USERNAME = "username";
    public static final String S_KEY_PASSWORD = "password";
    public static final String S_KEY_LASTACCESSED = "lastAccessed";
    public static final String S_KEY_VISITOR = "visitor";
    public static final String S_KEY_NICKNAME = "nickname";
    public static final String S_KEY_ENABLEGAMIFICATION = "enableGamification";
    public static final String S_KEY_ACTIVEGAMEPLAYER = "activeGamePlayer";
    public static final String S_KEY_NEWPASSWORD = "newPassword";
    public static final String S_KEY_LOGINEMAILSENT = "loginEmailSent";
    public static final String S_KEY_TOTALPLAYERPOINTS = "totalPlayerPoints";


    private final Context mHelperContext;
    /**
     * Set only from onCreate, so it stays null when the file already existed and onCreate was
     * never called.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Passing null as the factory makes SQLiteOpenHelper use its default cursor factory; the file
     * is not opened until getReadableDatabase or getWritableDatabase is called.
     */
    public SpeakerOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Drops five of the seven table constants; speaker_downloadable and speaker_tag are not
     * dropped. IF EXISTS lets each drop succeed when the table is absent. The onCreate call
     * afterwards executes no statements, so this class does not recreate the dropped tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPEAKER);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPEAKER_COCHAIR_AT_SESSION);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPEAKER_KEY_SPEAKER_AT_SESSION);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPEAKER_LEAD_CHAIR_AT_SESSION);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SPEAKER_SPEAKER_AT_SESSION);
        onCreate(db);
    }
}
