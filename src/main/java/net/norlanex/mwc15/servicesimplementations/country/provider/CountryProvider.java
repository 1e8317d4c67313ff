/*
 * Exposes the country table as a content provider. query routes a by-id URI and an all-rows URI to
 * a CountryDatabase created in onCreate. insert parses a JSON country with Gson and writes it with
 * replace-on-conflict, and delete removes rows by the caller's selection. Both insert and delete
 * open their own CountryOpenHelper, close the database afterwards and notify observers; update
 * throws and getType throws for every URI.
 */
package net.norlanex.mwc15.servicesimplementations.country.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import net.norlanex.mwc15.entityobjects.Country;

public class CountryProvider extends ContentProvider {



    /**
     * Public constants.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider";

    public static final String SUBSET_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.country.provider";
    public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.country.provider";

    public static final Uri COUNTRY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/country");

    /**
     * Static constants.
     */
    private static final int GET_COUNTRY_BY_ID = 0;
    private static final int GET_ALL_COUNTRIES = 1;



    private static final UriMatcher sURIMatcher = buildUriMatcher();


    /**
     * The database holding the countries.
     */
    private CountryDatabase mCountryDatabase;




    /**
     * Builds up a UriMatcher for country lookups.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // # matches only digits, so getCountryById/34 routes to GET_COUNTRY_BY_ID while
        // getCountryById/abc falls to NO_MATCH.
        matcher.addURI(AUTHORITY, "getCountryById/#", GET_COUNTRY_BY_ID);
        matcher.addURI(AUTHORITY, "getAllCountries/", GET_ALL_COUNTRIES);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mCountryDatabase = new CountryDatabase(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // The caller's projection, selection, arguments and sort order are not used, because each
        // route fixes its own columns. A URI that matches neither pattern raises
        // IllegalArgumentException.
        switch (sURIMatcher.match(uri)) {
            case GET_COUNTRY_BY_ID:
                cursor = getCountryById(uri);
                break;
            case GET_ALL_COUNTRIES:
                cursor = getAllCountries(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }


    private Cursor getCountryById(Uri uri) {
        // For .../getCountryById/34 the last segment "34" becomes the _id looked up. Only the name
        // column comes back, and an unknown id yields a null cursor.
        String countryId = uri.getLastPathSegment();
        String[] columns = {"name"};
        return mCountryDatabase.getCountryById(countryId, columns);
    }

    private Cursor getAllCountries(Uri uri) {
       String[] columns = {"_id", "name",  };
       return mCountryDatabase.getAllCountries(columns);
    }








    /* USELESS METHODS --- BEGIN */

    @Override
    public String getType(Uri uri) {
        // No case is listed, so every URI reaches default and getType throws
        // IllegalArgumentException.
        switch (sURIMatcher.match(uri)){
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /* USELESS METHODS --- END */




    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The whole country arrives as a JSON string under the "json" key, and the cast expects
        // that entry to be a String.
        String jsonCountry = (String) values.get("json");
        Country country = createCountry(jsonCountry);
        return insertCountry(uri, country);
    }

    private Country createCountry(String jsonCountry) {
        Gson gson = new Gson();
        Country mCountry = gson.fromJson(jsonCountry, Country.class);



        return mCountry;
    }


    private Uri insertCountry(Uri uri, Country country){
        ContentValues values;
        Uri uriRetorn = null;
        CountryOpenHelper countryHelper = new CountryOpenHelper(getContext());
        SQLiteDatabase countryDB = countryHelper.getWritableDatabase();
        values = createCountryValues(country);
        countryDB.beginTransaction();
        long rowID;
        try{
            // With CONFLICT_REPLACE, a second insert with the same _id replaces the stored row
            // instead of failing. On error the call returns -1.
            rowID = countryDB.insertWithOnConflict("country", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            countryDB.setTransactionSuccessful();
        }
        finally {
            // If the insert threw, setTransactionSuccessful never ran and endTransaction rolls the
            // insert back. The database is closed either way.
            countryDB.endTransaction();
            countryDB.close();
        }
        // Only a positive row id counts as success. A -1 from a failed insert, and also 0, take
        // the logging branch and the method returns null.
        if(rowID > 0){
            uriRetorn = ContentUris.withAppendedId(COUNTRY_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uriRetorn, null);
        } else {
            Log.e("The country with id".concat(Long.toString(country.getId())), " has thrown an error");
        }
        return uriRetorn;
    }

    private ContentValues createCountryValues(Country country) {

        ContentValues values = new ContentValues();
        values.put("_id", country.getId());
        values.put("name", country.getName());


        return values;
    }





    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowDeleted =0;
        CountryOpenHelper countryHelper = new CountryOpenHelper(getContext());
        SQLiteDatabase countryDB = countryHelper.getWritableDatabase();
        countryDB.beginTransaction();
        try{
            // A null selection deletes every row of the table.
            rowDeleted = countryDB.delete("country", selection, selectionArgs );
            countryDB.setTransactionSuccessful();
        }
        finally {
            countryDB.endTransaction();
            countryDB.close();
        }

        // The passed uri is notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }
}
