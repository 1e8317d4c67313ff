/*
 * Exposes the FTS searches as a read-only ContentProvider. A static UriMatcher maps four
 * omnisearch paths and an optimize path under AUTHORITY to integer codes, and query dispatches
 * each code to the matching FTSDatabase method, whose instance is created once in onCreate. Search
 * URIs take the pattern as selectionArgs[0], while the optimize URI takes no arguments and yields
 * a null cursor. update and delete throw, insert stores nothing, and getType answers only for the
 * four search URIs.
 */
package net.norlanex.mwc15.servicesimplementations.fts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class FTSProvider extends ContentProvider {

    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.fts.provider.FTSProvider";
    public static final String WORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.fts.provider";
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.fts.provider";

    private static final int SEARCH_EXHIBITORS = 0;
    private static final int SEARCH_SESSION = 1;
    private static final int SEARCH_SPEAKER = 2;
    private static final int SEARCH_POI = 3;
    private static final int OPTMIZE_FTS = 4;

    /**
     * Built once when the class loads, from the value AUTHORITY holds at that moment.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    private FTSDatabase mCommon;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "exhibitorOmnisearch",
                SEARCH_EXHIBITORS);
        matcher.addURI(AUTHORITY, "sessionOmnisearch/", SEARCH_SESSION);
        matcher.addURI(AUTHORITY, "speakerOmnisearch/", SEARCH_SPEAKER);
        matcher.addURI(AUTHORITY, "poiOmnisearch/", SEARCH_POI);
        matcher.addURI(AUTHORITY, "optimizeFTS/", OPTMIZE_FTS);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mCommon = new FTSDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sURIMatcher.match(uri)) {
            case SEARCH_EXHIBITORS:
                // A null selectionArgs is rejected with IllegalArgumentException; only element 0
                // is read, so an empty array fails instead with ArrayIndexOutOfBoundsException.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                // Returns null when nothing matches, because FTSDatabase closes empty cursors.
                cursor = searchExhibitors(
                        selectionArgs[0]);
                break;
            case SEARCH_SESSION:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchSessions(
                        selectionArgs[0]);
                break;
            case SEARCH_SPEAKER:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchSpeakers(
                        selectionArgs[0]);
                break;
            case SEARCH_POI:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchPois(
                        selectionArgs[0]);
                break;

            case OPTMIZE_FTS:
                cursor = optimizeFts();
                break;
            default:
                // A URI that matches no registered path is rejected rather than answered with an
                // empty cursor.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor searchExhibitors(String pattern) {
        // Only the exhibitor pattern is lower-cased, using the default locale, before it reaches
        // FTSDatabase; session, speaker and POI patterns pass through unchanged.
        return mCommon.searchExhibitors(
                pattern.toLowerCase());
    }

    private Cursor searchSessions(String pattern) {
        return mCommon.searchSession(pattern);
    }

    private Cursor searchSpeakers(String pattern) {
        return mCommon.searchSpeaker(pattern);
    }

    private Cursor searchPois(String pattern) {
        return mCommon.searchPoi(pattern);
    }

    private Cursor optimizeFts() {
        return mCommon.optimizeFts();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // All four search codes report the directory MIME type, while the optimize code and
        // unknown URIs throw IllegalArgumentException.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_EXHIBITORS:
            case SEARCH_SESSION:
            case SEARCH_SPEAKER:
            case SEARCH_POI:
                return WORDS_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }
}
