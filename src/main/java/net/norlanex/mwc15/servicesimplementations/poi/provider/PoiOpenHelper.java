/*
 * Names the poi and poi_tag tables and their columns and opens the database file through
 * SQLiteOpenHelper; PoiProvider builds its ContentValues from these constants. onCreate keeps the
 * handle without running SQL, and an upgrade drops both tables and calls onCreate again. The file
 * name and version equal those in PermissionGroupOpenHelper, so both helpers work on the same
 * file.
 */
package net.norlanex.mwc15.servicesimplementations.poi.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PoiOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MWCDatabase";

    //TABLES POI
    public static final String TABLE_POI = "poi";
    public static final String TABLE_POI_TAG = "poi_tag";

    //POI KEYS
    public static final String P_KEY_ID = "_id";
    public static final String P_KEY_NAME = "name";
    public static final String P_KEY_THUMB_URL = "thumbUrl";
    public static final String P_KEY_THUMB = "thumb";
    public static final String P_KEY_FULL_DESCRIPTION = "fullDescription";
    public static final String P_KEY_ADDRESS_ADDRESS1 = "addressAddress1";
    public static final String P_KEY_ADDRESS_ADDRESS2 = "addressAddress2";
    public static final String P_KEY_ADDRESS_ADDRESS3 = "addressAddress3";
    public static final String P_KEY_ADDRESS_TOWN = "addressTown";
    public static final String P_KEY_ADDRESS_COUNTY = "addressCounty";
    public static final String P_KEY_ADDRESS_COUNTRY = "addressCountry";
    public static final String P_KEY_ADDRESS_POSTCODE = "addressPostCode";
    public static final String P_KEY_CONTACT_EMAIL = "contactEmail";
    public static final String P_KEY_CONTACT_TELEPHONE = "contactTelephone";
    public static final String P_KEY_CONTACT_TELEPHONE2 = "contactTelephone2";
    public static final String P_KEY_CONTACT_FAX = "contactFax";
    public static final String P_KEY_CONTACT_WWW = "contactWww";
    public static final String P_KEY_CONTACT_FACEBOOK = "contactFacebook";
    public static final String P_KEY_CONTACT_TWITTER = "contactTwitter";
    public static final String P_KEY_CONTACT_LINKEDIN = "contactLinkedIn";
    public static final String P_KEY_CONTACT_YOUTUBE_URL= "contactYoutubeUrl";
    public static final String P_KEY_CONTACT_BLOG_URL = "contactBlogUrl";
    public static final String P_KEY_SHARE_URL = "shareUrl";

    //POISUBENTITY KEYS
    public static final String PSE_KEY_ID = "_id";
    /**
     * Holds the poi _id a tag row belongs to; PoiProvider deletes tag rows by matching this
     * column.
     */
    public static final String PSE_KEY_OWNER_ID = "ownerId";
    public static final String PSE_KEY_RELATEDID = "relatedId";
    public static final String PSE_KEY_SEQNO = "seqNo";


    /**
     * Opening a file stored at a lower version runs onUpgrade, which wipes both poi tables.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "database.db";

    private SQLiteDatabase mDatabase;
    private final Context mHelperContext;



    public PoiOpenHelper(Context context) {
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
     * Drops only poi and poi_tag; tables of other helpers in the shared file survive, while the
     * version number applies to the whole file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POI);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POI_TAG);
        onCreate(db);
    }
}
