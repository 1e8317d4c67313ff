/*
 * Opens the SQLite file database.db at schema version 2 and holds the table and column names used
 * by FavNotesDatabase and FavNotesProvider. onCreate runs no SQL and only keeps the handle it is
 * given. When the stored version is older, onUpgrade drops the exhibitor, session and speaker
 * relation tables, logs that old data is lost, and then calls onCreate.
 */
package net.norlanex.mwc15.servicesimplementations.favNotes.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavNotesOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MWCDatabase";

    private static final String DATABASE_NAME = "database.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file; a lower stored
     * version triggers onUpgrade when the database is first opened.
     */
    private static final int DATABASE_VERSION = 2;

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    //Table Names
    public static final String TABLE_VISITOR_FAVNOTES = "visitor_visitor_relation_attributes";
    public static final String TABLE_EXHIBITOR_FAVNOTES = "visitor_exhibitor_relation_attributes";
    public static final String TABLE_SPEAKER_FAVNOTES = "visitor_speaker_relation_attributes";
    public static final String TABLE_SESSION_FAVNOTES = "visitor_session_relation_attributes";

    //Entity Fields
    public static final String FN_KEY_BONAEVENTID = "bonaEventId";
    public static final String FN_KEY_MODIFIEDDATE = "modifiedDate";
    public static final String FN_KEY_VISITOR = "visitor";
    public static final String FN_KEY_RELATEDID = "relatedId";
    public static final String FN_KEY_NOTE = "note";
    public static final String FN_KEY_TYPE = "type";
    public static final String FN_KEY_FAVORITE = "favorite";
    public static final String FN_KEY_MARKASDELETED = "markAsDeleted";
    public static final String FN_KEY_UPDATED = "updated";
    public static final String FN_KEY_SEND_INVITATION = "sendInvitation";

    /**
     * Constructor
     *
     * @param context The Context within which to work, used to create the DB
     */
    public FavNotesOpenHelper(Context context) {
        // A null cursor factory makes queries return the default SQLite cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_FAVNOTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION_FAVNOTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPEAKER_FAVNOTES);
        onCreate(db);
    }


}
