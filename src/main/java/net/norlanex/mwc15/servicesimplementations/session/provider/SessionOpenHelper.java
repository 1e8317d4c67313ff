/*
 * Android SQLiteOpenHelper for the session database file. It names the session table, its link
 * tables and their shared ownerId/relatedId columns for the query code. On a version change it
 * drops those tables and calls onCreate. onCreate runs no DDL and only keeps the handle it is
 * given.
 */
package net.norlanex.mwc15.servicesimplementations.session.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This creates/opens the database.
 */
public class SessionOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MWCDatabase";

	// Table TABLE_SESSION
	public static final String TABLE_SESSION = "session";
	
	// Common fields
	public static final String S_KEY_ID = "_id";
	/**
	 * Column names of the session table; S_KEY_TRACK holds the track id that the queries join to
	 * track._id.
	 */
	public static final String S_KEY_NAME = "name";
	public static final String S_KEY_EVENTDAY = "eventDay";
	public static final String S_KEY_RUNNINGTIMEFROM = "runningTimeFrom";
	public static final String S_KEY_RUNNINGTIMETO = "runningTimeTo";
	public static final String S_KEY_LEADCHAIR = "leadChair";
	public static final String S_KEY_FEEDBACKURL = "feedbackUrl";
	public static final String S_KEY_SHAREURL = "shareUrl";
	public static final String S_KEY_FULLDESCRIPTION = "fullDescription";
	public static final String S_KEY_ADDTOAGENDAMESSAGE = "addToAgendaMessage";
	public static final String S_KEY_TRACK = "track";
	
	// Table TABLE_SESSION_COCHAIR
	public static final String TABLE_SESSION_COCHAIR = "session_cochair";
	
	// Table TABLE_SESSION_DOWNLOADABLE
	public static final String TABLE_SESSION_DOWNLOADABLE = "session_downloadable";
	
	// Table TABLE_SESSION_EXHIBITOR
	public static final String TABLE_SESSION_EXHIBITOR = "session_exhibitor";
	
	// Common fields
	public static final String SSE_KEY_ID = "_id";
	/**
	 * In the link tables, ownerId holds the session id and relatedId holds the linked row's id, as
	 * SessionDatabase joins them.
	 */
	public static final String SSE_KEY_OWNER_ID = "ownerId";
	public static final String SSE_KEY_RELATEDID = "relatedId";
	
	// Common fields - Session Exhibitor specific
	public static final String SSE_KEY_SEQNO = "seqNo";
	
	
	// Table TABLE_SESSION_KEY_SPEAKER
	public static final String TABLE_SESSION_KEY_SPEAKER = "session_key_speaker";
	
	// Table TABLE_SESSION_LOCATION
	public static final String TABLE_SESSION_LOCATION = "session_location";
	
	// Table TABLE_SESSION_SPEAKER
	public static final String TABLE_SESSION_SPEAKER = "session_speaker";
	
	// Table TABLE_SESSION_SUBSESSION
	public static final String TABLE_SESSION_SUBSESSION = "session_subsession";

	// Table TABLE_SESSION_TAG
	public static final String TABLE_SESSION_TAG = "session_tag";

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    /**
     * Constructor
     * @param context The Context within which to work, used to create the DB
     */
    public SessionOpenHelper(Context context) {
        // Name and version come from the constants at the end of the class, and nothing is opened
        // until a readable or writable database is requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        mDatabase = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs when the stored version is lower than DATABASE_VERSION. The nine session
        // tables are dropped and then onCreate runs on the same handle.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_COCHAIR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_DOWNLOADABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_EXHIBITOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_KEY_SPEAKER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_SPEAKER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_SUBSESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_TAG);
        onCreate(db);
    }

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database the next
     * time it is opened.
     */
    private static final int DATABASE_VERSION = 2;

}
