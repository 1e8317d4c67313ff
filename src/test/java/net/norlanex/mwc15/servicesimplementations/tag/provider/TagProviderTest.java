/*
 * Stores tags through the provider's insert with a JSON payload, links two of them to exhibitor 4
 * directly in the provider's database, then asks the product-category path about each tag id. A
 * tag whose parent makes it a product category comes back in a one-row cursor, and any other tag
 * gives a null cursor.
 */
package net.norlanex.mwc15.servicesimplementations.tag.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync stores tags through the provider (JSON under "json"); the exhibitor screens read an
 * exhibitor's product categories back through the same authority.
 */
@RunWith(RobolectricTestRunner.class)
public class TagProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insertTag(long id, String label, long parent) {
        ContentValues values = new ContentValues();
        // The payload holds the fields id, label and parent as one JSON string under "json".
        values.put("json", "{\"id\":" + id + ",\"label\":\"" + label + "\",\"parent\":" + parent + "}");
        Uri uri = resolver.insert(TagProvider.TAG_CONTENT_URI, values);
        // insert answers with the content URI plus the id taken from the JSON, e.g. ".../34" for
        // tag 34.
        assertEquals(TagProvider.TAG_CONTENT_URI + "/" + id, String.valueOf(uri));
    }

    @Test
    public void insertedTagsAnswerTheProductCategoryQuery() {
        // Tag 34 has parent 3 and tag 23 parent 2; only 34 is expected back as a product category.
        insertTag(34, "Wearables", 3);
        insertTag(23, "Hall 5", 2);
        SQLiteDatabase db = new TagOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Two links for owner 4, with seqNo 0 and 1, written in one multi-row INSERT.
        db.execSQL("INSERT INTO exhibitor_tag (ownerId, relatedId, seqNo) VALUES (?, ?, 0), (?, ?, 1)", new Object[]{4, 34, 4, 23});
        db.close();

        Uri categories = Uri.parse("content://" + TagProvider.AUTHORITY + "/getTagProductCategories/");
        // The tag id is appended as the last path segment of the category URI.
        Cursor product = resolver.query(Uri.withAppendedPath(categories, "34"), null, null, null, null);
        assertEquals(1, product.getCount());
        assertEquals("Wearables", product.getString(0));
        product.close();
        // A non-category tag yields a null cursor, not an empty one.
        assertNull("a tag outside Products is no product category",
                resolver.query(Uri.withAppendedPath(categories, "23"), null, null, null, null));
    }
}
