package net.norlanex.mwc15.servicesimplementations.tag.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sync stores tags through the provider (JSON under "json"); the exhibitor screens read the
 * product categories of an exhibitor back through the same authority.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's InitialSetUp joins the build with the start-path issue
public class TagProviderTest {

    private ContentResolver resolver;

    @Before
    public void schema() {
        SQLiteDatabase db = new TagOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS tag (_id INTEGER PRIMARY KEY, label TEXT, isRootParent INTEGER,"
                + " noChildren INTEGER, parent INTEGER, isArchived INTEGER, sponsorCampaign INTEGER,"
                + " entityBitMask INTEGER, path TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS exhibitor_tag (_id INTEGER PRIMARY KEY, relatedId INTEGER)");
        db.close();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void insertTag(long id, String label, Long parent) {
        ContentValues values = new ContentValues();
        values.put("json", "{\"id\":" + id + ",\"label\":\"" + label + "\",\"parent\":" + parent + "}");
        Uri uri = resolver.insert(TagProvider.TAG_CONTENT_URI, values);
        assertEquals(TagProvider.TAG_CONTENT_URI + "/" + id, String.valueOf(uri));
    }

    @Test
    public void insertedTagsAnswerTheProductCategoryQuery() {
        insertTag(1, "Products", null);
        insertTag(7, "Smartphones", 1L);
        insertTag(8, "Keynotes", 2L);
        SQLiteDatabase db = new TagOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO exhibitor_tag (_id, relatedId) VALUES (1, 7), (2, 8)");
        db.close();

        Uri categories = Uri.parse("content://" + TagProvider.AUTHORITY + "/getTagProductCategories/");
        Cursor product = resolver.query(Uri.withAppendedPath(categories, "7"), null, null, null, null);
        assertEquals(1, product.getCount());
        assertEquals("Smartphones", product.getString(0));
        product.close();
        assertNull("a tag outside Products is no product category",
                resolver.query(Uri.withAppendedPath(categories, "8"), null, null, null, null));
    }
}
