/*
 * Exposes location rows through a ContentProvider. insert takes a JSON string under the "json" key
 * and parses it with Gson into a Location. It maps the Location's getters onto the column names
 * from LocationOpenHelper and writes the row in a transaction, replacing on conflict. delete
 * removes the rows that match the caller's selection. Both open a new LocationOpenHelper on each
 * call, close the database when done and then notify content observers; query returns null and
 * update throws.
 */
package net.norlanex.mwc15.servicesimplementations.location.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Location;

public class LocationProvider extends ContentProvider {

	// The authority is the symbolic name for the provider class
	public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.location."
            + "provider.LocationProvider";

	// Create the constant to contain the definition specific mime type
	public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex."
            + "mwc15.servicesimplementations.location.provider";

	// Create the constant to contain the dir mime type
	public static final String SUBSET_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15."
            + "servicesimplementations.location.provider";

	// Create and initialize a UriMatcher object.
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	private LocationDatabase mLocationDatabase;

	public static final Uri LOCATION_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/location");

	/**
	 * No patterns are added, so match returns NO_MATCH for every URI and getType only ever reaches
	 * its default branch.
	 */
	private static UriMatcher buildUriMatcher() {
		final UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

		return matcher;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells Android the provider loaded; the helper does not open the database
		// file until a readable or writable database is requested.
		mLocationDatabase = new LocationDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		// A missing key yields null, Gson returns null for null input, and the getter calls in
		// createLocationValues then throw NullPointerException.
		String locationJson = (String) values.get("json");

		Location object = createLocation(locationJson);

		returnUri = insertLocation(uri, object);

		return returnUri;
	}

	private Location createLocation(String locationJson) {
		Gson gson = new Gson();

		//Parse the JSON back into a Location:
		return gson.fromJson(locationJson, Location.class);
	}

	/**
	 * Returns the new row's URI, or null when the insert reports no positive row id.
	 */
	private Uri insertLocation(Uri uri, Location object) {
		LocationOpenHelper locationOpenHelper = new LocationOpenHelper(
				this.getContext());
		SQLiteDatabase locationDB = locationOpenHelper.getWritableDatabase();
		ContentValues locationValues = createLocationValues(object);
		locationDB.beginTransaction();
		// Stays 0 only if insertWithOnConflict throws, and then the exception leaves through the
		// finally block and the check below is never reached.
		long rowId = 0;
		try {
			// CONFLICT_REPLACE deletes any row that clashes on a unique constraint before
			// inserting the new one; the call returns the new row id, or -1 on error.
			rowId = locationDB.insertWithOnConflict(
					LocationOpenHelper.TABLE_LOCATION, null, locationValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			locationDB.setTransactionSuccessful();
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran and rolls the insert
			// back otherwise; the database is closed either way.
			locationDB.endTransaction();
			locationDB.close();
		}
		Uri rowUri = null;
		// A -1 from a failed insert goes to the else branch and is logged with the Location's id,
		// and the caller receives null.
		if (rowId > 0) {
			rowUri = ContentUris.withAppendedId(LOCATION_CONTENT_URI, rowId);
			// Observers registered on the row URI, or on LOCATION_CONTENT_URI with descendants
			// enabled, are told of the change.
			getContext().getContentResolver().notifyChange(rowUri, null);
		} else {
			Log.e("The location with id".concat(Long.toString(object.getId())),
					" has thrown an error");
		}
		return rowUri;
	}

	/**
	 * Copies every Location field into a column named by a LocationOpenHelper constant, so
	 * renaming a constant changes the key written here.
	 */
	private ContentValues createLocationValues(Location object) {
		ContentValues values = new ContentValues();
		values.put(LocationOpenHelper.L_KEY_ID, object.getId());
		values.put(LocationOpenHelper.L_KEY_NAME, object.getName());
		values.put(LocationOpenHelper.L_KEY_MAPPOSMAP, object.getMapPosMap());
		values.put(LocationOpenHelper.L_KEY_MAPPOSVECTORS, object.getMapPosVectors());
		values.put(LocationOpenHelper.L_KEY_MAPPOSCOLOUR, object.getMapPosColour());
		values.put(LocationOpenHelper.L_KEY_MAPPOSLABELCOLOUR, object.getMapPosLabelColour());
		values.put(LocationOpenHelper.L_KEY_MAPPOSLABEL, object.getMapPosLabel());
		values.put(LocationOpenHelper.L_KEY_MAPPOSZINDEX, object.getMapPosZIndex());
		values.put(LocationOpenHelper.L_KEY_MAPPOSVERSION, object.getMapPosVersion());
		values.put(LocationOpenHelper.L_KEY_MAPPOSTYPE, object.getMapPosType());
		values.put(LocationOpenHelper.L_KEY_MAPPOSVECTORSFORMAT, object.getMapPosVectorsFormat());
		values.put(LocationOpenHelper.L_KEY_MAPPOSROTATION, object.getMapPosRotation());
		values.put(LocationOpenHelper.L_KEY_MAPPOSTEXTBOUNDINGBOX, object.getMapPosTextBoundingBox());
		values.put(LocationOpenHelper.L_KEY_MAPPOSVECTORSBIG, object.getMapPosVectorsBig());
		values.put(LocationOpenHelper.L_KEY_IDHALL, object.getIdHall());
		values.put(LocationOpenHelper.L_KEY_IDSTAND, object.getIdStand());
		return values;
	}

	@Override
	public String getType(Uri uri) {
		// Use the Uri Matcher to determine what kind of URI this is.
		final int match = sURIMatcher.match(uri);

		switch (match) {
			default: {
				throw new IllegalArgumentException("Unknown URL " + uri); //$NON-NLS-1$
			}
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		LocationOpenHelper locationOpenHelper = new LocationOpenHelper(
				this.getContext());
		SQLiteDatabase locationDB = locationOpenHelper.getWritableDatabase();
		locationDB.beginTransaction();
		try {
			// A null selection deletes every row in the table; the returned count is the number of
			// rows removed.
			rowsDeleted = locationDB.delete(LocationOpenHelper.TABLE_LOCATION, selection,
					selectionArgs);
			locationDB.setTransactionSuccessful();
		} finally {
			locationDB.endTransaction();
			locationDB.close();
		}
		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}
}
