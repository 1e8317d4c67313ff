/*
 * Names the permission-group table, the table linking it to visitor groups, and their columns, and
 * opens the database file through SQLiteOpenHelper; the provider and query classes build SQL and
 * ContentValues from these constants. onCreate only keeps the handle and runs no SQL, while an
 * upgrade drops both tables and calls onCreate again. The file name and version equal those of
 * PoiOpenHelper, so both helpers open one file.
 */
package net.norlanex.mwc15.servicesimplementations.permissionGroup.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PermissionGroupOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MWCDatabase";

    //TABLES PERMISSION GROUP
    public static final String TABLE_PERMISSION_GROUP = "permission_group";
    public static final String TABLE_PERMISSION_GROUP_VISITOR_GROUP = "permission_group_visitor_group";

    //PERMISSIONGROUP KEYS
    public static final String PG_KEY_ID = "_id";
    public static final String PG_KEY_NAME = "name";
    public static final String PG_KEY_ANONYMOUS_CAN_FAVOURITE = "anonymousCanFavourite";
    public static final String PG_KEY_ANONYMOUS_CAN_OPEN = "anonymousCanOpen";
    public static final String PG_KEY_ANONYMOUS_CAN_VIEW = "anonymousCanView";
    public static final String PG_KEY_PERMISSION_FAILURE_MESSAGE = "permissionFailureMessage";
    public static final String PG_KEY_EVERYONE_CAN_FAVOURITE = "everyoneCanFavourite";
    public static final String PG_KEY_EVERYONE_CAN_OPEN = "everyoneCanOpen";
    public static final String PG_KEY_EVERYONE_CAN_VIEW = "everyoneCanView";

    //PERMISSIONGROUPSUBENTITY KEYS
    public static final String PGSE_KEY_ID = "_id";
    /**
     * Holds the permission_group _id that the link row belongs to; the join and the provider's
     * delete both match on this column.
     */
    public static final String PGSE_KEY_OWNER_ID = "ownerId";
    /**
     * Holds the visitor group id that the hasPermission query filters on.
     */
    public static final String PGSE_KEY_RELATEDID = "relatedId";
    public static final String PGSE_KEY_SEQNO = "seqNo";
    public static final String PGSE_KEY_CAN_FAVOURITE = "canFavourite";
    public static final String PGSE_KEY_CAN_OPEN = "canOpen";
    public static final String PGSE_KEY_CAN_VIEW = "canView";


    /**
     * Opening a file stored with a lower version runs onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "database.db";





    private SQLiteDatabase mDatabase;
    private final Context mHelperContext;



    public PermissionGroupOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mHelperContext = context;
    }

    /**
     * The framework calls this when the file is first created, and onUpgrade calls it after
     * dropping tables; it only keeps the handle in mDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Drops only this helper's two tables; other tables in the shared file are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERMISSION_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERMISSION_GROUP_VISITOR_GROUP);
        onCreate(db);
    }
}
