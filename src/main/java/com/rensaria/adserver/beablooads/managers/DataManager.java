package com.rensaria.adserver.beablooads.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensaria.adserver.beablooads.constants.Database;
import com.rensaria.adserver.beablooads.models.Ad;
import com.rensaria.adserver.beablooads.models.TrackEvent;

import java.util.ArrayList;

/**
 * <p>
 * Data manager class that allows you to get and save the data to database.
 * </p>
 */
public class DataManager {

    /**
     * Shared database connection and its helper
     */
    private static SQLiteDatabase db;
    /**
     * Static, so every DataManager shares one connection. The helper is replaced on each
     * construction, but only the first instance opens the database.
     */
    private static DatabaseHelper helper;

    /**
     * Constructor for DataManager helper and the database
     *
     * @param context
     *            Is the context of the native app
     */
    public DataManager(Context context) {
        helper = new DatabaseHelper(context);
        if (db == null) {
            db = helper.getWritableDatabase();
        }
    }

    /**
     * Save an ad to database
     *
     * @param ad
     *            The ad object to save
     * @param organizationId
     *            The organizationId for the ad
     * @param locationId
     *            The locationId for the ad
     * @param apiKey
     *            The zoneKey for the ad
     */
    public void saveAd(Ad ad, String organizationId, String locationId, String apiKey) {
        // Any failure is dropped; the caller gets no sign that the row was not written.
        try {
            ContentValues cv = ad.getContentValues();
            cv.put("organizationId", organizationId);
            cv.put("locationId", locationId);
            cv.put("zoneId", apiKey);
            // When a row with the same unique key exists, it is replaced instead of the insert
            // failing.
            db.insertWithOnConflict("bb_ads_offline", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {

        }
    }

    /**
     * Save a track event to database
     *
     * @param trackEvent
     *            The TrackEvent to save
     * @param organizationId
     *            The organizationId
     * @param locationId
     *            The locationId
     */
    public void saveTrackEvent(TrackEvent trackEvent, String organizationId, String locationId) {
        try {
            ContentValues cv = trackEvent.getContentValues();
            cv.put("organizationId", organizationId);
            cv.put("locationId", locationId);
            db.insert("bb_events", null, cv);
        } catch (Exception e) {

        }
    }

    /**
     * Delete all offline ads from the database
     *
     * @param organizationId
     *            The organizationId of the ads to delete
     * @param locationId
     *            The locationId of the ads to delete
     * @param apiKey
     *            The zoneKey of the ads to delete
     */
    public void deleteAllOfflineAds(String organizationId, String locationId, String apiKey) {
        try {
            // Ids are compared exactly, so only rows of this organization, location and zone match.
            db.delete("bb_ads_offline", "organizationId = ? AND locationId = ? AND zoneId = ?",
                    new String[] { organizationId, locationId, apiKey });
        } catch (Exception e) {

        }
    }

    /**
     * Delete all track events before a date
     *
     * @param date
     *            The date in seconds
     * @param apiKey
     *            The zoneKey where events will be deleted
     * @param organizationId
     *            The organizationId where events will be deleted
     * @param locationId
     *            The locationId where events will be deleted
     */
    public void deleteTrackEvents(long date, String apiKey, String organizationId, String locationId) {
        try {
            // Same filter and cutoff as getAllTrackEvents, so the rows deleted are the ones that
            // were read and sent.
            db.delete("bb_events", "time <= ? AND zoneId = ? AND organizationId = ? AND locationId = ?",
                    new String[] { date + "", apiKey, organizationId, locationId });
        } catch (Exception e) {

        }
    }

    /**
     * Get offline ads
     *
     * @return The offline ads
     */
    public ArrayList<Ad> getOfflineAds(String organizationId, String locationId, String apiKey) {
        ArrayList<Ad> ads = new ArrayList<Ad>();
        Cursor cursor;
        try {
            cursor = db.query("bb_ads_offline", null, "organizationId = ? AND locationId = ? AND zoneId = ?",
                    new String[] { organizationId, locationId, apiKey }, null, null, "priority, position");
            if (cursor.moveToFirst()) {
                do {
                    ads.add(new Ad(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        // On failure the list is empty, never null, which callers rely on when they call size().
        return ads;
    }

    /**
     * Get all the events before a certain date
     *
     * @param date
     *            The date in seconds
     * @param apiKey
     *            The zoneKey to get events
     * @param organizationId
     *            The organizationId to get events
     * @param locationId
     *            The locationId to get events
     * @return List of events
     */
    public ArrayList<TrackEvent> getAllTrackEvents(long date, String apiKey, String organizationId, String locationId) {
        ArrayList<TrackEvent> events = new ArrayList<TrackEvent>();
        Cursor cursor;
        try {
            cursor = db.query("bb_events", null,
                    "time <= ? AND zoneId = ? AND organizationId = ? AND locationId = ?",
                    new String[] { date + "", apiKey, organizationId, locationId }, null, null, "time");
            if (cursor.moveToFirst()) {
                do {
                    events.add(new TrackEvent(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        return events;
    }

    /**
     * Database helper for SQLite manager
     *
     */
    public class DatabaseHelper extends SQLiteOpenHelper implements Database {

        public DatabaseHelper(Context context) {
            // Raising the version makes SQLite call onUpgrade with the old value on the next open.
            super(context, "ExampleMobileSDKDB", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            for (int i = 0; i < Queries.creates_tables.length; i++) {
                db.execSQL(Queries.creates_tables[i]);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cases have no break so that a version 1 database runs both steps in order, while
            // version 2 runs only the second.
            switch (oldVersion) {
            case 1:
                // upgrade from 1 to 2
                db.execSQL("ALTER TABLE bb_ads ADD COLUMN position INTEGER DEFAULT 0");
            case 2:
                for (int i = 0; i < Queries.upgrade_v2_to_v3.length; i++) {
                    db.execSQL(Queries.upgrade_v2_to_v3[i]);
                }
            }
        }

    }

}
