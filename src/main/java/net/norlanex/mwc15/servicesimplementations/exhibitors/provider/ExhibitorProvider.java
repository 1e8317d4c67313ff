/*
 * Serves exhibitor data to the app through content URIs, routing each one with a static UriMatcher
 * to a handler for reads, inserts or deletes. Reads go to an ExhibitorDatabase created in
 * onCreate. Writes open their own SQLite handle through an open helper, run one transaction and
 * close it. Inserting an exhibitor parses JSON with Gson, stores its six link lists in sub-tables
 * and then the exhibitor row, and then adds FTS rows that include product names and tag labels
 * fetched from ProductProvider and TagProvider. Deleting removes the link rows by ownerId, then
 * the exhibitor row, then its FTS rows.
 */
package net.norlanex.mwc15.servicesimplementations.exhibitors.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

import net.norlanex.mwc15.entityobjects.Exhibitor;
import net.norlanex.mwc15.entityobjects.ExhibitorSubEntity;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSOpenHelper;
import net.norlanex.mwc15.servicesimplementations.fts.utils.ftsConversion;
import net.norlanex.mwc15.servicesimplementations.products.provider.ProductProvider;
import net.norlanex.mwc15.servicesimplementations.tag.provider.TagProvider;

/**
 * The provider keeps one ExhibitorDatabase for reads, so onCreate must run before query; the
 * insert and delete paths instead build a fresh helper and database for every single write.
 */
public class ExhibitorProvider extends ContentProvider {
    /**
     * Item MIME type, returned by getType for URIs that address one exhibitor record or one set of
     * link rows by id.
     */
    public static final String DEFINITION_MIME_TYPE =
            "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.exhibitors.provider";
    /**
     * Directory MIME type, returned by getType for URIs whose cursor can hold many rows.
     */
    public static final String SUBSET_MIME_TYPE =
            "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.exhibitors.provider";
    /**
     * Read by buildUriMatcher during class initialisation, so it must stay declared above
     * sURIMatcher; reassigning it later would change the URIs built from it here but not the
     * patterns already registered.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider";
    public static final Uri EXHIBITOR_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/exhibitor");


    // UriMatcher, used to decode incoming URIs.
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    /**
     * Assigned in onCreate and used only by the query handlers.
     */
    private ExhibitorDatabase mExhibitorDatabase;
    /**
     * Match codes only need to be distinct from each other; being compile-time constants, they can
     * be used in buildUriMatcher even though they are declared after sURIMatcher.
     */
    private final static int FILTERED_EXHIBITOR = 18;
    private static final int GET_EXHIBITOR = 1;
    private static final int GET_FULL_EXHIBITOR = 5;
    private static final int GET_EXHIBITOR_PRODUCTS = 2;
    private static final int GET_EXHIBITOR_SUBENTITY = 6;
    private static final int GET_EXHIBITOR_DETAIL_INFO = 4;
    private final static int GET_FAVOURITE_EXHIBITORS = 7;
    private final static int GET_DISCOVER_EXHIBITORS = 8;
    private final static int GET_DISCOVER_LANDING_EXHIBITORS = 26;
    private final static int GET_EXHIBITOR_LOCATIONS = 9;
    private final static int GET_EXHIBITOR_HAS_NOTES = 10;
    private final static int GET_EXHIBITOR_IS_FAVOURITE = 11;
    private final static int INSERT_EXHIBITOR_DATA = 12;
    private final static int TOGGLE_FAVOURITE_EXHIBITOR = 13;
    private final static int DELETE_EXHIBITOR_DATA = 14;
    private final static int GET_EXHIBITOR_DOWNLOADABLES = 16;
    private final static int COUNTRIES_WITH_EXHIBITORS = 19;
    private final static int GET_HALLS = 20;
    private final static int GET_PRODUCTS = 21;
    private final static int GET_FAV_NOTES = 22;
    private final static int SET_NOTES = 23;
    private final static int GET_COUNT_FAVNOTES = 24;
    private static final int GET_PARTNER_APPS = 25;
    private final static int GET_MAP_EXHIBITOR_DATA = 27;

    /**
     * Registers each path pattern under AUTHORITY; "#" matches one numeric segment and "*" matches
     * any one segment, so "exhibitorSubEntity/42/exhibitor_tag" matches GET_EXHIBITOR_SUBENTITY.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "exhibitorFiltered", FILTERED_EXHIBITOR);
        matcher.addURI(AUTHORITY, "exhibitor/#", GET_EXHIBITOR);
        matcher.addURI(AUTHORITY, "fullExhibitor/#", GET_FULL_EXHIBITOR);
        // The numeric segment is the exhibitor id and the free segment names the link table, as
        // read back by getExhibitorSubEntities.
        matcher.addURI(AUTHORITY, "exhibitorSubEntity/#/*", GET_EXHIBITOR_SUBENTITY);
        matcher.addURI(AUTHORITY, "exhibitorProducts/#", GET_EXHIBITOR_PRODUCTS);
        matcher.addURI(AUTHORITY, "exhibitorDetailInfo/#", GET_EXHIBITOR_DETAIL_INFO);
        matcher.addURI(AUTHORITY, "favouriteExhibitors", GET_FAVOURITE_EXHIBITORS);
        matcher.addURI(AUTHORITY, "discoverExhibitors", GET_DISCOVER_EXHIBITORS);
        matcher.addURI(AUTHORITY, "discoverLandingExhibitors", GET_DISCOVER_LANDING_EXHIBITORS);
        matcher.addURI(AUTHORITY, "exhibitorLocations/#", GET_EXHIBITOR_LOCATIONS);
        matcher.addURI(AUTHORITY, "exhibitorHasNotes/#", GET_EXHIBITOR_HAS_NOTES);
        matcher.addURI(AUTHORITY, "exhibitorIsFavourite/#", GET_EXHIBITOR_IS_FAVOURITE);
        // The next three codes, plus DELETE_EXHIBITOR_DATA, are handled only by insert or delete;
        // query rejects them with an exception.
        matcher.addURI(AUTHORITY, "exhibitorInsertData", INSERT_EXHIBITOR_DATA);
        matcher.addURI(AUTHORITY, "exhibitorToggleFavourite", TOGGLE_FAVOURITE_EXHIBITOR);
        matcher.addURI(AUTHORITY, "exhibitorDeleteData", DELETE_EXHIBITOR_DATA);
        matcher.addURI(AUTHORITY, "exhibitorDownloadables/#", GET_EXHIBITOR_DOWNLOADABLES);
        matcher.addURI(AUTHORITY, "countriesWithExhibitors/", COUNTRIES_WITH_EXHIBITORS);
        matcher.addURI(AUTHORITY, "getHalls/", GET_HALLS);
        matcher.addURI(AUTHORITY, "getProducts/",GET_PRODUCTS);
        matcher.addURI(AUTHORITY, "getFavNote/#",GET_FAV_NOTES);
        matcher.addURI(AUTHORITY, "setNote/",SET_NOTES);
        matcher.addURI(AUTHORITY, "getCountFavNotes/", GET_COUNT_FAVNOTES);
        matcher.addURI(AUTHORITY, "getPartnerApps/", GET_PARTNER_APPS);
        matcher.addURI(AUTHORITY, "getMapExhibitorNames/", GET_MAP_EXHIBITOR_DATA);

        return matcher;
    }

    /**
     * Returning true reports a successful start; the database object is created here once and
     * shared by all later queries.
     */
    @Override
    public boolean onCreate() {
        mExhibitorDatabase = new ExhibitorDatabase(getContext());
        return true;
    }

    /**
     * Dispatches on the match code only; projection, selection, selectionArgs and sortOrder are
     * not passed on, so each handler fixes its own columns and filters from the URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        switch (sURIMatcher.match(uri)) {
            case GET_EXHIBITOR:
                cursor = getExhibitor(uri);
                break;
            case GET_FULL_EXHIBITOR:
                cursor = getFullExhibitor(uri);
                break;
            case GET_EXHIBITOR_PRODUCTS:
                cursor = getExhibitorProducts(uri);
                break;
            case GET_EXHIBITOR_SUBENTITY:
                cursor = getExhibitorSubEntities(uri);
                break;
            case GET_EXHIBITOR_DETAIL_INFO:
                cursor = getExhibitorDetailInfo(uri);
                break;
            case GET_PARTNER_APPS:
                cursor = getPartnerApps(uri);
                break;
            case GET_FAVOURITE_EXHIBITORS:
                cursor = getFavouriteExhibitors(uri);
                break;
            case GET_DISCOVER_EXHIBITORS:
                cursor = getDiscoverExhibitors(uri);
                break;
            case GET_DISCOVER_LANDING_EXHIBITORS:
                cursor = getDiscoverLandingExhibitors(uri);
                break;
            case GET_EXHIBITOR_LOCATIONS:
                cursor = getExhibitorLocations(uri);
                break;
            case GET_EXHIBITOR_HAS_NOTES:
                cursor = getExhibitorHasNotes(uri);
                break;
            case GET_EXHIBITOR_IS_FAVOURITE:
                cursor = getExhibitorIsFavourite(uri);
                break;
            case GET_EXHIBITOR_DOWNLOADABLES:
                cursor = getExhibitorDownloadables(uri);
                break;
            case FILTERED_EXHIBITOR:
                cursor = getFilteredExhibitor(uri);
                break;
            case COUNTRIES_WITH_EXHIBITORS:
                cursor = getCountriesWithExhibitors(uri);
                break;
            case GET_HALLS:
                cursor = getHalls(uri);
                break;
            case GET_PRODUCTS:
                cursor = getProducts(uri);
                break;
            case GET_FAV_NOTES:
                cursor = getFavNotes(uri);
                break;
            case GET_COUNT_FAVNOTES:
                cursor = getCountFavNotes(uri);
                break;
            case GET_MAP_EXHIBITOR_DATA:
                cursor = getMapExhibitorData(uri);
                break;


            // Any URI that did not match, and any write-only code, ends up here as an
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return cursor;
    }

    /**
     * Every filter comes from query parameters. A missing text parameter reaches the database as
     * null, and Boolean.valueOf gives true only for "true" in any letter case, so "?notes=TRUE"
     * sets notes while "?notes=1" or an absent notes leaves it false.
     */
    private Cursor getFilteredExhibitor(Uri uri) {
        String pattern = uri.getQueryParameter("pattern");
        String product = uri.getQueryParameter("product");
        String country = uri.getQueryParameter("country");
        String hall = uri.getQueryParameter("hall");
        Boolean notes = Boolean.valueOf(uri.getQueryParameter("notes"));
        Boolean favourites = Boolean.valueOf(uri.getQueryParameter("favourite"));

        return mExhibitorDatabase.getExhibitorsFiltered(pattern,product,country,hall,notes,favourites);
    }

    /**
     * The id is the last path segment as text, e.g. "exhibitor/42" gives "42"; the five columns
     * are a short summary of the exhibitor row.
     */
    private Cursor getExhibitor(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"_id", "name",
                "logoUrl", "featured", "partnerAppUrl"};
        return mExhibitorDatabase.getExhibitor(rowId, columns);
    }

    /**
     * Same id extraction as getExhibitor, but requests the contact, address, description and date
     * columns of the exhibitor row.
     */
    private Cursor getFullExhibitor(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"_id",
                "loginEmailSent",
                "featured",
                "contactYoutubeUrl",
                "contactTwitter",
                "contactLinkedIn",
                "contactFax",
                "contactTelephone2",
                "contactEmail",
                "contactFacebook",
                "contactWww",
                "contactTelephone",
                "contactBlogUrl",
                "fullDescription",
                "name",
                "createdDate",
                "logo",
                "logoUrl",
                "modifiedDate",
                "addressCounty",
                "addressPostCode",
                "addressAddress1",
                "addressAddress2",
                "addressAddress3",
                "addressTown",
                "addressCountry",
                "shareUrl",
                "egNamespace"};

        return mExhibitorDatabase.getFullExhibitor(rowId, columns);

    }

    /**
     * Segments of "exhibitorSubEntity/42/exhibitor_tag" are [exhibitorSubEntity, 42,
     * exhibitor_tag], so index 1 is the owner id and index 2 the link table. The name must equal
     * one of six table names exactly; any other name yields a null cursor, which query returns as
     * is.
     */
    private Cursor getExhibitorSubEntities(Uri uri) {
        List<String> params = uri.getPathSegments();
        String rowId = params.get(1);
        String subentity = params.get(2);
        String[] columns = new String[]{"ownerId", "relatedId",
                "seqNo"};
        return subentity.equals("exhibitor_downloadable") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_downloadable") :
                subentity.equals("exhibitor_location") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_location") :
                        subentity.equals("exhibitor_product") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_product") :
                                subentity.equals("exhibitor_session") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_session") :
                                        subentity.equals("exhibitor_tag") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_tag") :
                                                subentity.equals("exhibitor_visitor") ? mExhibitorDatabase.getExhibitorSubEntity(rowId, columns, "exhibitor_visitor") : null;
    }

    /**
     * Reads the exhibitor_product link rows of one exhibitor, with the id column included besides
     * the link fields.
     */
    private Cursor getExhibitorProducts(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"relatedId", "_id",
                "ownerId", "seqNo"};
        return mExhibitorDatabase.getExhibitorProducts(rowId, columns);
    }

    /**
     * Only the id is passed; the database side chooses what location columns to return.
     */
    private Cursor getExhibitorLocations(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return mExhibitorDatabase.getExhibitorLocations(rowId);
    }

    /**
     * Returns whatever cursor the database builds for the notes check of this exhibitor id.
     */
    private Cursor getExhibitorHasNotes(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return mExhibitorDatabase.getExhibitorHasNotes(rowId);
    }

    private Cursor getExhibitorIsFavourite(Uri uri) {
        String rowId = uri.getLastPathSegment();
        return mExhibitorDatabase.getExhibitorIsFavourite(rowId);
    }

    /**
     * Same column set as getExhibitorProducts, but for the downloadable links of the exhibitor.
     */
    private Cursor getExhibitorDownloadables(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"relatedId", "_id",
                "ownerId", "seqNo"};
        return mExhibitorDatabase.getExhibitorDownloadables(rowId, columns);
    }

    /**
     * Takes no input from the URI; the set of favourites is decided entirely by the database
     * query.
     */
    private Cursor getFavouriteExhibitors(Uri uri) {
        return mExhibitorDatabase.getFavouriteExhibitors();
    }

    /**
     * Boolean.parseBoolean yields false when isFeature is missing or anything other than "true" in
     * any case.
     */
    private Cursor getDiscoverExhibitors(Uri uri) {
        boolean isFeature = Boolean.parseBoolean(uri.getQueryParameter("isFeature"));

        return mExhibitorDatabase.getDiscoverExhibitors(isFeature);
    }
    private Cursor getDiscoverLandingExhibitors(Uri uri) {
        // Long.valueOf throws NumberFormatException when exhibitorId is absent or not a whole
        // number, so callers must always supply it.
        long exhibitorId = Long.valueOf(uri.getQueryParameter("exhibitorId"));

        return mExhibitorDatabase.getDiscoverLandingExhibitors(exhibitorId);
    }

    /**
     * The URI carries no filter; the countries list comes straight from the database.
     */
    private Cursor getCountriesWithExhibitors(Uri uri) {
         return mExhibitorDatabase.getCountriesWithExhibitors();
    }

    private Cursor getHalls(Uri uri) {
        return mExhibitorDatabase.getHalls();
    }

    private Cursor getProducts(Uri uri) {
        return mExhibitorDatabase.getProducts();
    }

    /**
     * Requests the detail columns including partnerApp and partnerAppUrl, which the full-exhibitor
     * projection does not contain.
     */
    private Cursor getExhibitorDetailInfo(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"_id", "featured",
                "logoUrl", "name", "fullDescription",
                "addressCounty", "addressPostCode",
                "name", "addressAddress1",
                "addressAddress2", "addressTown",
                "addressCountry", "contactWww",
                "contactTelephone", "contactEmail",
                "contactFacebook", "contactTwitter",
                "contactLinkedIn", "loginEmailSent",
                "contactYoutubeUrl", "contactFax",
                "contactTelephone2", "contactBlogUrl",
                "logo", "addressAddress3",
                "shareUrl", "partnerApp",
                "partnerAppUrl"};
        return mExhibitorDatabase.getExhibitorDetailInfo(rowId, columns);
    }

    /**
     * Reads the note and favorite columns stored for the exhibitor id in the last path segment.
     */
    private Cursor getFavNotes(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"note", "favorite"};
        return mExhibitorDatabase.getFavNotes(rowId, columns);
    }
    /**
     * The single projection entry is an SQL count expression, so the cursor is expected to hold
     * one row with the total.
     */
    private Cursor getCountFavNotes(Uri uri) {

        String columns[] = new String[]{"Count() "};
        return mExhibitorDatabase.getCountFavNotes(columns);
    }

    /**
     * Projection limited to id, name and partner app link, for listing exhibitors with a partner
     * app.
     */
    private Cursor getPartnerApps(Uri uri) {

        String[] columns = new String[]{"_id",
                "name", "partnerAppUrl"};
        return mExhibitorDatabase.getPartnerApps(columns);
    }

    /**
     * Only three URIs accept inserts; all others throw. For INSERT_EXHIBITOR_DATA the values must
     * hold the exhibitor JSON as a String under the key "json", since the cast fails for any other
     * type.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri;

        switch (sURIMatcher.match(uri)) {
            case INSERT_EXHIBITOR_DATA:
                String json = (String) values.get("json");
                Exhibitor exhibitor = createExhibitor(json);
                insertUri = insertExhibitor(uri, exhibitor);
                break;
            // Favourite and note writes pass the caller's ContentValues through unchanged, so
            // their keys must already be column names of the relation table.
            case TOGGLE_FAVOURITE_EXHIBITOR:
                insertUri = toggleFavourite(uri, values);
                break;
            case SET_NOTES:
                insertUri = setNotes(uri, values);
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return insertUri;
    }

    /**
     * Gson fills an Exhibitor from the JSON by matching field names; a fresh Gson is made on each
     * call.
     */
    private Exhibitor createExhibitor(String json) {
        Gson gson = new Gson();

        Exhibitor exhibitor = gson.fromJson(json,Exhibitor.class);

        return exhibitor;
    }

    /**
     * Order matters: the six link lists are written first, then the exhibitor row, and the FTS
     * rows only after the exhibitor row succeeds, because the FTS step reads the tags and products
     * from the same Exhibitor object.
     */
    private Uri insertExhibitor(Uri uri, Exhibitor exhibitor) {
        insertExhibitorSubEntities(exhibitor.getDownloadables(), "exhibitor_downloadable");
        insertExhibitorSubEntities(exhibitor.getLocations(), "exhibitor_location");
        insertExhibitorSubEntities(exhibitor.getProducts(), "exhibitor_product");
        insertExhibitorSubEntities(exhibitor.getSessions(), "exhibitor_session");
        insertExhibitorSubEntities(exhibitor.getTags(), "exhibitor_tag");
        insertExhibitorSubEntities(exhibitor.getVisitors(), "exhibitor_visitor");


        ContentValues values = createExhibitorValues(exhibitor);

        ExhibitorOpenHelper eoh = new ExhibitorOpenHelper(getContext());
        SQLiteDatabase sqlDB = eoh.getWritableDatabase();
        long rowID = 0;
        sqlDB.beginTransaction();
        try {
            // CONFLICT_REPLACE makes a repeat import of the same _id replace the stored row
            // instead of failing; the call returns the new row id, or -1 on error.
            rowID = sqlDB.insertWithOnConflict("exhibitor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }

        // Only a positive row id counts as success; observers of that exhibitor URI are told about
        // the change before the FTS rows are written.
        if (rowID > 0) {
            uri = ContentUris.withAppendedId(EXHIBITOR_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            insertFieldFTS(exhibitor);
        } else {
            // The log tag is built from fixed text and the id, e.g. "The exhibitor with id42",
            // with a fixed message; the caller then gets null.
            Log.e("The exhibitor with id".concat(Long.toString(exhibitor.getId())), " has thrown an error");
            uri = null;
        }

        return uri;
    }


    /**
     * Maps each Exhibitor getter onto the exhibitor column of the same name, including _id, so the
     * stored row keeps the id from the JSON.
     */
    private ContentValues createExhibitorValues(Exhibitor exhibitor) {
        ContentValues values = new ContentValues();

        values.put("_id", exhibitor.getId());
        values.put("loginEmailSent", exhibitor.getLoginEmailSent());
        values.put("featured", exhibitor.getFeatured());
        values.put("contactYoutubeUrl", exhibitor.getContactYoutubeUrl());
        values.put("contactTwitter", exhibitor.getContactTwitter());
        values.put("contactLinkedIn", exhibitor.getContactLinkedIn());
        values.put("contactFax", exhibitor.getContactFax());
        values.put("contactTelephone2", exhibitor.getContactTelephone2());
        values.put("contactEmail", exhibitor.getContactEmail());
        values.put("contactFacebook", exhibitor.getContactFacebook());
        values.put("contactWww", exhibitor.getContactWww());
        values.put("contactTelephone", exhibitor.getContactTelephone());
        values.put("contactBlogUrl", exhibitor.getContactBlogUrl());
        values.put("fullDescription", exhibitor.getFullDescription());
        values.put("name", exhibitor.getName());
        values.put("logo", exhibitor.getLogo());
        values.put("logoUrl", exhibitor.getLogoUrl());
        values.put("addressCounty", exhibitor.getAddressCounty());
        values.put("addressPostCode", exhibitor.getAddressPostCode());
        values.put("addressAddress1", exhibitor.getAddressAddress1());
        values.put("addressAddress2", exhibitor.getAddressAddress2());
        values.put("addressAddress3", exhibitor.getAddressAddress3());
        values.put("addressTown", exhibitor.getAddressTown());
        values.put("addressCountry", exhibitor.getAddressCountry());
        values.put("shareUrl", exhibitor.getShareUrl());
        values.put("partnerApp", exhibitor.getPartnerApp());
        values.put("partnerAppUrl", exhibitor.getPartnerAppUrl());
        values.put("boothType", exhibitor.getBoothType());

        return values;
    }

    /**
     * A null list is skipped. Each element gets its own helper, database and transaction, and a
     * failure on one element is printed and the loop goes on with the next, so the other links are
     * still written.
     */
    private void insertExhibitorSubEntities(List<ExhibitorSubEntity> exhibitorSubEntities, String subEntity) {
        if (exhibitorSubEntities != null) {
            for (ExhibitorSubEntity exhibitorSubEntity : exhibitorSubEntities) {
                ContentValues values = createExhibitorSubEntityValues(exhibitorSubEntity);

                ExhibitorOpenHelper eoh = new ExhibitorOpenHelper(getContext());
                SQLiteDatabase sqlDB = eoh.getWritableDatabase();
                long rowID = 0;
                sqlDB.beginTransaction();
                try {
                    // Replace on conflict lets re-imported link rows overwrite earlier ones that
                    // clash on the table's keys.
                    rowID = sqlDB.insertWithOnConflict(subEntity, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    sqlDB.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlDB.endTransaction();
                    sqlDB.close();
                }
            }
        }
    }

    /**
     * A link row holds just the owner exhibitor, the related record's id and its sequence number.
     */
    private ContentValues createExhibitorSubEntityValues(ExhibitorSubEntity exhibitorSubEntity) {
        ContentValues values = new ContentValues();
        values.put("ownerId", exhibitorSubEntity.getOwnerId());
        values.put("relatedId", exhibitorSubEntity.getRelatedId());
        values.put("seqNo", exhibitorSubEntity.getSeqNo());

        return values;
    }

    /**
     * Writes the given values into visitor_exhibitor_relation_attributes with replace on conflict;
     * whatever favourite value ends up stored comes from the caller's values, not from any read of
     * the current state here.
     */
    private Uri toggleFavourite(Uri uri, ContentValues values) {
        Uri toggleFavUri;
        FavNotesOpenHelper foh = new FavNotesOpenHelper(getContext());
        SQLiteDatabase sqlDB = foh.getWritableDatabase();
        long rowID = 0;
        sqlDB.beginTransaction();
        try {
            rowID = sqlDB.insertWithOnConflict("visitor_exhibitor_relation_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }

        if (rowID > 0) {
            // The returned URI joins the exhibitor base path with the row id of the relation
            // table, not with an exhibitor id.
            toggleFavUri = ContentUris.withAppendedId(EXHIBITOR_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(toggleFavUri, null);
        } else
            toggleFavUri = null;

        return toggleFavUri;
    }

    /**
     * Same write as toggleFavourite into the same table; only the matched URI differs, so the note
     * and favourite columns sent decide what changes.
     */
    private Uri setNotes(Uri uri, ContentValues values) {
        Uri setNotesUri;
        FavNotesOpenHelper foh = new FavNotesOpenHelper(getContext());
        SQLiteDatabase sqlDB = foh.getWritableDatabase();
        long rowID = 0;
        sqlDB.beginTransaction();
        try {
            rowID = sqlDB.insertWithOnConflict("visitor_exhibitor_relation_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }

        if (rowID > 0) {
            setNotesUri = ContentUris.withAppendedId(EXHIBITOR_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(setNotesUri, null);
        } else
            setNotesUri = null;

        return setNotesUri;
    }

    /**
     * Maps single-record patterns to the item type and list patterns to the directory type; any
     * pattern not listed here throws.
     */
    @Override
    public String getType(Uri Uri) {
        String uriType;

        switch (sURIMatcher.match(Uri)) {
            case GET_EXHIBITOR:
                uriType = DEFINITION_MIME_TYPE;
                break;
            case GET_EXHIBITOR_PRODUCTS:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_EXHIBITOR_SUBENTITY:
                uriType = DEFINITION_MIME_TYPE;
                break;
            case GET_FULL_EXHIBITOR:
                uriType = DEFINITION_MIME_TYPE;
                break;
            case GET_EXHIBITOR_DETAIL_INFO:
                uriType = SUBSET_MIME_TYPE;
                break;
            case COUNTRIES_WITH_EXHIBITORS:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_FAVOURITE_EXHIBITORS:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_DISCOVER_EXHIBITORS:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_EXHIBITOR_LOCATIONS:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_EXHIBITOR_HAS_NOTES:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_EXHIBITOR_IS_FAVOURITE:
                uriType = SUBSET_MIME_TYPE;
                break;
            case GET_EXHIBITOR_DOWNLOADABLES:
                uriType = SUBSET_MIME_TYPE;
                break;


            default:
                throw new IllegalArgumentException("Unknown URL " + Uri);
        }

        return uriType;
    }

    /**
     * Updates are not supported on any URI; changes go through insert with replace on conflict.
     */
    @Override
    public int update(Uri Uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the exhibitorDeleteData URI accepts deletes; the caller's selection and arguments are
     * forwarded.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteUri;
        switch (sURIMatcher.match(uri)) {
            case DELETE_EXHIBITOR_DATA:
                deleteUri = deleteExhibitorData(uri,selection,selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return deleteUri;
    }

    /**
     * selectionArgs[0] must be the exhibitor id, because it binds "ownerId = ?" in every link
     * table and is later parsed as the FTS entityId; the caller's selection for the exhibitor
     * table must use that same one argument, e.g. "_id = ?" with {"42"}.
     */
    private int deleteExhibitorData(Uri uri, String selection, String[] selectionArgs){
        String OWNER_ID = "ownerId = ?";

        deleteExhibitorSubEntities("exhibitor_downloadable", OWNER_ID, selectionArgs);
        deleteExhibitorSubEntities("exhibitor_location", OWNER_ID, selectionArgs);
        deleteExhibitorSubEntities("exhibitor_product", OWNER_ID, selectionArgs);
        deleteExhibitorSubEntities("exhibitor_session", OWNER_ID, selectionArgs);
        deleteExhibitorSubEntities("exhibitor_tag", OWNER_ID, selectionArgs);
        deleteExhibitorSubEntities("exhibitor_visitor", OWNER_ID, selectionArgs);

        ExhibitorOpenHelper ch = new ExhibitorOpenHelper(getContext());
        SQLiteDatabase sqlDB = ch.getWritableDatabase();
        int rowDeleted = 0;
        sqlDB.beginTransaction();
        try {
            // Link rows are already gone at this point, each removed in its own transaction before
            // this one starts.
            rowDeleted = sqlDB.delete("exhibitor", selection, selectionArgs);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }

        // Observers are notified on the delete URI even when no exhibitor row matched.
        getContext().getContentResolver().notifyChange(uri, null);

        // FTS rows are removed only when an exhibitor row was deleted; Long.parseLong throws if
        // the first argument is not a whole number.
        if(rowDeleted > 0)
            deleteFieldFTS(Long.parseLong(selectionArgs[0]));

        return rowDeleted;
    }
    /**
     * One transaction per link table, removing every row that matches the owner selection.
     */
    private int deleteExhibitorSubEntities(String subTable, String selectionSubEntity, String[] selectionArgs) {
        ExhibitorOpenHelper ch = new ExhibitorOpenHelper(getContext());
        SQLiteDatabase sqlDB = ch.getWritableDatabase();
        int rowDeleted = 0;
        sqlDB.beginTransaction();

        try {
            sqlDB.delete(subTable, selectionSubEntity, selectionArgs);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }

        return rowDeleted;
    }

    /**
     * Adds one FTS row per indexed value, each tagged with entity "exhibitor" and the exhibitor id
     * and passed through ftsConversion.processValue, with weight 1 for name, 2 for categories, 3
     * for description and 4 for product. An exhibitor with two tags giving one label each and
     * three products gives 2 + 2 + 3 = 7 rows.
     */
    private void insertFieldFTS(Exhibitor exhibitor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("entity", "exhibitor");
        contentValues.put("entityId", exhibitor.getId());
        contentValues.put("attribute", "name");
        contentValues.put("value", ftsConversion.processValue(exhibitor.getName()));
        contentValues.put("weight", 1);
        queryInsertFieldFTS(contentValues);

        // The same ContentValues object is reused for the description row, so it is emptied first.
        contentValues.clear();

        contentValues.put("entity", "exhibitor");
        contentValues.put("entityId", exhibitor.getId());
        contentValues.put("attribute", "fullDescription");
        contentValues.put("value", ftsConversion.processValue(exhibitor.getFullDescription()));
        contentValues.put("weight", 3);
        queryInsertFieldFTS(contentValues);

        insertSubFieldCategoriesFTS(exhibitor.getId(),exhibitor.getTags());
        insertSubFieldProductsFTS(exhibitor.getId(),exhibitor.getProducts());
    }

    /**
     * For each product link, queries ProductProvider at "product/<relatedId>" and indexes the name
     * of every returned row. If the cursor is empty, reading the first row throws, the catch
     * prints it and nothing is added for that link; the cursor is closed in every case.
     */
    private void insertSubFieldProductsFTS(Long id, List<ExhibitorSubEntity> products) {
        if(products!= null) {
            for(int i=0; i<products.size(); i++) {
                Uri subEntityUri = Uri.parse("content://" + ProductProvider.AUTHORITY + "/product/" + products.get(i).getRelatedId());
                Cursor cur = getContext().getContentResolver().query(subEntityUri, null, null, null, null);
                if (cur != null) {
                    cur.moveToFirst();
                    String productName;
                    try {
                        do {
                            productName = cur.getString(cur.getColumnIndex("name"));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("entity", "exhibitor");
                            contentValues.put("entityId", id);
                            contentValues.put("attribute", "product");
                            contentValues.put("value", ftsConversion.processValue(productName));
                            contentValues.put("weight", 4);
                            queryInsertFieldFTS(contentValues);
                        } while (cur.moveToNext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cur.close();
                    }
                }
            }
        }
    }

    /**
     * Same pattern as the product step, but asks TagProvider for
     * "getTagProductCategories/<relatedId>" of each tag link and indexes the label column.
     */
    private void insertSubFieldCategoriesFTS(Long id, List<ExhibitorSubEntity> categories) {
        if(categories != null) {
            for(int i=0; i<categories.size(); i++) {
                Uri subEntityUri = Uri.parse("content://" + TagProvider.AUTHORITY + "/getTagProductCategories/" + categories.get(i).getRelatedId());
                Cursor cur = getContext().getContentResolver().query(subEntityUri, null, null, null, null);
                if (cur != null) {
                    cur.moveToFirst();
                    String label;
                    try {
                        do {
                            label = cur.getString(cur.getColumnIndex("label"));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("entity", "exhibitor");
                            contentValues.put("entityId", id);
                            contentValues.put("attribute", "categories");
                            contentValues.put("value", ftsConversion.processValue(label));
                            contentValues.put("weight", 2);
                            queryInsertFieldFTS(contentValues);
                        } while (cur.moveToNext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cur.close();
                    }
                }
            }
        }
    }

    /**
     * Builds the two values that identify this exhibitor's FTS rows: the entity name and the id as
     * text.
     */
    private void deleteFieldFTS(long id) {
        String[] selectionArgs = {"exhibitor", Long.toString(id)};
        queryDeleteFieldFTS(selectionArgs);
    }

    /**
     * The entity and id are written straight into the WHERE text, e.g. entity = 'exhibitor' AND
     * entityId = 42, with no bound arguments.
     */
    private void queryDeleteFieldFTS(String[] selectionArgs) {
        FTSOpenHelper foh = new FTSOpenHelper(getContext());
        SQLiteDatabase sqlDB = foh.getWritableDatabase();
        sqlDB.beginTransaction();
        try {
            sqlDB.delete("FTS", "entity = '" + selectionArgs[0] + "' AND entityId = " + selectionArgs[1], null);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }
    }

    /**
     * Each FTS row is inserted in its own helper, connection and transaction.
     */
    private void queryInsertFieldFTS(ContentValues contentValues) {
        FTSOpenHelper foh = new FTSOpenHelper(getContext());
        SQLiteDatabase sqlDB = foh.getWritableDatabase();
        sqlDB.beginTransaction();
        try {
            sqlDB.insert("FTS", null, contentValues);
            sqlDB.setTransactionSuccessful();
        } finally {
            sqlDB.endTransaction();
            sqlDB.close();
        }
    }
    /**
     * String.valueOf turns a missing standId into the text "null", which is then passed to the
     * database as the stand id.
     */
    private Cursor getMapExhibitorData(Uri uri) {
        String standId = String.valueOf(uri.getQueryParameter("standId"));

        return mExhibitorDatabase.getMapExhibitorData(standId);
    }
}
