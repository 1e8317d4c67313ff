/*
 * Opens the SQLite file database.db at schema version 2 and defines the agenda_item table and
 * column names used when writing agenda items. onCreate only keeps the handed-in database in
 * mDatabase, while onUpgrade drops agenda_item and then calls onCreate.
 */
package net.norlanex.mwc15.servicesimplementations.agendaItems.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This creates/opens the database.
 */
public class AgendaItemOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "MWCDatabase";

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    //////////// AGENDA ITEM VARIBALES ////////////
    public static  final String TABLE_AGENDA_ITEM = "agenda_item";
    public static final String AI_KEY_ID = "_id";
    public static final String AI_KEY_RELATED_SESSION = "relatedSession";
    public static final String AI_KEY_RELATED_SUBSESSION = "relatedSubSession";
    public static final String AI_KEY_RELATED_MEETING = "relatedMeeting";
    public static final String AI_KEY_TYPE = "type";
    public static final String AI_KEY_RUNNING_TIME_FROM = "runningTimeFrom";
    public static final String AI_KEY_RUNNING_TIME_TO = "runningTimeTo";
    public static final String AI_KEY_VISITOR = "visitor";
    public static final String AI_KEY_EVENT_DAY = "eventDay";
    public static final String AI_KEY_FULL_DESCRIPTION = "fullDescription";
    public static final String AI_KEY_NAME = "name";
    public static final String AI_KEY_IS_DELETABLE = "isDeletable";

    /**
     * Database creation and upgrade management.
     */
    private static final String DATABASE_NAME = "database.db";
    /**
     * When a file stored at a lower version, for example 1, is opened, SQLiteOpenHelper calls
     * onUpgrade(db, 1, 2).
     */
    private static final int DATABASE_VERSION = 2;

    public AgendaItemOpenHelper(Context context) {
        // No database is opened here; SQLiteOpenHelper opens the file on the first
        // getReadableDatabase or getWritableDatabase call.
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
        // IF EXISTS keeps the statement from failing when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENDA_ITEM);
        onCreate(db);
    }
}
