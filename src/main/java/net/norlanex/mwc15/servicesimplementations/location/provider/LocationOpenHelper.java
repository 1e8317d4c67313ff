/*
 * Defines the SQLite file name, its schema version and the column names of the location table, and
 * plugs into Android's open-helper lifecycle. The column constants are the keys LocationProvider
 * uses when it turns a Location into ContentValues. onCreate only stores the database handle it is
 * given in mDatabase. onUpgrade drops the location table and then calls onCreate with the same
 * handle.
 */
package net.norlanex.mwc15.servicesimplementations.location.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocationOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "MWCDatabase";
    private SQLiteDatabase mDatabase;

    private static final String DATABASE_NAME = "database.db"; //$NON-NLS-1$
    /**
     * SQLiteOpenHelper compares this with the version stored in the file when it opens it; a file
     * at a lower version, such as 1, triggers onUpgrade with oldVersion 1 and newVersion 2.
     */
    private static final int DATABASE_VERSION = 2;
    private final Context mHelperContext;

    public static final String TABLE_LOCATION = "location"; //$NON-NLS-1$
    public static final String L_KEY_ID = "_id"; //$NON-NLS-1$
    public static final String L_KEY_NAME = "name"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSMAP = "mapPosMap"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSVECTORS = "mapPosVectors"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSVECTORSBIG = "mapPosVectorsBig"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSVECTORSFORMAT = "mapPosVectorsFormat"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSCOLOUR = "mapPosColour"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSLABELCOLOUR = "mapPosLabelColour"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSLABEL = "mapPosLabel"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSROTATION = "mapPosRotation"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSTEXTBOUNDINGBOX = "mapPosTextBoundingBox"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSTYPE = "mapPosType"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSVERSION = "mapPosVersion"; //$NON-NLS-1$
    public static final String L_KEY_MAPPOSZINDEX = "mapPosZIndex"; //$NON-NLS-1$
    public static final String L_KEY_IDHALL = "idhall"; //$NON-NLS-1$
    public static final String L_KEY_IDSTAND = "idStand"; //$NON-NLS-1$



    public LocationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mHelperContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDatabase = db;
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is not there, so the upgrade path
		// runs on any older file.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
		this.onCreate(db);
	}
}
