/*
 * Serves product data to other components through Android's content provider interface. Reads are
 * routed by URI and go through the ProductDatabase created in onCreate. Inserts arrive as a JSON
 * string, are parsed with Gson into a Product, and are written with a ProductOpenHelper opened for
 * each write. Downloadables, images and tags are written before the product row, and each write
 * runs in its own transaction on a database that is closed afterwards. Deletes clear those three
 * sub-entity tables by owner id before removing the product row, then notify observers of the URI.
 */
package net.norlanex.mwc15.servicesimplementations.products.provider;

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

import net.norlanex.mwc15.entityobjects.Product;
import net.norlanex.mwc15.entityobjects.ProductSubEntity;

/**
 * Provider that offers methods to access the information of the Products.
 *
 */

public class ProductProvider extends ContentProvider {
    /**
     * Match codes returned by sURIMatcher; query and getType both switch on them, so a new pattern
     * needs a case in each.
     */
    private static final int GET_PRODUCT      = 1;
    private static final int GET_IMAGES = 2;

    /**
     * The matcher patterns and PRODUCT_CONTENT_URI are built from this during class
     * initialisation, so they keep the value it has at that moment.
     */
    public static String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.products.provider.ProductProvider";

    /**
     * Type reported for product/# URIs, which address a single row.
     */
    public static final String DEFINITION_MIME_TYPE =
            "vnd.android.cursor.item/vnd.norlanex.mwc15.servicesimplementations.products.provider";
    /**
     * Type reported for productImages/# URIs, which address a set of rows.
     */
    public static final String SUBSET_MIME_TYPE =
            "vnd.android.cursor.dir/vnd.norlanex.mwc15.servicesimplementations.products.provider";
    public static final Uri PRODUCT_CONTENT_URI = Uri.parse("content://" + AUTHORITY+"/product");
    /**
     * Built once when the class loads; it is declared after AUTHORITY, so AUTHORITY is already set
     * when buildUriMatcher runs.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Used only by the read paths; the insert and delete paths open their own ProductOpenHelper
     * instead.
     */
    private ProductDatabase mProductDatabase;

    public ProductProvider() {
    }

    @Override
    public boolean onCreate() {
        //Initiate the local database
        mProductDatabase = new ProductDatabase(getContext());
        // Returning true tells the platform the provider loaded; the database object is created
        // here, before any query reaches it.
        return true;
    }

    private static UriMatcher buildUriMatcher() {
        // With NO_MATCH as the root code, any URI not registered below matches -1 and falls into
        // the throwing default branches.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // "#" accepts only a numeric segment, so product/42 matches but product/abc does not, and
        // query then throws IllegalArgumentException.
        matcher.addURI(AUTHORITY, "product/#", GET_PRODUCT);
        matcher.addURI(AUTHORITY, "productImages/#", GET_IMAGES);
        return matcher;
    }

    private Cursor getProductImages(Uri uri) {
        // For productImages/7 this is "7"; the id is passed on as a string.
        String id = uri.getLastPathSegment();

        // Fixed projection; the projection passed to query is never used.
        String[] columns =  new String[] {"_id", "seqNo", "ownerId", "relatedId"};

        return mProductDatabase.getProductImages(id, columns);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Only the URI decides the result; projection, selection, selectionArgs and sortOrder are
        // ignored.
        switch (sURIMatcher.match(uri)) {
            case GET_PRODUCT:
                cursor = getProduct(uri);
                break;

            case GET_IMAGES:
                cursor = getProductImages(uri);
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mime = null;
        switch (sURIMatcher.match(uri)) {
            case GET_PRODUCT:
                mime =  DEFINITION_MIME_TYPE;
                break;
            case GET_IMAGES:
                mime = SUBSET_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URL "	+ uri);
        }

        return mime;
    }

    private Cursor getProduct(Uri uri) {
        String id = uri.getLastPathSegment();

        // Same column names as the keys written by createProductValues, so a new product field
        // needs adding in both places.
        String[] columns =  new String[] {"_id", "name", "contactTelephone",
                "contactTelephone2", "contactYoutubeUrl", "contactTwitter",
                "contactLinkedIn", "contactFax", "contactEmail",
                "contactFacebook", "contactWww", "contactBlogUrl",
                "mainImage", "mainImageUrl", "fullDescription",
                "customField1", "customField2", "customField3",
                "customField4", "customField5", "shareUrl",
                "exhibitorId"};

        return mProductDatabase.getProduct(id, columns);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // The "json" value must be a String; any other type fails this cast with
        // ClassCastException. The request URI is not used to parse the product.
        Product product = createProduct((String) contentValues.get("json"));

        return insertProduct(uri, product);
    }

    /**
     * Writes the sub-entity rows first, then the product row, and returns the product URI, or null
     * when the insert returned no positive row id.
     */
    private Uri insertProduct(Uri uri, Product product) {
        // Insert subentities, product downloadable, product Image, product Tag
        insertProductSubEntities(product.getDownloadables(), "product_downloadable");
        insertProductSubEntities(product.getImages(), "product_image");
        insertProductSubEntities(product.getTags(), "product_tag");

        // A fresh helper per insert, separate from mProductDatabase; the database it opens is
        // closed in the finally block.
        ProductOpenHelper mOpenHelper = new ProductOpenHelper(getContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowID;
        Uri insertionUri = null;
        ContentValues values = createProductValues(product);

        db.beginTransaction();
        try {
            // CONFLICT_REPLACE replaces any existing row that clashes on a unique key, so
            // inserting a product again overwrites it. The call returns -1 on failure.
            rowID =  db.insertWithOnConflict(
                    "product", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
        } finally {
            // End the transaction
            db.endTransaction();
            // Close the database object
            db.close();
        }

       /*
        * If the insert succeeded, notify a change and return the new product URI.
        */
        if (rowID > 0) {
            // Creates a URI with the product ID pattern and the new row ID appended to it.
            insertionUri =  ContentUris.withAppendedId(PRODUCT_CONTENT_URI, rowID);
            // Observers are notified only on the new row's URI, and only after the transaction has
            // ended and the database is closed.
            getContext().getContentResolver().notifyChange(insertionUri, null);
        }  else {
            insertionUri = null;
            // Reached when rowID is not positive; the concatenated text is used as the log tag and
            // the second string as the message.
            Log.e("The product with id".concat(Long.toString(product.getId())), " has thrown an error");
        }

        return insertionUri;
    }

    /**
     * Maps each Product getter to the column of the same name; _id comes from the product's own id
     * rather than being generated.
     */
    private ContentValues createProductValues(Product product) {
        ContentValues contentValues =  new ContentValues();
        contentValues.put("_id", product.getId());
        contentValues.put("name", product.getName());
        contentValues.put("contactTelephone", product.getContactTelephone());
        contentValues.put("contactTelephone2", product.getContactTelephone2());
        contentValues.put("contactYoutubeUrl", product.getContactYoutubeUrl());
        contentValues.put("contactTwitter", product.getContactTwitter());
        contentValues.put("contactLinkedIn", product.getContactLinkedIn());
        contentValues.put("contactFax", product.getContactFax());
        contentValues.put("contactEmail", product.getContactEmail());
        contentValues.put("contactFacebook", product.getContactFacebook());
        contentValues.put("contactWww", product.getContactWww());
        contentValues.put("contactBlogUrl", product.getContactBlogUrl());
        contentValues.put("mainImage", product.getMainImage());
        contentValues.put("mainImageUrl", product.getMainImageUrl());
        contentValues.put("fullDescription", product.getFullDescription());
        contentValues.put("customField1", product.getCustomField1());
        contentValues.put("customField2", product.getCustomField2());
        contentValues.put("customField3", product.getCustomField3());
        contentValues.put("customField4", product.getCustomField4());
        contentValues.put("customField5", product.getCustomField5());
        contentValues.put("shareUrl", product.getShareUrl());
        contentValues.put("exhibitorId", product.getExhibitorId());
        return contentValues;
    }

    /**
     * Each element gets its own helper, transaction and close, so rows are committed one by one. A
     * null list writes nothing.
     */
    private void insertProductSubEntities(List<ProductSubEntity> productSubEntities, String subEntity) {
        long subID = 0;

        if (productSubEntities != null) {
            for (ProductSubEntity productSubEntity : productSubEntities) {

                ContentValues values = createProductSubEntityValues(productSubEntity);

                ProductOpenHelper mOpenHelper = new ProductOpenHelper(getContext());
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    subID = db.insertWithOnConflict(subEntity, null,
                            values, SQLiteDatabase.CONFLICT_REPLACE);

                    // An exception before this line is caught below, and the transaction ends
                    // without being marked successful, so only that row is rolled back and the
                    // loop goes on.
                    db.setTransactionSuccessful();
                } catch (Exception e) {

                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Only owner, related id and sequence number are stored; the table is chosen by the caller
     * through subEntity.
     */
    private ContentValues createProductSubEntityValues(ProductSubEntity productSubEntity) {
        ContentValues contentValues =  new ContentValues();
        contentValues.put("ownerId", productSubEntity.getOwnerId());
        contentValues.put("relatedId", productSubEntity.getRelatedId());
        contentValues.put("seqNo", productSubEntity.getSeqNo());

        return contentValues;
    }

    private Product createProduct(String json) {
        Gson gson = new Gson();
        // A new Gson per call; JSON fields are matched to Product fields by name.
        return gson.fromJson(json, Product.class);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Updates are refused; a product is changed by inserting it again, which replaces the row.
        throw new UnsupportedOperationException();
    }

    /**
     * Delete the requested product and its subentities from the local database
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        // The caller's selectionArgs are bound to this clause as well, so their first element must
        // be the product id for the sub-entity rows to match.
        String subEntityWhere = "ownerId = ?";
        deleteProductSubEntities("product_downloadable", subEntityWhere, selectionArgs);
        deleteProductSubEntities("product_image", subEntityWhere, selectionArgs);
        deleteProductSubEntities("product_tag", subEntityWhere, selectionArgs);

        // Create an instance of the SQLite database helper
        ProductOpenHelper mOpenHelper = new ProductOpenHelper(getContext());

        //Start Database transaction
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            // Delete the selected product record
            count = db.delete(
                    "product",
                    selection,
                    selectionArgs);

            db.setTransactionSuccessful();
        } finally {
            // End the transaction
            db.endTransaction();
            // Close the database object
            db.close();
        }

        // Sent even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Runs one delete in its own transaction; on an exception the transaction ends unmarked so it
     * rolls back, and finally still closes the database.
     */
    private int deleteProductSubEntities(String prodSubEntityTable, String subEntityWhere, String[] selectionArgs) {

        ProductOpenHelper mOpenHelper = new ProductOpenHelper(getContext());

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            // Delete the selected subentity records
            db.delete(
                    prodSubEntityTable,
                    subEntityWhere,
                    selectionArgs);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            return count;
        } finally {
            // End the transaction
            db.endTransaction();
            // Close the database object
            db.close();
        }

        return count;
    }
}
