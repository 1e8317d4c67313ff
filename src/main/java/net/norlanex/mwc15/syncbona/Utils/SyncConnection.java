/*
 * Each public method builds an endpoint from URL_BASE, a path resource, SLASH and the event id,
 * then creates the matching callback. That callback is wrapped in an AjaxCallback that forwards
 * only the url and the parsed JSON. Requests leave through get or post, and both pass through aq,
 * which adds the header, timeout and credentials. The two upload methods first read pending rows
 * for the queue's head entity from FavNotesProvider and only peek at the queue. The event id, user
 * id, uuid header and timeout are read from their singletons at each call, not at construction.
 */
package net.norlanex.mwc15.syncbona.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.greenrobot.event.EventBus;

import java.util.Queue;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesProvider;
import net.norlanex.mwc15.syncbona.callbacks.DeleteEntityDataCallback;
import net.norlanex.mwc15.syncbona.callbacks.DownloadYourContactsCallback;
import net.norlanex.mwc15.syncbona.callbacks.GetDelayDeviceCallback;
import net.norlanex.mwc15.syncbona.callbacks.RetrieveBonaParamsCallback;
import net.norlanex.mwc15.syncbona.callbacks.RetrieveCurrentTimestampCallback;
import net.norlanex.mwc15.syncbona.callbacks.RetrieveEntitiesChangesCallback;
import net.norlanex.mwc15.syncbona.callbacks.RetrieveEntityDataCallback;
import net.norlanex.mwc15.syncbona.callbacks.UploadEntityDataDeleteCallback;
import net.norlanex.mwc15.syncbona.callbacks.UploadEntityDataSaveCallback;
import net.norlanex.mwc15.syncbona.events.UploadEntityDataDeleteEvent;
import net.norlanex.mwc15.syncbona.singletons.ConnectionParams;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync's calls to the Bona backend (URL_BASE, Basic auth, user-uuid header). Each answer, or
 * null on failure, goes to the matching callback of syncbona.callbacks, which posts its event.
 */
public class SyncConnection {

    /**
     * Source of every string resource, of the ContentResolver used by relations, and of each
     * AQuery instance.
     */
    private Context context;

    public SyncConnection(Context context) {
        this.context = context;
    }

    /**
     * Sends a GET to URL_BASE + SYNC_BONA_PARAMS + SLASH + event id.
     */
    public void retrieveBonaParams() {
        final RetrieveBonaParamsCallback cb = new RetrieveBonaParamsCallback();
        get(url(R.string.SYNC_BONA_PARAMS) + slash() + eventId(), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The AjaxStatus is dropped here and in every wrapper below, so the callback sees
                // only the url and the parsed JSON.
                cb.callback(url, json);
            }
        });
    }

    /**
     * deviceNow is appended as a decimal path segment with no event id; for example, 12345 gives
     * <base>SYNC_DELAY_DEVICE<SLASH>12345.
     */
    public void getDelayDevice(long deviceNow) {
        final GetDelayDeviceCallback cb = new GetDelayDeviceCallback();
        get(url(R.string.SYNC_DELAY_DEVICE) + slash() + deviceNow, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    /**
     * Sends the ids of the favourites/notes of the queue's head entity that the user deleted.
     * Returns true when the queue is empty; with nothing to send it posts the head's event itself.
     */
    public boolean uploadUserDeleteData(Queue queue) {
        // An empty queue means nothing is left to upload; the method returns true, sends no
        // request and posts no event.
        if (queue.isEmpty()) {
            return true;
        }
        // peek leaves the entity at the head, so calling again with the same queue repeats the
        // same entity until it is removed.
        final String entity = (String) queue.peek();
        JSONArray relatedIds = new JSONArray();
        Cursor cursor = relations("getDataToDelete", entity);
        // The provider hands its cursor over on the first row, or null when there is none.
        if (cursor != null) {
            // The do-while reads the row the cursor already sits on before advancing; a while
            // (moveToNext()) loop would skip that row.
            do {
                relatedIds.put(cursor.getLong(cursor.getColumnIndex("relatedId")));
            } while (cursor.moveToNext());
            cursor.close();
        }
        if (relatedIds.length() == 0) {
            // With nothing to delete, no request is sent; the event is posted at once with success
            // true and a null answer.
            EventBus.getDefault().post(new UploadEntityDataDeleteEvent(true, entity, null));
            return false;
        }
        final UploadEntityDataDeleteCallback cb = new UploadEntityDataDeleteCallback(entity);
        // The body has the form {"type":entity,"visitorId":userId,"relatedIds":[3,7]}, here for
        // two rows with relatedId 3 and 7.
        post(relationsUrl(R.string.DELETE_RELATION_ATTRIBUTES), relationsBody(entity, "relatedIds", relatedIds), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
        // Returns false whenever the queue was not empty; completion is reported later through the
        // callback's event, not through this value.
        return false;
    }

    /**
     * Sends the changed favourites/notes of the queue's head entity (none is sent too); the answer is
     * the user's whole list of that entity. Returns true when the queue is empty.
     */
    public boolean uploadUserSaveData(Queue queue) {
        if (queue.isEmpty()) {
            return true;
        }
        final String entity = (String) queue.peek();
        JSONArray attributes = new JSONArray();
        // As with the delete query, a null cursor leaves attributes empty, and the empty array is
        // still posted.
        Cursor cursor = relations("getDataToSave", entity);
        if (cursor != null) {
            try {
                do {
                    JSONObject attribute = new JSONObject();
                    attribute.put("relatedId", cursor.getLong(cursor.getColumnIndex("relatedId")));
                    attribute.put("favorite", cursor.getInt(cursor.getColumnIndex("favorite")));
                    attribute.put("note", cursor.getString(cursor.getColumnIndex("note")));
                    // getColumnIndex returns -1 when the cursor has no such column, so
                    // sendInvitation is added only where it exists; a stored 2 becomes true and 0
                    // becomes false.
                    if (cursor.getColumnIndex("sendInvitation") != -1) {
                        attribute.put("sendInvitation", cursor.getInt(cursor.getColumnIndex("sendInvitation")) > 0);
                    }
                    attributes.put(attribute);
                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor both after a normal end of the loop and after an exception.
                cursor.close();
            }
        }
        final UploadEntityDataSaveCallback cb = new UploadEntityDataSaveCallback(entity);
        // Example body:
        // {"type":entity,"visitorId":userId,"attributes":[{"relatedId":3,"favorite":1,"note":"text"}]}.
        post(relationsUrl(R.string.SAVE_RELATION_ATTRIBUTES), relationsBody(entity, "attributes", attributes), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
        return false;
    }

    /**
     * Sends a GET with both ids in the path:
     * <base>SYNC_YOUR_CONTACTS<SLASH><eventId><SLASH><visitorId>.
     */
    public void downloadYourContacts(long visitorId) {
        final DownloadYourContactsCallback cb = new DownloadYourContactsCallback();
        get(url(R.string.SYNC_YOUR_CONTACTS) + slash() + eventId() + slash() + visitorId, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    /** params: {"params":{"<entity>":<timestamp of its last sync>,...}} */
    public void retrieveEntitiesChanges(JSONObject params) {
        final RetrieveEntitiesChangesCallback cb = new RetrieveEntitiesChangesCallback();
        // params is posted unchanged as the request body.
        post(url(R.string.SYNC_ENTITIES_CHANGES) + slash() + eventId(), params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    public void retrieveCurrentTimestamp() {
        // This is the only URL here without the event id.
        final RetrieveCurrentTimestampCallback cb = new RetrieveCurrentTimestampCallback();
        get(url(R.string.SYNC_CURRENT_TIMESTAMP), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    /** One page of the entity's items changed since its timestamp in params. */
    public void retrieveEntityData(String entity, JSONObject params, int page, int pageSize) {
        final RetrieveEntityDataCallback cb = new RetrieveEntityDataCallback(entity);
        // page and pageSize are passed through as given; nothing here checks them or loops, so
        // each call fetches exactly one page.
        post(pageUrl(R.string.SYNC_ENTITY_DATA, entity, page, pageSize), params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    /** One page of the ids of the entity's items deleted since its timestamp in params. */
    public void deleteEntityData(String entity, JSONObject params, int page, int pageSize) {
        final DeleteEntityDataCallback cb = new DeleteEntityDataCallback(entity);
        // Uses the same URL shape as retrieveEntityData, but with the SYNC_ENTITY_DELETES path.
        post(pageUrl(R.string.SYNC_ENTITY_DELETES, entity, page, pageSize), params, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                cb.callback(url, json);
            }
        });
    }

    private Cursor relations(String path, String entity) {
        Uri.Builder builder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(FavNotesProvider.AUTHORITY)
                .appendPath(path)
                .appendQueryParameter("entityName", entity);
        return context.getContentResolver().query(builder.build(), null, null, null, null);
    }

    /**
     * On a JSONException the trace is printed, and the partly filled body is still returned and
     * sent.
     */
    private JSONObject relationsBody(String entity, String key, JSONArray values) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", entity);
            body.put("visitorId", UserInfo.getInstance().getId());
            body.put(key, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private String relationsUrl(int action) {
        // The action string follows the event id directly with no SLASH in between, so any
        // separator must be part of that resource.
        return url(R.string.RELATION_ATTRIBUTES) + slash() + eventId() + context.getString(action);
    }

    private String pageUrl(int path, String entity, int page, int pageSize) {
        // Example: entity speaker, page 2 and pageSize 50 give
        // <base><path><SLASH><eventId><SLASH>speaker?page=2&pageSize=50.
        return url(path) + slash() + eventId() + slash() + entity + "?page=" + page + "&pageSize=" + pageSize;
    }

    private String url(int path) {
        // Plain concatenation with no separator added, so URL_BASE and each path resource must
        // join into a valid URL.
        return context.getString(R.string.URL_BASE) + context.getString(path);
    }

    private String slash() {
        return context.getString(R.string.SLASH);
    }

    private int eventId() {
        // Read each time a URL is built, so a change to the singleton affects later requests from
        // an existing SyncConnection.
        return ConnectionParams.getInstance().getBonaEventId();
    }

    private AQuery aq(AjaxCallback<JSONObject> cb) {
        // Changes the passed callback itself, adding the header and then the timeout cast to int,
        // before the request starts.
        cb.header("user-uuid", UserInfo.getInstance().getUuidHeader());
        cb.timeout((int) ConnectionParams.getInstance().getTimeout());
        // A new AQuery carrying Basic credentials from the USER and PASSWORD resources is built
        // for each request.
        return new AQuery(context).auth(new BasicHandle(context.getString(R.string.USER), context.getString(R.string.PASSWORD)));
    }

    private void get(String url, AjaxCallback<JSONObject> cb) {
        // JSONObject.class asks AQuery to parse the response into a JSONObject before calling
        // back.
        aq(cb).ajax(url, JSONObject.class, cb);
    }

    private void post(String url, JSONObject body, AjaxCallback<JSONObject> cb) {
        aq(cb).post(url, body, JSONObject.class, cb);
    }
}
