/*
 * Opens the local SQLite file database.db at schema version 2 and provides the table and column
 * name constants that the query code builds its SQL from. SQLiteOpenHelper calls onCreate when the
 * file has no schema yet, and calls onUpgrade when the stored version is lower than 2. onUpgrade
 * drops the five visitor tables and then calls onCreate. onCreate runs no SQL; it only stores the
 * database handle in mDatabase.
 */
package net.norlanex.mwc15.servicesimplementations.visitor.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This creates/opens the database.
 */
public class VisitorOpenHelper extends SQLiteOpenHelper {
    /**
     * Column names of the visitor table; the row id uses _id, the name that Android's
     * CursorAdapter requires.
     */
    public static final String V_KEY_ID = "_id";
    public static final String V_KEY_FIRSTNAMES = "firstNames";
    public static final String V_KEY_LASTNAMES = "lastNames";
    public static final String V_KEY_ADDRESS = "address";
    public static final String V_KEY_TOWN = "town";
    public static final String V_KEY_COUNTY = "county";
    public static final String V_KEY_POSTCODE = "postcode";
    public static final String V_KEY_COUNTRY_ID = "countryId";
    public static final String V_KEY_EXHIBITOR_ID = "exhibitorId";
    public static final String V_KEY_CREATED_DATE = "createdDate";
    public static final String V_KEY_MODIFIED_DATE = "modifiedDate";
    public static final String V_KEY_COMPANYNAME = "companyName";
    public static final String V_KEY_JOBTITLE = "jobTitle";
    public static final String V_KEY_WEBSITE = "website";
    public static final String V_KEY_TWITTER = "twitter";
    public static final String V_KEY_BADGEID = "badgeId";
    public static final String V_KEY_GENIECONNECTID = "genieConnectId";
    public static final String V_KEY_ID_LINKEDIN = "idLinkedIn";
    public static final String V_KEY_BONAEVENT_ID = "bonaEventId";
    public static final String V_KEY_LOGIN = "login";
    public static final String V_KEY_PASSWORD = "password";
    public static final String V_KEY_PHOTO_VALIDATION_STATUS = "photoValidationStatus";
    public static final String V_KEY_VISITORGROUP_ID = "visitorGroupId";
    public static final String V_KEY_REGSTATUS = "regStatus";
    public static final String V_KEY_CHECKINDATE = "checkInDate";
    public static final String V_KEY_FASTTRACK = "fastTrack";
    public static final String V_KEY_TECHNICALSEMINARS = "technicalSeminars";
    public static final String V_KEY_PASSTYPE = "passType";
    public static final String V_KEY_REASONFORATTENDING = "reasonForAttending";
    public static final String V_KEY_MERCHANTID = "merchantId";
    public static final String V_KEY_PHONE = "phone";
    public static final String V_KEY_BIOGRAPHY = "biography";
    public static final String V_KEY_FREE2 = "free2";
    public static final String V_KEY_TOKENLINKEDIN = "tokenLinkedIn";
    public static final String V_KEY_PHOTO_URL = "photoUrl";
    public static final String V_KEY_UPDATES = "updates";
    public static final String V_KEY_NETWORKING_ENABLED = "networkingEnabled";
    public static final String V_KEY_MARK_AS_DELETED = "markAsDeleted";
    public static final String V_KEY_LOCALIZADOR = "localizador";

    /**
     * The skills table links to its visitor through visitorId, not ownerId.
     */
    public static final String TABLE_VISITOR_SKILLS = "visitor_skills";
    public static final String VSE_SKILL_KEY_ID = "_id";
    public static final String VSE_KEY_SEQNO = "seqNo";
    public static final String VSE_SKILL_KEY_NAME = "name";
    public static final String VSE_SKILL_KEY_VISITORID = "visitorId";

    public static final String TABLE_VISITOR = "visitor";
    public static final String TABLE_VISITOR_INTERESTS = "visitor_interest";
    public static final String TABLE_VISITOR_ROLES = "visitor_visitor_role";
    public static final String TABLE_VISITOR_ATTENDING_DAY = "visitor_attending_day";

    /**
     * Columns shared by the interest, role and attending-day tables, which VisitorDatabase filters
     * on ownerId.
     */
    public static final String VSE_KEY_ID = "_id";
    public static final String VSE_KEY_OWNERID = "ownerId";

    /**
     * Column of visitor_visitor_relation_attributes that is matched against a visitor's _id.
     */
    public static final String VSE_KEY_RELATEDID = "relatedId";

    private static final String TAG = "MWCDatabase";

    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this number makes the next open call onUpgrade, which drops the visitor tables and
     * their data.
     */
    private static final int DATABASE_VERSION = 2;

    private final Context mHelperContext;
    private SQLiteDatabase mDatabase;

    public VisitorOpenHelper(Context context) {
        // A null factory selects the default cursor factory, and the file is not opened until
        // getReadableDatabase or getWritableDatabase is first called.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created, inside the transaction that SQLiteOpenHelper
        // opens for it.
        mDatabase = db;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // IF EXISTS keeps each drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR_SKILLS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR_ATTENDING_DAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR_INTERESTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VISITOR_ROLES);

        // Calling onCreate afterwards sends the upgraded file down the same path as a newly
        // created one.
        onCreate(db);
    }
}
