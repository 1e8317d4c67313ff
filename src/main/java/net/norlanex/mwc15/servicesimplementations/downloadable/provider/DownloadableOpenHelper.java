/*
 * Opens the SQLite file database.db at version 2 and publishes the downloadable table name and its
 * column names. The database, provider and service classes all use these constants for queries,
 * inserts and cursor reads, so the names must stay the same in every one of them.
 */
package net.norlanex.mwc15.servicesimplementations.downloadable.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadableOpenHelper extends SQLiteOpenHelper {

    /**
     * Variables to document structure.
     */
    private static final String DATABASE_NAME = "database.db";
    private static final int DATABASE_VERSION = 2;
    private static final String TAG = "MWCDatabase";



    public static final String TABLE_DOWNLOADABLE = "downloadable";

    /**
     * _id is the key that the id lookup matches on and that CONFLICT_REPLACE inserts compare when
     * deciding to overwrite a row.
     */
    public static final String D_KEY_ID = "_id";
    public static final String D_KEY_NAME = "name";
    public static final String D_KEY_DOWNLOADURL = "downloadUrl";
    public static final String D_KEY_MD5HASH = "md5Hash";
    public static final String D_KEY_FULLDESCRIPTION = "fullDescription";
    public static final String D_KEY_THUMBNAILURL = "thumbnailUrl";
    public static final String D_KEY_MIMETYPE = "mimeType";
    public static final String D_KEY_FILETYPE = "fileType";
    public static final String D_KEY_ASSOSIATEDDATAFILE = "assosiatedDataFile";
    public static final String D_KEY_SIZE = "size";
    public static final String D_KEY_THUMBNAIL = "thumbnail";
    public static final String D_KEY_FILENAME = "fileName";
    public static final String D_KEY_EXHIBITOR = "exhibitor";
    public static final String D_KEY_PERMISSIONGROUP = "permissionGroup";



    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    public DownloadableOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate only keeps the given database handle in mDatabase and runs no SQL.
        mDatabase = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the stored version is older, e.g. a version 1 file opened at version 2, the
        // downloadable table is dropped and onCreate runs again, so all of its rows are lost.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADABLE);
        onCreate(db);
    }
}
