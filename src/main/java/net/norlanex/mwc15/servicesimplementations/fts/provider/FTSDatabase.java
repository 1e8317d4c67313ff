/*
 * Runs SQLite full-text searches over the FTS virtual table, whose rows carry an entity type, an
 * entity id, a weight and a value column searched with MATCH. Each search joins that table to the
 * exhibitor, session, speaker or poi table to fetch display names. Each public method only
 * delegates to a private query method, which normalises the pattern, binds it as a prefix MATCH
 * and returns a cursor already on its first row, or null when there are no rows. All queries open
 * the database through the one FTSOpenHelper this class owns.
 */
package net.norlanex.mwc15.servicesimplementations.fts.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FTSDatabase {

    private final FTSOpenHelper ftsOpenHelper;

	public FTSDatabase(Context context) {
		ftsOpenHelper = new FTSOpenHelper(context);
	}

	public Cursor searchExhibitors(String pattern) {
		return querySearchExhibitors(pattern);
	}

	public Cursor searchSession(String pattern) {
		return querySearchSession(pattern);
	}

	public Cursor searchSpeaker(String pattern) {
		return querySearchSpeaker(pattern);
	}

	public Cursor searchPoi(String pattern) {
		return querySearchPoi(pattern);
	}

	public Cursor optimizeFts() {
		return queryOptimizeFts();
	}

	private Cursor querySearchExhibitors(String pattern) {
		// Hyphens become spaces before matching, so "wi-fi " becomes "wi fi" and is bound as "wi
		// fi*"; under FTS query syntax both terms must then match, the last one as a prefix.
		pattern= pattern.replace("-", " ").trim();
		Cursor cursor = null;
		// Only FTS rows of exhibitor type are kept; DISTINCT collapses id/name pairs that GROUP BY
		// leaves once per weight, and the rows are ordered by weight, then by case-insensitive
		// name, capped at four.
		String query = "SELECT DISTINCT f." + FTSOpenHelper.FTS_KEY_ENTITY_ID
				+ ", e." + FTSOpenHelper.E_KEY_NAME + " FROM "
				+ FTSOpenHelper.FTS_VIRTUAL_TABLE + " f INNER JOIN "
				+ FTSOpenHelper.TABLE_EXHIBITORS + " e ON f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + " = e._id"
				+ " WHERE " + FTSOpenHelper.FTS_KEY_ENTITY + " = '" + FTSOpenHelper.EXHIBITOR_ENTITY
				+ "' AND " + FTSOpenHelper.FTS_KEY_VALUE + " MATCH ?"
				+ " GROUP BY f." + FTSOpenHelper.FTS_KEY_WEIGHT + ", f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + ", e." + FTSOpenHelper.E_KEY_NAME + " ORDER BY f."
				+ FTSOpenHelper.FTS_KEY_WEIGHT + ", e." + FTSOpenHelper.E_KEY_NAME + " COLLATE NOCASE "
                + " LIMIT 4";
		SQLiteDatabase db = ftsOpenHelper.getReadableDatabase();
		// The pattern is bound as a parameter rather than concatenated, and the appended * makes
		// MATCH a prefix search.
		Cursor c = db.rawQuery(query, new String[]{pattern + "*"});
		// Empty results are closed here and reported as null, so a non-null return always has a
		// current row; the caller then owns the cursor and must close it.
		if (c == null) {
			cursor = null;
		} else if (!c.moveToFirst()) {
			c.close();
			cursor = null;
		} else {
			cursor = c;
		}
        return cursor;
	}

	private Cursor querySearchSession(String pattern) {
		pattern= pattern.replace("-", " ").trim();
		Cursor cursor = null;
		String query = "SELECT DISTINCT f." + FTSOpenHelper.FTS_KEY_ENTITY_ID
				+ ", s.name FROM "
				+ FTSOpenHelper.FTS_VIRTUAL_TABLE + " f INNER JOIN "
				+ FTSOpenHelper.TABLE_SESSIONS + " s ON f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + " = s._id"
				+ " WHERE " + FTSOpenHelper.FTS_KEY_ENTITY + " = '" + FTSOpenHelper.SESSION_ENTITY
				+ "' AND " + FTSOpenHelper.FTS_KEY_VALUE + " MATCH ?"
				+ " GROUP BY f." + FTSOpenHelper.FTS_KEY_WEIGHT + ", f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + ", s.name ORDER BY f."
				+ FTSOpenHelper.FTS_KEY_WEIGHT + ", s.name COLLATE NOCASE "
                + " LIMIT 4";
		SQLiteDatabase db = ftsOpenHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[]{pattern + "*"});
		if (c == null) {
			cursor = null;
		} else if (!c.moveToFirst()) {
			c.close();
			cursor = null;
		} else {
			cursor = c;
		}
        return cursor;
	}

	private Cursor querySearchSpeaker(String pattern) {
		pattern= pattern.replace("-", " ").trim();
		Cursor cursor = null;
		// Speakers are matched against the literal table speaker and entity value 'speaker', and
		// return first and last names as separate columns, ordered after weight by first name,
		// then by last name, both case-insensitively.
		String query = "SELECT DISTINCT f." + FTSOpenHelper.FTS_KEY_ENTITY_ID
				+ ", s.firstNames, s.lastNames"
                +" FROM " + FTSOpenHelper.FTS_VIRTUAL_TABLE + " f INNER JOIN "
				+ "speaker s ON f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + " = s._id"
				+ " WHERE " + FTSOpenHelper.FTS_KEY_ENTITY + " = 'speaker"
				+ "' AND f." + FTSOpenHelper.FTS_KEY_VALUE + " MATCH ?"
				+ " GROUP BY f." + FTSOpenHelper.FTS_KEY_WEIGHT + ", f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + ", s.firstNames, s.lastNames"
                + " ORDER BY f." + FTSOpenHelper.FTS_KEY_WEIGHT
                + ", s.firstNames COLLATE NOCASE , s.lastNames COLLATE NOCASE " + " LIMIT 4";
		SQLiteDatabase db = ftsOpenHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[]{pattern + "*"});
		if (c == null) {
			cursor = null;
		} else if (!c.moveToFirst()) {
			c.close();
			cursor = null;
		} else {
			cursor = c;
		}
        return cursor;
	}

	private Cursor querySearchPoi(String pattern) {
		pattern= pattern.replace("-", " ").trim();
		Cursor cursor = null;
		// Unlike the other three searches, this query has no LIMIT, so every matching POI is
		// returned.
		String query = "SELECT DISTINCT f." + FTSOpenHelper.FTS_KEY_ENTITY_ID
				+ ", p.name FROM "
				+ FTSOpenHelper.FTS_VIRTUAL_TABLE + " f INNER JOIN "
				+ "poi p ON f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + " = p._id"
				+ " WHERE " + FTSOpenHelper.FTS_KEY_ENTITY + " = 'poi"
				+ "' AND f." + FTSOpenHelper.FTS_KEY_VALUE + " MATCH ?"
				+ " GROUP BY f." + FTSOpenHelper.FTS_KEY_WEIGHT + ", f."
				+ FTSOpenHelper.FTS_KEY_ENTITY_ID + ", p.name ORDER BY f."
				+ FTSOpenHelper.FTS_KEY_WEIGHT + ", p.name COLLATE NOCASE ";
		SQLiteDatabase db = ftsOpenHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[]{pattern + "*"});
		if (c == null) {
			cursor = null;
		} else if (!c.moveToFirst()) {
			c.close();
			cursor = null;
		} else {
			cursor = c;
		}
        return cursor;
	}

	private Cursor queryOptimizeFts() {
		// SQLite's FTS optimize() function merges the virtual table's index segments, and it is
		// invoked here through a SELECT that reads a single row.
		String query = "SELECT " + "optimize(" + FTSOpenHelper.FTS_VIRTUAL_TABLE
				+ ")" + " FROM " + FTSOpenHelper.FTS_VIRTUAL_TABLE + " LIMIT 1 ";
		SQLiteDatabase db = ftsOpenHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		// moveToFirst makes the statement actually step, which is when optimize runs; the cursor
		// is then closed and null returned, so callers receive no rows.
		c.moveToFirst();
		c.close();
		return null;
	}
}
