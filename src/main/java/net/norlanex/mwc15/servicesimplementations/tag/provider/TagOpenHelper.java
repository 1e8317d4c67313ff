/*
 * Opens the SQLite file "database.db" at schema version 2 and holds the tag table's column names,
 * which the provider writes. onCreate only keeps the database it is given in mDatabase. On a
 * version change, onUpgrade logs a warning, drops the tag table and runs onCreate again.
 */
package net.norlanex.mwc15.servicesimplementations.tag.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TagOpenHelper extends SQLiteOpenHelper {

    public static final String TABLE_TAG = "tag";

    /**
     * TagProvider uses these column keys when it builds ContentValues, so changing one changes
     * which column an insert writes.
     */
    public static final String T_KEY_ID = "_id";
    public static final String T_KEY_LABEL = "label";
    public static final String T_KEY_ISROOTPARENT = "isRootParent";
    public static final String T_KEY_NOCHILDREN = "noChildren";
    public static final String T_KEY_PARENT = "parent";
    public static final String T_KEY_ISARCHIVED = "isArchived";
    public static final String T_KEY_SPONSORCAMPAIGN = "sponsorCampaign";
    public static final String T_KEY_ENTITYBITMASK = "entityBitMask";
    public static final String T_KEY_PATH = "path";

    private static final String TAG = "MWCDatabase";

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an older stored file, which discards
     * every stored tag.
     */
    private static final int DATABASE_VERSION = 2;


    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;


    public TagOpenHelper(Context context) {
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
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG);
        onCreate(db);
    }


}
