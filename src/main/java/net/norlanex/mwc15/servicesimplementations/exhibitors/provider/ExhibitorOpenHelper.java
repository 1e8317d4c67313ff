/*
 * Opens the SQLite file database.db at version 2 through SQLiteOpenHelper and publishes the table
 * and column names that query code concatenates into SQL. onCreate runs no SQL and only records
 * the database handle. onUpgrade, which SQLiteOpenHelper runs when the stored version is lower
 * than DATABASE_VERSION, drops the seven exhibitor tables named here and then calls onCreate.
 */
package net.norlanex.mwc15.servicesimplementations.exhibitors.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class ExhibitorOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "MWCDatabase";

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open of an existing
     * file, after which the file's stored version becomes the new value.
     */
    private static final int DATABASE_VERSION = 2;

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    public static final String TABLE_EXHIBITOR = "exhibitor";
    /**
     * The column name from BaseColumns. The query code also uses it as the key of location and tag
     * rows, as in l._id and t._id.
     */
    public static final String E_KEY_ID = BaseColumns._ID;
    public static final String E_KEY_ADDRESSADDRESS1 = "addressAddress1";
    public static final String E_KEY_ADDRESSADDRESS2 = "addressAddress2";
    public static final String E_KEY_ADDRESSADDRESS3 = "addressAddress3";
    public static final String E_KEY_ADDRESSCOUNTRY = "addressCountry";
    public static final String E_KEY_ADDRESSCOUNTY = "addressCounty";
    public static final String E_KEY_ADDRESSPOSTCODE = "addressPostCode";
    public static final String E_KEY_ADDRESSTOWN = "addressTown";
    public static final String E_KEY_BOOTHTYPE = "boothType";
    public static final String E_KEY_CONTACTBLOGURL = "contactBlogUrl";
    public static final String E_KEY_CONTACTEMAIL = "contactEmail";
    public static final String E_KEY_CONTACTFACEBOOK = "contactFacebook";
    public static final String E_KEY_CONTACTFAX = "contactFax";
    public static final String E_KEY_CONTACTLINKEDIN = "contactLinkedIn";
    public static final String E_KEY_CONTACTTELEPHONE = "contactTelephone";
    public static final String E_KEY_CONTACTTELEPHONE2 = "contactTelephone2";
    public static final String E_KEY_CONTACTTWITTER = "contactTwitter";
    public static final String E_KEY_CONTACTWWW = "contactWww";
    public static final String E_KEY_CONTACTYOUTUBEURL = "contactYoutubeUrl";
    public static final String E_KEY_CREATEDDATE = "createdDate";
    public static final String E_KEY_EGNAMESPACE = "egNamespace";
    public static final String E_KEY_FULLDESCRIPTION = "fullDescription";
    public static final String E_KEY_LOGINEMAILSENT = "loginEmailSent";
    public static final String E_KEY_LOGO = "logo";
    public static final String E_KEY_LOGOURL = "logoUrl";
    public static final String E_KEY_MODIFIEDDATE = "modifiedDate";
    public static final String E_KEY_NAME = "name";
    public static final String E_KEY_PARTNERAPP = "partnerApp";
    public static final String E_KEY_PARTNERAPPURL = "partnerAppUrl";
    public static final String E_KEY_SHAREURL = "shareUrl";
    public static final String E_KEY_FEATURED = "featured";
    /**
     * Holds the name NoteId, which is the alias the filtered exhibitor query gives to vera.note,
     * so a cursor column can be looked up by this name.
     */
    public static final String E_KEY_HASNOTES = "NoteId";

    public static final String TABLE_EXHIBITOR_SESSION = "exhibitor_session";
    public static final String ESE_KEY_ID = E_KEY_ID;
    /**
     * In link tables ownerId holds the exhibitor and relatedId the linked row. In
     * visitor_exhibitor_relation_attributes the query code reads the exhibitor id from relatedId
     * instead.
     */
    public static final String ESE_KEY_OWNERID = "ownerId";
    public static final String ESE_KEY_SEQNO = "seqNo";
    public static final String ESE_KEY_RELATEDID = "relatedId";

    public static final String TABLE_EXHIBITOR_LOCATION = "exhibitor_location";

    public static final String TABLE_EXHIBITOR_DOWNLOADABLE = "exhibitor_downloadable";

    public static final String TABLE_EXHIBITOR_PRODUCT = "exhibitor_product";

    public static final String TABLE_EXHIBITOR_VISITOR = "exhibitor_visitor";

    public static final String TABLE_EXHIBITOR_TAG = "exhibitor_tag";

    public static final String TABLE_EXHIBITOR_TYPE = "exhibitor_type";

    public ExhibitorOpenHelper(Context context) {
        // Passing a null CursorFactory selects the default cursor type; no file is opened until
        // the first getReadableDatabase or getWritableDatabase call.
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
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_DOWNLOADABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_TAG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXHIBITOR_TYPE);
        // onCreate here only stores db in mDatabase and runs no SQL.
        onCreate(db);
    }
}
