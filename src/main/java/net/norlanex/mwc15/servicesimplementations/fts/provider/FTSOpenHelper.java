/*
 * Supplies the SQLite file "database.db" at schema version 2, together with the table, column and
 * entity-type names that FTSDatabase builds its queries from. onCreate creates no tables and only
 * keeps the database handle. onUpgrade drops only the FTS virtual table, then calls onCreate, and
 * leaves every other table in place.
 */
package net.norlanex.mwc15.servicesimplementations.fts.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FTSOpenHelper extends SQLiteOpenHelper {

	// The index names for our cursor
	public static final String FTS_KEY_ENTITY_ID = "entityId";
	public static final String FTS_KEY_WEIGHT = "weight";

	/**
	 * Columns of the FTS virtual table: entity holds a type string such as EXHIBITOR_ENTITY that
	 * the queries compare against, and value is the text column searched with MATCH.
	 */
	public static final String FTS_KEY_ENTITY = "entity";
	public static final String FTS_KEY_ATTR = "attribute";
	public static final String FTS_KEY_VALUE = "value";
	public static final String DATE_ATTR = "date";
	public static final String COMPANY_ATTR = "company";
	public static final String NAME_ATTR = "first_name";
	public static final String DESCRIPTION_ATTR = "description";

	// Names for the tables we'll use
	public static final String EXHIBITOR_ENTITY = "exhibitor";
	/**
	 * SESSION_ENTITY equals TABLE_SESSIONS and EXHIBITOR_ENTITY equals TABLE_EXHIBITORS, but the
	 * first of each pair is a value stored in the entity column, while the second is the table
	 * name joined against.
	 */
	public static final String SESSION_ENTITY = "session";
	public static final String FTS_VIRTUAL_TABLE = "FTS";
	public static final String TABLE_EXHIBITORS = "exhibitor";
	public static final String TABLE_SESSIONS = "session";


	// Names for the exhibitor columns

	public static final String E_KEY_ID = "id";
	public static final String E_KEY_NAME = "name";
	public static final String E_KEY_ADDRESS = "addressAddress1";
	public static final String E_KEY_DESCRIPTION = "fullDescription";
	//SESSIONS
	public static final String S_KEY_NAME = "first_name";
	public static final String S_KEY_ID = "id";
	public static final String S_KEY_SESSION = "session";
	public static final String S_KEY_DESCRIPTION = "description";

	private static String DB_PATH;

	private static final String TAG = "MWCDatabase";

	private static final String DATABASE_NAME = "database.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database file.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mHelperContext;

	private SQLiteDatabase mDatabase;

	public FTSOpenHelper(Context context) {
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
		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
		onCreate(db);
	}
}
