package net.norlanex.mwc15.servicesimplementations.asset.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens database.db at DATABASE_VERSION. A file on disk with an older version runs onUpgrade,
 * which discards the asset table.
 */
public class AssetOpenHelper extends SQLiteOpenHelper {

    // The Logcat filter
    private static final String TAG = "MWCDatabase";

    // The database version
    private static final int DATABASE_VERSION = 2;

    // On upgrade the data is simply discarded and the table created again
    private static final String DATABASE_NAME = "database.db";

    private SQLiteDatabase mDatabase;
    private final Context mHelperContext;

    // The TABLE asset
    public static final String TABLE_ASSET = "asset";

    // Column names for the asset
    public static final String A_KEY_EXHIBITOR = "exhibitor";
    public static final String A_KEY_FILETYPE = "fileType";
    public static final String A_KEY_HEIGHT = "height";
    public static final String A_KEY_ID = "_id";
    public static final String A_KEY_MIMETYPE = "mimeType";
    public static final String A_KEY_NAME = "name";
    public static final String A_KEY_SIZE = "size";
    public static final String A_KEY_URL = "url";
    public static final String A_KEY_WIDTH = "width";

    public AssetOpenHelper(Context context) {
        // A null Cursor Factory means the default Cursor is used
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged as a warning because every stored asset is lost on any version change.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The table is dropped before onCreate runs, so onCreate always starts with no asset
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSET);
        onCreate(db);
    }

}
