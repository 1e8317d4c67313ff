/*
 * Read-only query layer over the exhibitor SQLite data. Each public getter builds a selection and
 * its bound arguments, then passes them to a private query method. That method either uses
 * SQLiteQueryBuilder with a pass-through projection map or runs a hand-built SQL string. Every
 * query method ends the same way: a null cursor gives null, an empty cursor is closed and null is
 * returned, and otherwise the cursor comes back already moved to its first row, which the caller
 * reads without moveToFirst and must close. Tag label lists (countries, halls, products) go
 * through countryOpenHelper; all other queries go through exhibitorOpenHelper.
 */
package net.norlanex.mwc15.servicesimplementations.exhibitors.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.mwc15.servicesimplementations.country.provider.CountryOpenHelper;

/**
 * Both helpers live as long as this object. Each query calls getReadableDatabase, and
 * SQLiteOpenHelper hands back its cached connection after the first open.
 */
public class ExhibitorDatabase {

    private final ExhibitorOpenHelper exhibitorOpenHelper;
    private final CountryOpenHelper countryOpenHelper;

    /**
     * Building the helpers opens no file; the database is opened or created on the first query.
     */
    public ExhibitorDatabase(Context context) {
        exhibitorOpenHelper = new ExhibitorOpenHelper(context);
        countryOpenHelper = new CountryOpenHelper(context);
    }

    /**
     * Maps each requested column to itself, so SQLiteQueryBuilder accepts exactly the columns in
     * the projection and rewrites none of them. The projection must not be null, because the loop
     * iterates it. A repeated column name collapses to one map entry.
     */
    private static HashMap<String, String> buildProjectionMap(String[] columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            String _column = column;
            map.put(column, _column);
        }

        return map;
    }

    /**
     * Matches SQLite's built-in rowid with the id bound as text. A missing id yields null rather
     * than an empty cursor.
     */
    public Cursor getExhibitor(String selectedExhibitorId, String[] projection) {
        String selection = "rowid = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryExhibitor(selection, selectionArgs, projection);
    }

    /**
     * Runs the same rowid lookup as getExhibitor; the columns returned depend only on the
     * projection the caller passes.
     */
    public Cursor getFullExhibitor(String selectedExhibitorId, String[] projection) {
        String selection = "rowid = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryExhibitor(selection, selectionArgs, projection);
    }

    /**
     * subEntityTable is used as the FROM table name and is not a bound value, so it must name a
     * table that has an ownerId column. Rows are those whose ownerId equals the exhibitor id.
     */
    public Cursor getExhibitorSubEntity(String selectedExhibitorId, String[] projection, String subEntityTable) {
        String selection = ExhibitorOpenHelper.ESE_KEY_OWNERID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return querySubEntities(selection, selectionArgs, projection, subEntityTable);
    }

    /**
     * Each String filter uses the literal text "null" to mean no filter; a Java null string would
     * throw NullPointerException inside the query method.
     */
    public Cursor getExhibitorsFiltered(String searchTerm, String prod, String country, String hall, Boolean withNotes, Boolean isFavourite) {
        return queryExhibitorsFiltered(searchTerm, prod, country, hall, withNotes, isFavourite);
    }

    public Cursor getExhibitorProducts(String selectedExhibitorId, String[] projection) {
        String selection = ExhibitorOpenHelper.ESE_KEY_OWNERID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryExhibitorProducts(selection, selectionArgs, projection);
    }

    public Cursor getExhibitorLocations(String selectedExhibitorId) {
        return queryExhibitorLocations(selectedExhibitorId);
    }

    public Cursor getExhibitorHasNotes(String selectedExhibitorId) {
        return queryExhibitorHasNotes(selectedExhibitorId);
    }

    public Cursor getExhibitorIsFavourite(String selectedExhibitorId) {
        return queryExhibitorIsFavourite(selectedExhibitorId);
    }

    public Cursor getExhibitorDownloads(String selectedExhibitorId, String[] projection) {
        String selection = ExhibitorOpenHelper.ESE_KEY_OWNERID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryExhibitorDownloads(selection, selectionArgs, projection);
    }

    public Cursor getDiscoverExhibitors(boolean isFeature) {
        return queryRandomDiscoverExhibitors(isFeature);
    }

    /**
     * Passing -1 asks for up to three random partner-app exhibitors; any other id asks for that
     * one exhibitor, and only if it is a partner app.
     */
    public Cursor getDiscoverLandingExhibitors(long exhibitorId) {
        return queryRandomDiscoverLandingExhibitors(exhibitorId);
    }

    public Cursor getFavouriteExhibitors() {
        return queryRandomFavouriteExhibitors();
    }

    /**
     * Selects on the _id column, whereas getExhibitor and getFullExhibitor select on rowid.
     */
    public Cursor getExhibitorDetailInfo(String selectedExhibitorId, String[] projection) {
        String selection = ExhibitorOpenHelper.E_KEY_ID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};
        return queryExhibitorDetailInfo(projection, selection, selectionArgs);
    }

    public Cursor getCountriesWithExhibitors() {
        return queryCountriesWithExhibitors();
    }

    public Cursor getMapExhibitorData(String standText) { return queryMapExhibitorData(standText);    }

    public Cursor getHalls() {
        return queryHalls();
    }

    public Cursor getProducts() {
        return queryProducts();
    }

    /**
     * The exhibitor id is matched against relatedId, because in
     * visitor_exhibitor_relation_attributes the exhibitor is on the related side.
     */
    public Cursor getFavNotes(String selectedExhibitorId, String[] projection){
        String selection = ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryGetFavNotes(selection, selectionArgs, projection);
    }

    public Cursor getCountFavNotes(String[] projection) {
        // Binding "" keeps only rows with non-empty text. A row whose note is NULL is also left
        // out, since NULL != '' is NULL in SQL and the row is not selected.
        String selection = "note != ?";
        String[] selectionArgs = {""};

        return queryGetCountFavNotes(projection, selection, selectionArgs);
    }

    public Cursor getPartnerApps(String[] projection) {
        String selection = ExhibitorOpenHelper.E_KEY_PARTNERAPP + " = ?";
        // The flag is bound as the text "1" and compared to partnerApp.
        String[] selectionArgs = {"1"};

        return queryGetPartnerApps(projection, selection, selectionArgs);
    }

    /**
     * Plain single-table lookup on exhibitor; selection and selectionArgs come from the public
     * getters and are bound, not inlined.
     */
    private Cursor queryExhibitor(String selection, String[] selectionArgs, String[] projection) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        // A cursor is never handed back empty: with zero rows it is closed here, so callers test
        // for null instead of calling getCount.
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Generic version of the exhibitor-table lookup: the same builder steps, but on whatever table
     * the caller names.
     */
    private Cursor querySubEntities(String selection, String[] selectionArgs, String[] projection, String table) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(table);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Builds one SQL string from optional AND clauses over the full-text table. The args list
     * grows in the same order as the placeholders are appended (search, product, country, hall),
     * which keeps each bound value on its own ? placeholder.
     */
    private Cursor queryExhibitorsFiltered(String searchTerm, String prod, String country, String hall, Boolean withNotes, Boolean isFavourite) {
        String query = "";
        // bound values, in the order of their placeholders in the query
        List<String> args = new ArrayList<String>();
        // Returns one row per exhibitor, with columns renamed by bracket aliases; group_concat
        // joins that exhibitor's distinct location names into one comma-separated Location value.
        String q = "SELECT DISTINCT f.entityId [_id], e.name [name], vera.favorite [FavouriteId], vera.note [NoteId], e.logoUrl [logoUrl], e.featured [featured], e.partnerAppUrl ,group_concat(DISTINCT l.name) [Location] FROM FTS f";
        q += " INNER JOIN exhibitor e ON f.entityId = e._id";
        // LEFT JOIN keeps exhibitors that have no visitor relation row; for them FavouriteId and
        // NoteId are NULL.
        q += " LEFT JOIN visitor_exhibitor_relation_attributes vera ON vera.relatedId = e._id";

        q += " LEFT JOIN exhibitor_location el ON f.entityId = el.ownerId";
        q += " LEFT JOIN location l ON l._id = el.relatedId";

        // Limits FTS rows to exhibitor entries; every later filter is appended with AND after
        // this.
        q += " WHERE " + "entity = 'exhibitor'";
        // Kept apart and appended last, after all AND clauses. Grouping collapses the
        // one-row-per-location join back to one row per exhibitor, and sorting is by FTS weight,
        // then name case-insensitively.
        String groupBy = " GROUP BY f.weight, f.entityId, e.name ORDER BY f.weight, e.name COLLATE NOCASE";

        query = query.concat(q);

        // Compared with the text "null", not with a Java null reference.
        if (!searchTerm.equals("null")) {
            String qSearch = " AND value MATCH ?";
            // Trims the term and adds * for a prefix match. For example "  tele " becomes "tele*",
            // which matches words starting with tele.
            args.add(searchTerm.trim() + "*");
            query = query.concat(qSearch);
        }

        // Keeps only exhibitors linked through exhibitor_tag to a tag with this exact label.
        if (!prod.equals("null")) {
            String qProduct = " AND f.entityId in (select et.ownerId from " + ExhibitorOpenHelper.TABLE_EXHIBITOR_TAG + " et "
                    + "inner join tag t on et." + ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = t." + ExhibitorOpenHelper.E_KEY_ID
                    + " where t.label = ?)";
            args.add(prod);
            query = query.concat(qProduct);
        }
        // Country and hall use the same tag subquery as product. With several filters set, an
        // exhibitor must carry every one of those labels.
        if (!country.equals("null")) {
            String qCountry = " AND f.entityId in (select et.ownerId from " + ExhibitorOpenHelper.TABLE_EXHIBITOR_TAG + " et "
                    + "inner join tag t on et." + ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = t." + ExhibitorOpenHelper.E_KEY_ID
                    + " where t.label = ?)";
            args.add(country);
            query = query.concat(qCountry);
        }
        if (!hall.equals("null")) {
            String qHall = " AND f.entityId in (select et.ownerId from " + ExhibitorOpenHelper.TABLE_EXHIBITOR_TAG + " et "
                    + "inner join tag t on et." + ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = t." + ExhibitorOpenHelper.E_KEY_ID
                    + " where t.label = ?)";
            args.add(hall);
            query = query.concat(qHall);
        }
        // withNotes is unboxed here, so a null Boolean throws NullPointerException; the same holds
        // for isFavourite below.
        if(withNotes == true) {
            // Because vera comes from a LEFT JOIN, this condition drops exhibitors with no
            // relation row, as their vera.note is NULL.
            String qNotes = " AND (vera.relatedId = e._id" + " AND vera.note != '')";
            query = query.concat(qNotes);
        }
        if(isFavourite == true) {
            String qfavourites = " AND (vera.relatedId = e._id" + " AND vera.favorite > 0)";
            query = query.concat(qfavourites);
        }

        query = query.concat(groupBy);
        // The toArray size matches the number of ? placeholders appended above, zero when no text
        // filter is set.
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[args.size()]));

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryExhibitorProducts(String selection, String[] selectionArgs, String[] projection) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR_PRODUCT);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Lists name, hall and stand for each location linked to the exhibitor through
     * exhibitor_location.
     */
    private Cursor queryExhibitorLocations(String exhibitorId) {
        String query = "";
        String f = "SELECT l.name [name], l.idhall [idhall], l.idStand [idStand] FROM location l";
        f += " LEFT JOIN exhibitor_location el ON el."+ ExhibitorOpenHelper.ESE_KEY_RELATEDID +" = l."+ ExhibitorOpenHelper.E_KEY_ID;
        // Filtering on el.ownerId drops locations that have no link row, so only locations linked
        // to this exhibitor come back.
        f += " WHERE el."+ ExhibitorOpenHelper.ESE_KEY_OWNERID +" = ?";

        query = query.concat(f);
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, new String[]{exhibitorId});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryExhibitorDownloads(String selection, String[] selectionArgs, String[] projection) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR_DOWNLOADABLE);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    private Cursor queryExhibitorHasNotes(String selectedExhibitorId) {
        // COUNT() always yields exactly one row, so this returns a cursor whose column 0 is the
        // number of non-empty notes, 0 when there are none.
        String query = "SELECT COUNT() FROM visitor_exhibitor_relation_attributes WHERE " + ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = ?" + " AND note != ''";
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(selectedExhibitorId)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryExhibitorIsFavourite(String selectedExhibitorId) {
        // Same one-row COUNT() shape; column 0 is greater than zero when the exhibitor has a
        // favourite flag above 0.
        String query = "SELECT COUNT() FROM visitor_exhibitor_relation_attributes WHERE " + ExhibitorOpenHelper.ESE_KEY_RELATEDID + " = ?" + " AND favorite > 0";
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(selectedExhibitorId)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Picks exhibitors that the visitor has not marked favourite = 1, in random order, so each
     * call can return a different set.
     */
    private Cursor queryRandomDiscoverExhibitors(boolean isFeature) {
        String query = "";
        String f = "SELECT e."+ExhibitorOpenHelper.E_KEY_ID+", e."+ExhibitorOpenHelper.E_KEY_NAME+", e."+ExhibitorOpenHelper.E_KEY_LOGOURL+", e."+ExhibitorOpenHelper.E_KEY_FEATURED+", e."+ExhibitorOpenHelper.E_KEY_PARTNERAPPURL+""
                + " FROM "+ExhibitorOpenHelper.TABLE_EXHIBITOR+" e "
                + " WHERE e."+ExhibitorOpenHelper.E_KEY_ID+" NOT IN (SELECT "+ExhibitorOpenHelper.ESE_KEY_RELATEDID+" from visitor_exhibitor_relation_attributes  WHERE favorite = 1) ";
        String categories = " GROUP BY e."+ExhibitorOpenHelper.E_KEY_ID+"";
        // Inserted before GROUP BY, because the featured condition must sit in the WHERE clause,
        // which is why the pieces are concatenated in this order.
        String featuredPrefix = (isFeature) ? " AND e."+ExhibitorOpenHelper.E_KEY_FEATURED+" > 0" : "" ;
        // Featured mode returns at most 3 rows, otherwise at most 6.
        String orderByPostfix = (isFeature) ? " ORDER BY RANDOM() LIMIT 3 " : " ORDER BY RANDOM() LIMIT 6 ";

        query = query.concat(f).concat(featuredPrefix).concat(categories).concat(orderByPostfix);
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private Cursor queryRandomDiscoverLandingExhibitors(long exhibitorId){
        String query = "";
        String queryBotBase = "SELECT e."+ExhibitorOpenHelper.E_KEY_ID+", e."+ExhibitorOpenHelper.E_KEY_NAME+", e."+ExhibitorOpenHelper.E_KEY_LOGOURL+", e."+ExhibitorOpenHelper.E_KEY_FEATURED+", e."+ExhibitorOpenHelper.E_KEY_PARTNERAPPURL;
        String queryBot;
        // The long id is written into the SQL as a quoted literal instead of a bound value. The
        // result is at most one row, and none if that exhibitor has partnerApp 0.
        if (exhibitorId != -1){
            queryBot = queryBotBase
                    + " FROM "+ExhibitorOpenHelper.TABLE_EXHIBITOR+" e "
                    + " WHERE e."+ExhibitorOpenHelper.E_KEY_ID+" = '"+String.valueOf(exhibitorId)+"' AND "
                    +ExhibitorOpenHelper.E_KEY_PARTNERAPP+" > 0 "; // one exhibitor
        } else {
            // Sentinel branch: any exhibitor with a positive id and partnerApp above 0, three at
            // random.
            queryBot = queryBotBase
                    + " FROM "+ExhibitorOpenHelper.TABLE_EXHIBITOR+" e "
                    + " WHERE e."+ExhibitorOpenHelper.E_KEY_ID+" > 0 "
                    + "   AND e."+ExhibitorOpenHelper.E_KEY_PARTNERAPP+" > 0 ";
            queryBot += " ORDER BY RANDOM() LIMIT 3"; // 3 random exhibitors
        }
        query = query.concat(queryBot);
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Returns only the relatedId column for up to three random favourite rows, in random order.
     */
    private Cursor queryRandomFavouriteExhibitors() {
        String query = "";
        String f = "SELECT "+ExhibitorOpenHelper.ESE_KEY_RELATEDID+" FROM visitor_exhibitor_relation_attributes WHERE favorite = 1 ";
        f +="ORDER BY RANDOM() LIMIT 3";

        query = query.concat(f);
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Same builder steps as queryExhibitor; the selection passed in by getExhibitorDetailInfo
     * filters on _id.
     */
    private Cursor queryExhibitorDetailInfo(String[] projection, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Reads the same exhibitor_downloadable table, with the same ownerId selection, as
     * getExhibitorDownloads.
     */
    public Cursor getExhibitorDownloadables(String selectedExhibitorId, String[] projection) {
        String selection = ExhibitorOpenHelper.ESE_KEY_OWNERID + " = ?";
        String[] selectionArgs = {selectedExhibitorId};

        return queryExhibitorDownloadables(selection, selectionArgs, projection);

    }

    private Cursor queryExhibitorDownloadables(String selection, String[] selectionArgs, String[] projection) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR_DOWNLOADABLE);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Tags form a tree through their parent column: this returns the labels of every tag whose
     * parent is a tag labelled 'Country'. IN also covers several parents with that label.
     */
    private Cursor queryCountriesWithExhibitors() {
        String query = "";
        String f = "SELECT label FROM tag" +
                " WHERE parent IN (SELECT _id FROM tag WHERE label = 'Country')";

        query = query.concat(f);
        // Tag lists are read through countryOpenHelper, not exhibitorOpenHelper.
        Cursor cursor = countryOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Same tag-tree lookup as for countries, with 'Hall' as the parent label.
     */
    private Cursor queryHalls() {
        String query = "";
        String f = "SELECT label FROM tag" +
                " WHERE parent IN (SELECT _id FROM tag WHERE label = 'Hall')";

        query = query.concat(f);
        Cursor cursor = countryOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Same tag-tree lookup, with 'Products' as the parent label.
     */
    private Cursor queryProducts() {
        String query = "";
        String f = "SELECT label FROM tag" +
                " WHERE parent IN (SELECT _id FROM tag WHERE label = 'Products')";

        query = query.concat(f);
        Cursor cursor = countryOpenHelper.getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Returns the caller's projection from visitor_exhibitor_relation_attributes for one
     * exhibitor's relation rows.
     */
    private Cursor queryGetFavNotes(String selection, String[] selectionArgs, String[] projection) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables("visitor_exhibitor_relation_attributes");
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Same table as queryGetFavNotes, but filtered by the note condition built in getCountFavNotes
     * instead of by exhibitor.
     */
    private Cursor queryGetCountFavNotes(String[] projection, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables("visitor_exhibitor_relation_attributes");
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    private Cursor queryGetPartnerApps(String[] projection, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(ExhibitorOpenHelper.TABLE_EXHIBITOR);
        builder.setProjectionMap(buildProjectionMap(projection));

        Cursor cursor = builder.query(exhibitorOpenHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, ExhibitorOpenHelper.E_KEY_NAME);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * standText is compared with l.idStand for equality. A null or empty value drops that
     * condition and returns every stand.
     */
    private Cursor queryMapExhibitorData(String standText) {
        String query = "";
        // Empty and null standText are treated the same, as in the method comment.
        boolean hasStand = standText != null && !standText.equals("");
        String f = "SELECT e."+ExhibitorOpenHelper.E_KEY_NAME+", e."+ExhibitorOpenHelper.E_KEY_ID+", l.idStand FROM "+ExhibitorOpenHelper.TABLE_EXHIBITOR+" e ";
        // Joins each exhibitor to its locations, so an exhibitor with several stands yields one
        // row per stand.
        f += " LEFT JOIN "+ ExhibitorOpenHelper.TABLE_EXHIBITOR_LOCATION +" el ON ownerId = e."+ExhibitorOpenHelper.E_KEY_ID+""
                + " LEFT JOIN location l ON l."+ExhibitorOpenHelper.E_KEY_ID+" = relatedId";
        f += " WHERE ";
        // The stand test, when present, ends in AND so that it chains onto the IS NOT NULL test;
        // without a stand, the WHERE clause starts directly with that test.
        f += hasStand ? "l.idStand = ? AND " : "" ;
        f += " l.idStand IS NOT NULL ";
        // COLLATE NOCASE makes the boothType match ignore case, so 'Primary' and 'PRIMARY' also
        // qualify.
        f += " AND e."+ ExhibitorOpenHelper.E_KEY_BOOTHTYPE+" = 'primary' COLLATE NOCASE ";
        // No argument array is passed when the SQL has no ? placeholder, so the number of bound
        // values always equals the number of placeholders.
        String[] args = hasStand ? new String[]{standText} : null;

        query = query.concat(f);
        Cursor cursor = exhibitorOpenHelper.getReadableDatabase().rawQuery(query, args);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }
}
