/*
 * Defines the SQLite database file, its version and the table and column names for products, and
 * manages the file's lifecycle through SQLiteOpenHelper. The column constants are shared by the
 * query code and the cursor-reading code, so each column is looked up by the same name everywhere
 * it is used. When the version changes, the upgrade step drops the five product tables and then
 * calls onCreate.
 */
package net.norlanex.mwc15.servicesimplementations.products.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProductOpenHelper extends SQLiteOpenHelper {

    /**
     * Log tag used for the upgrade warning.
     */
    private static final String TAG = "MWCDatabase";

    // Version Control Note: Increment database version if the format or content of the database's
    // contents changes, triggering onUpgrade().
    private static final int DATABASE_VERSION = 2;
    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file when it opens
     * it, and calls onUpgrade when the constant is higher; for example, a file at version 1 opened
     * with 2 triggers an upgrade.
     */
    private static final String DATABASE_NAME = "database.db";

    // Product Tables
    public static final String TABLE_PRODUCT = "product";
    public static final String TABLE_PRODUCT_DOWNLOADABLE = "product_downloadable";
    public static final String TABLE_PRODUCT_TAG = "product_tag";
    public static final String TABLE_PRODUCT_EXHIBITOR = "product_exhibitor";
    public static final String TABLE_PRODUCT_IMAGE = "product_image";

    /**
     * Columns of the reference tables: ownerId is matched against the owner's id in
     * ProductDatabase, relatedId is read as the referenced record's id, and seqNo sorts image
     * rows.
     */
    public static final String PSE_KEY_ID = "_id";
    public static final String PSE_KEY_OWNER_ID = "ownerId";
    public static final String PSE_KEY_RELATEDID = "relatedId";
    public static final String PSE_KEY_SEQNO = "seqNo";

    // The columns (fields)
    public static final String P_KEY_ID = "_id";
    /**
     * Product column names; each must equal the stored column name, because cursor reads resolve
     * them with getColumnIndex.
     */
    public static final String P_KEY_NAME = "name";
    public static final String P_KEY_CONTACTTELEPHONE = "contactTelephone";
    public static final String P_KEY_CONTACTTELEPHONE2 = "contactTelephone2";
    public static final String P_KEY_CONTACTYOUTUBEURL = "contactYoutubeUrl";
    public static final String P_KEY_CONTACTTWITTER = "contactTwitter";
    public static final String P_KEY_CONTACTLINKEDIN = "contactLinkedIn";
    public static final String P_KEY_CONTACTFAX = "contactFax";
    public static final String P_KEY_CONTACTEMAIL = "contactEmail";
    public static final String P_KEY_CONTACTFACEBOOK = "contactFacebook";
    public static final String P_KEY_CONTACTWWW = "contactWww";
    public static final String P_KEY_CONTACTBLOGURL = "contactBlogUrl";
    public static final String P_KEY_MAINIMAGE = "mainImage";
    public static final String P_KEY_MAINIMAGEURL = "mainImageUrl";
    public static final String P_KEY_FULLDESCRIPTION = "fullDescription";
    public static final String P_KEY_CUSTOMFIELD1 = "customField1";
    public static final String P_KEY_CUSTOMFIELD2 = "customField2";
    public static final String P_KEY_CUSTOMFIELD3 = "customField3";
    public static final String P_KEY_CUSTOMFIELD4 = "customField4";
    public static final String P_KEY_CUSTOMFIELD5 = "customField5";
    public static final String P_KEY_SHAREURL = "shareUrl";
    public static final String P_KEY_EXHIBITORID = "exhibitorId";

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;


    /**
     * A null cursor factory means SQLite's default cursors; the file itself is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public ProductOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    /**
     * SQLiteOpenHelper calls this when the file is first created; here it keeps the handle in
     * mDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Discards all product data instead of migrating it: each table is dropped only if present, so
     * a missing table is not an error, and onCreate then runs on the same handle.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The warning records the old and new version numbers before any table is dropped.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_DOWNLOADABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_EXHIBITOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_IMAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_TAG);
        onCreate(db);
    }
}
