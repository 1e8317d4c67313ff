/*
 * SQLiteOpenHelper for the "database.db" file at schema version 2, and the source of the table and
 * column names the visitor group provider writes. SQLiteOpenHelper runs onCreate when the file is
 * first opened and onUpgrade when the stored version is lower than 2. The upgrade drops
 * visitor_group and then runs onCreate again.
 */
package net.norlanex.mwc15.servicesimplementations.visitorGroup.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class VisitorGroupOpenHelper extends SQLiteOpenHelper {

    /**
     * Comes from BaseColumns, so rows follow the usual _id convention that cursors and ContentUris
     * rely on.
     */
    public static final String VG_KEY_ID = BaseColumns._ID;
    public static final String VG_KEY_NAME = "name";
    public static final String VG_KEY_MEETINGCREDITS = "meetingCredits";
    public static final String VG_KEY_MESSAGECREDITS = "messageCredits";
    public static final String VG_KEY_MEETINGSTARGET = "meetingsTarget";
    public static final String VG_KEY_AUTO_ISDELETABLEMEETING = "autoIsDeletableMeeting";
    public static final String VG_KEY_AUTO_ACCEPTMEETING = "autoAcceptMeeting";

    public static final String TABLE_VISITORGROUP = "visitor_group";

    private static final String TAG = "MWCDatabase";
    private static final String DATABASE_NAME = "database.db";
    private static final int DATABASE_VERSION = 2;
    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    public VisitorGroupOpenHelper(Context context) {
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
        // IF EXISTS keeps the drop from failing when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITORGROUP);
        onCreate(db);
    }
}
