/*
 * Applies server sync data to the app's local content providers: it stores entity lists returned
 * by the server, removes items the server reports as deleted, rebuilds favourite/note and contact
 * rows, and records a timestamp per entity. The only shared state is the Context. It supplies
 * string resources and the ContentResolver that every read and write goes through. Each insert
 * stores one Gson-serialized object in a single "json" column. The methods connect through their
 * data: getEntitiesQueue turns change counts into entity names, insertDataToDDBB and
 * deleteDataToDDBB dispatch on those names through Enums.Entities, and setNextSyncro arms a
 * one-shot alarm that broadcasts to SyncBonaListener.
 */
package net.norlanex.mwc15.syncbona.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.entityobjects.Assets;
import net.norlanex.mwc15.entityobjects.Countries;
import net.norlanex.mwc15.entityobjects.Downloadables;
import net.norlanex.mwc15.entityobjects.EntityChanges;
import net.norlanex.mwc15.entityobjects.EventDays;
import net.norlanex.mwc15.entityobjects.Exhibitors;
import net.norlanex.mwc15.entityobjects.FavNotes;
import net.norlanex.mwc15.entityobjects.Interests;
import net.norlanex.mwc15.entityobjects.Locations;
import net.norlanex.mwc15.entityobjects.PermissionGroups;
import net.norlanex.mwc15.entityobjects.Products;
import net.norlanex.mwc15.entityobjects.Sessions;
import net.norlanex.mwc15.entityobjects.Speakers;
import net.norlanex.mwc15.entityobjects.Tags;
import net.norlanex.mwc15.entityobjects.Tracks;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.entityobjects.VisitorGroups;
import net.norlanex.mwc15.entityobjects.VisitorRoles;
import net.norlanex.mwc15.services.bonasync.GetBonaSyncDataFactory;
import net.norlanex.mwc15.services.bonasync.events.EntityTimestampEvent;
import net.norlanex.mwc15.services.bonasync.object.EntityObject;
import net.norlanex.mwc15.servicesimplementations.asset.provider.AssetProvider;
import net.norlanex.mwc15.servicesimplementations.bonasync.provider.BonaSyncProvider;
import net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider;
import net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableProvider;
import net.norlanex.mwc15.servicesimplementations.eventDay.provider.EventDayProvider;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesProvider;
import net.norlanex.mwc15.servicesimplementations.fts.provider.FTSProvider;
import net.norlanex.mwc15.servicesimplementations.interests.provider.InterestsProvider;
import net.norlanex.mwc15.servicesimplementations.location.provider.LocationProvider;
import net.norlanex.mwc15.servicesimplementations.permissionGroup.provider.PermissionGroupProvider;
import net.norlanex.mwc15.servicesimplementations.products.provider.ProductProvider;
import net.norlanex.mwc15.servicesimplementations.session.provider.SessionProvider;
import net.norlanex.mwc15.servicesimplementations.speaker.provider.SpeakerProvider;
import net.norlanex.mwc15.servicesimplementations.tag.provider.TagProvider;
import net.norlanex.mwc15.servicesimplementations.track.provider.TrackProvider;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.servicesimplementations.visitorGroup.provider.VisitorGroupProvider;
import net.norlanex.mwc15.servicesimplementations.visitorRoles.provider.VisitorRolesProvider;
import net.norlanex.mwc15.syncbona.enums.Enums;
import net.norlanex.mwc15.syncbona.events.DeleteEntityDataEvent;
import net.norlanex.mwc15.syncbona.events.RetrieveEntityDataEvent;
import net.norlanex.mwc15.syncbona.events.UploadEntityDataSaveEvent;
import net.norlanex.mwc15.syncbona.listeners.SyncBonaListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the Context, so one instance can be reused for any number of calls. Every
 * method runs its provider calls synchronously on the calling thread.
 */
public class SyncActions {

    /**
     * Used both to resolve string and integer resources and to reach the ContentResolver and
     * AlarmManager; every public method depends on it being set.
     */
    private Context context;

    /**
     * The context must stay valid for as long as the instance is used, because every method reads
     * resources or providers through it.
     */
    public SyncActions(Context context) {
        this.context = context;
    }

    /**
     * Removes only the rows of the given entity that are flagged for deletion. Unlike
     * insertDataToFavNotes, which clears every row of the entity, rows without the flag survive.
     */
    public void deleteDataToFavNotes(String entityName) {
        //Delete Data from Fav Notes Entity
        String selection = "markAsDeleted = ?";
        // The flag is matched against the string "1", so rows whose markAsDeleted holds any other
        // value stay in place.
        String selectionArgs[] = {"1"};

        // The entity name travels as a query parameter on the "deleteData" path, so one FavNotes
        // authority serves several entity tables.
        Uri.Builder builder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(FavNotesProvider.AUTHORITY)
                .appendPath("deleteData")
                .appendQueryParameter("entityName", entityName);
        // The return value, the number of deleted rows, is ignored, so an entity with no flagged
        // rows is handled the same as one with many.
        context.getContentResolver().delete(builder.build(), selection, selectionArgs);
    }

    /**
     * Replaces all stored favourite/note rows of one entity with the list in the event. It first
     * clears the entity, then inserts each element as its own row. Because the clear comes first,
     * an element count of zero leaves the entity empty.
     */
    public void insertDataToFavNotes(UploadEntityDataSaveEvent event) {
        //convert response to objects
        Gson gson = new Gson();
        // The event JSON is parsed as one FavNotes wrapper whose response list holds the
        // individual items.
        FavNotes favNotes = gson.fromJson(event.getJson().toString(), FavNotes.class);
        //Insert Data to FavNotes Entity
        //Delete old data

        Uri.Builder builder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(FavNotesProvider.AUTHORITY)
                .appendPath("deleteData")
                .appendQueryParameter("entityName", event.getEntityName() );
        // Null selection and arguments make this delete every row of the entity, not just flagged
        // ones. This is what makes the following loop a full replacement and not an append.
        context.getContentResolver().delete(builder.build(),null,null);

        // The loop bound comes from getElements(), not from the list size. The code therefore
        // requires getElements() to be no greater than getResponseData().size(). For example, with
        // 3 elements it inserts items 0, 1 and 2.
        for (int j = 0; j < favNotes.getElements(); j++) {

            gson = new Gson();
            ContentValues dataToInsert = new ContentValues();
            // Each item is serialized back to JSON on its own, so the provider receives one object
            // per row and not the whole wrapper.
            dataToInsert.put("json", gson.toJson(favNotes.getResponseData().get(j)));

            Uri.Builder builder2 = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(FavNotesProvider.AUTHORITY)
                    .appendPath("insertData")
                    .appendQueryParameter("entityName", event.getEntityName() );
            // Each insert is a separate provider call, so a failure partway leaves the earlier
            // items stored and the later ones missing.
            context.getContentResolver().insert(builder2.build(), dataToInsert);

        }

    }
    /**
     * Clears every contact row through the VisitorProvider "deleteAllContacts" path, with no
     * selection to narrow it.
     */
    public void deleteAllContacts(){
        //Delete Data from Contacts Entity
        context.getContentResolver().delete(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/deleteAllContacts"), null, null);
    }



    /**
     * Adds a single contact row. It does not delete first, so calling it twice with the same
     * visitor reaches the provider twice. Bulk reloads are expected to call deleteAllContacts or
     * deleteVisitorRelationData beforehand if duplicates matter.
     */
    public void insertContactsToDDBB(Visitor visitor) {

        //get the visitor json object
        Gson gson = new Gson();
        // The provider receives the whole Visitor as JSON under "json" and is left to split it
        // into columns.
        ContentValues values = new ContentValues();
        //Insert one visitor contact
        values.put("json", gson.toJson(visitor));
        context.getContentResolver().insert(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorInsertData"), values);

    }

    /**
     * Wipes every favourite/note row tied to the four relation entities, then all contacts. The
     * end state is the same as calling deleteDataToFavNotes without its flag filter for each name,
     * followed by deleteAllContacts.
     */
    public void deleteVisitorRelationData() {

        // The entity names come from string resources, so they match whatever names the FavNotes
        // provider was given when the rows were inserted.
        ArrayList<String> relationProviders = new ArrayList<>();
        relationProviders.add(context.getResources().getString(R.string.EXHIBITOR));
        relationProviders.add(context.getResources().getString(R.string.SESSION));
        relationProviders.add(context.getResources().getString(R.string.SPEAKER));
        relationProviders.add(context.getResources().getString(R.string.VISITOR));


        //Delete data of Visitor Relation entities
        for (String entityName : relationProviders) {
            Uri.Builder builder = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(FavNotesProvider.AUTHORITY)
                    .appendPath("deleteData")
                    .appendQueryParameter("entityName", entityName);
            // With null selection, all rows of that entity go, whatever their markAsDeleted value.
            context.getContentResolver().delete(builder.build(), null, null);
        }
        //Delete Data from Contacts Entity
        context.getContentResolver().delete(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/deleteAllContacts"), null, null);

    }

    /**
     * Schedules the next sync as a single, non-repeating alarm. Each run must call this again to
     * keep the cycle going.
     */
    public void setNextSyncro() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SyncBonaListener.class);
        // Request code 0 with the same component intent yields an equal PendingIntent on every
        // call. The alarm set below therefore replaces any pending one instead of stacking a
        // second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The delay is in milliseconds and read from resources. For example, a value of 60000
        // fires about one minute after this call.
        long delay = context.getResources().getInteger(R.integer.UPDATE_TIME_MS);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. Wall-clock changes do not
        // shift the firing time, but time spent before a reboot is lost along with the alarm.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pi);
    }

    /**
     * Starts a timestamp request through the shared sync factory. The result is not returned here,
     * and getJsonTimestamps takes the resulting EntityTimestampEvent.
     */
    public void getEntitiesTimestamps() {
        try {
            // The singleton needs a context before it can do any work, so setContext must run
            // before getEntityTimestamp.
            GetBonaSyncDataFactory.getInstance().setContext(context);
            GetBonaSyncDataFactory.getInstance().getEntityTimestamp();
        } catch (Exception e) {
            // Any failure is only printed. The caller gets no signal and no timestamp data
            // follows.
            e.printStackTrace();
        }

    }

    /**
     * Builds a request body of the form {"params": {entity: timestamp, ...}} from the event's
     * entity list. For example, entities (session, 100) and (tag, 200) give
     * {"params":{"session":100,"tag":200}}. If an entity name repeats, the later timestamp
     * overwrites the earlier one because JSONObject.put replaces existing keys.
     */
    public JSONObject getJsonTimestamps(EntityTimestampEvent event) {
        JSONObject jObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {

            // An empty entity list still produces {"params":{}}, since "params" is added after the
            // loop.
            for (int i = 0; i < event.getEntities().size(); i++) {

                EntityObject entityObject = event.getEntities().get(i);
                params.put(entityObject.getEntity(), entityObject.getTimestamp());

            }
            // If a JSONException is thrown inside the loop, this line is skipped and the method
            // returns an empty object with no "params" key.
            jObject.put("params", params);
        } catch (JSONException e) {
        }
        return jObject;
    }

    /**
     * Lists the names of entities whose change count is positive, in a fixed order: country,
     * asset, downloadable, eventDay, location, product, session, speaker, tag, track,
     * visitorGroup, permissionGroup, interest, visitorRole, exhibitor. For example, country=2,
     * session=0 and exhibitor=5 give the country and exhibitor names in that order. A null input
     * or all counts at zero or below give an empty list.
     */
    public ArrayList<String> getEntitiesQueue(EntityChanges entityChanges) {

        ArrayList<String> entitiesQueue = new ArrayList<>();

        // Null is treated as "nothing changed" and not as an error.
        if (entityChanges != null) {

            // Only counts above zero qualify, so a negative count is treated the same as zero.
            if (entityChanges.getCountry() > 0) {
                // The queued names are the resource strings. insertDataToDDBB and deleteDataToDDBB
                // pass them to Enums.Entities.valueOf, so each string must match an enum constant
                // name exactly.
                entitiesQueue.add(context.getResources().getString(R.string.COUNTRY));
            }
            if (entityChanges.getAsset() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.ASSET));
            }
            if (entityChanges.getDownloadable() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.DOWNLOADABLE));
            }
            if (entityChanges.getEventDay() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.EVENTDAY));
            }
            if (entityChanges.getLocation() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.LOCATION));
            }
            if (entityChanges.getProduct() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.PRODUCT));
            }
            if (entityChanges.getSession() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.SESSION));
            }
            if (entityChanges.getSpeaker() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.SPEAKER));
            }
            if (entityChanges.getTag() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.TAG));
            }
            if (entityChanges.getTrack() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.TRACK));
            }
            if (entityChanges.getVisitorGroup() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.VISITORGROUP));
            }
            if (entityChanges.getPermissionGroup() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.PERMISSIONGROUP));
            }
            if (entityChanges.getInterest() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.INTEREST));
            }
            if (entityChanges.getVisitorRole() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.VISITORROLE));
            }
            if (entityChanges.getExhibitor() > 0) {
                entitiesQueue.add(context.getResources().getString(R.string.EXHIBITOR));
            }
        }
        // The list is newly built on each call, so the caller may consume or modify it freely.
        return entitiesQueue;
    }

    /**
     * Upserts the items of one entity: for each item it first deletes any row with the same _id,
     * then inserts the item's JSON. For example, a location response with ids 7 and 9 deletes _id
     * 7, inserts item 7, deletes _id 9, inserts item 9. An empty response list writes nothing.
     */
    public void insertDataToDDBB(RetrieveEntityDataEvent event) {

        // Process the data related to a specific entity, replacing each item
        Gson gson = new Gson();

        // valueOf throws IllegalArgumentException for a name that is not an Enums.Entities
        // constant, so such names never reach the default branch.
        switch (Enums.Entities.valueOf(event.getEntityName())) {
            case location:
                //convert response to object
                Locations locations = gson.fromJson(event.getJson().toString(), Locations.class);
                for (int i = 0; i < locations.getResponseData().size(); i++) {
                    // Deleting before inserting keeps one row per id even when the item already
                    // exists locally.
                    deleteEntityItem("_id", String.valueOf(locations.getResponseData().get(i).getId()), LocationProvider.LOCATION_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(locations.getResponseData().get(i)));
                    context.getContentResolver().insert(LocationProvider.LOCATION_CONTENT_URI, values);
                }
                break;
            case session:
                //convert response to object
                Sessions sessions = gson.fromJson(event.getJson().toString(), Sessions.class);
                for (int j = 0; j < sessions.getResponseData().size(); j++) {
                    deleteEntityItem("_id", String.valueOf(sessions.getResponseData().get(j).getId()), SessionProvider.SESSION_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(sessions.getResponseData().get(j)));
                    // Sessions are removed through SESSION_CONTENT_URI but inserted through the
                    // provider's "sessionInsertData" path, so the two operations use different
                    // URIs.
                    context.getContentResolver().insert(Uri.parse("content://" + SessionProvider.AUTHORITY + "/sessionInsertData"), values);
                }
                break;
            case asset:
                //convert response to object
                Assets assets = gson.fromJson(event.getJson().toString(), Assets.class);
                for (int k = 0; k < assets.getResponseData().size(); k++) {
                    deleteEntityItem("_id", String.valueOf(assets.getResponseData().get(k).getId()), AssetProvider.ASSET_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(assets.getResponseData().get(k)));
                    context.getContentResolver().insert(AssetProvider.ASSET_CONTENT_URI, values);
                }
                break;
            case downloadable:
                //convert response to object
                Downloadables downloadables = gson.fromJson(event.getJson().toString(), Downloadables.class);
                for (int l = 0; l < downloadables.getResponseData().size(); l++) {
                    deleteEntityItem("_id", String.valueOf(downloadables.getResponseData().get(l).getId()), DownloadableProvider.DOWNLOADABLE_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(downloadables.getResponseData().get(l)));
                    context.getContentResolver().insert(DownloadableProvider.DOWNLOADABLE_CONTENT_URI, values);
                }
                break;
            case exhibitor:
                //convert response to object
                Exhibitors exhibitors = gson.fromJson(event.getJson().toString(), Exhibitors.class);
                for (int m = 0; m < exhibitors.getResponseData().size(); m++) {
                    // Exhibitors use dedicated delete and insert paths on their provider instead
                    // of a shared content URI.
                    deleteEntityItem("_id", String.valueOf(exhibitors.getResponseData().get(m).getId()),Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorDeleteData"));
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(exhibitors.getResponseData().get(m)));
                    context.getContentResolver().insert(Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorInsertData"), values);
                }
                break;
            case eventDay:
                //convert response to object
                EventDays eventDays = gson.fromJson(event.getJson().toString(), EventDays.class);
                for (int n = 0; n < eventDays.getResponseData().size(); n++) {
                    deleteEntityItem("_id", String.valueOf(eventDays.getResponseData().get(n).getId()), EventDayProvider.EVENT_DAY_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(eventDays.getResponseData().get(n)));
                    context.getContentResolver().insert(EventDayProvider.EVENT_DAY_CONTENT_URI, values);
                }
                break;
            case speaker:
                //convert response to object
                Speakers speakers = gson.fromJson(event.getJson().toString(), Speakers.class);
                for (int o = 0; o < speakers.getResponseData().size(); o++) {
                    deleteEntityItem("_id", String.valueOf(speakers.getResponseData().get(o).getId()), SpeakerProvider.SPEAKER_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(speakers.getResponseData().get(o)));
                    // Speakers, like sessions, delete through the content URI and insert through a
                    // separate "speakerInsertData" path.
                    context.getContentResolver().insert(Uri.parse("content://" + SpeakerProvider.AUTHORITY + "/speakerInsertData"), values);
                }
                break;
            case country:
                //convert response to object
                Countries countries = gson.fromJson(event.getJson().toString(), Countries.class);
                for (int p = 0; p < countries.getResponseData().size(); p++) {
                    deleteEntityItem("_id", String.valueOf(countries.getResponseData().get(p).getId()), CountryProvider.COUNTRY_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(countries.getResponseData().get(p)));
                    context.getContentResolver().insert(CountryProvider.COUNTRY_CONTENT_URI, values);
                }
                break;
            case product:
                //convert response to object
                Products products = gson.fromJson(event.getJson().toString(), Products.class);
                for (int q = 0; q < products.getResponseData().size(); q++) {
                    deleteEntityItem("_id", String.valueOf(products.getResponseData().get(q).getId()), ProductProvider.PRODUCT_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(products.getResponseData().get(q)));
                    context.getContentResolver().insert(ProductProvider.PRODUCT_CONTENT_URI, values);
                }
                break;
            case tag:
                //convert response to object
                Tags tags = gson.fromJson(event.getJson().toString(), Tags.class);
                for (int r = 0; r < tags.getResponseData().size(); r++) {
                    deleteEntityItem("_id", String.valueOf(tags.getResponseData().get(r).getId()), TagProvider.TAG_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(tags.getResponseData().get(r)));
                    context.getContentResolver().insert(TagProvider.TAG_CONTENT_URI, values);
                }
                break;
            case track:
                //convert response to object
                Tracks tracks = gson.fromJson(event.getJson().toString(), Tracks.class);
                for (int s = 0; s < tracks.getResponseData().size(); s++) {
                    deleteEntityItem("_id", String.valueOf(tracks.getResponseData().get(s).getId()), TrackProvider.TRACK_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(tracks.getResponseData().get(s)));
                    context.getContentResolver().insert(TrackProvider.TRACK_CONTENT_URI, values);
                }
                break;
            case visitorGroup:
                //convert response to object
                VisitorGroups visitorGroups = gson.fromJson(event.getJson().toString(), VisitorGroups.class);
                for (int t = 0; t < visitorGroups.getResponseData().size(); t++) {
                    deleteEntityItem("_id", String.valueOf(visitorGroups.getResponseData().get(t).getId()), VisitorGroupProvider.VISITOR_GROUP_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(visitorGroups.getResponseData().get(t)));
                    context.getContentResolver().insert(VisitorGroupProvider.VISITOR_GROUP_CONTENT_URI, values);
                }
                break;
            case permissionGroup:
                //convert response to object
                PermissionGroups permissionGroups = gson.fromJson(event.getJson().toString(), PermissionGroups.class);
                for (int u = 0; u < permissionGroups.getResponseData().size(); u++) {
                    deleteEntityItem("_id", String.valueOf(permissionGroups.getResponseData().get(u).getId()), PermissionGroupProvider.PERMISSION_GROUP_CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(permissionGroups.getResponseData().get(u)));
                    context.getContentResolver().insert(PermissionGroupProvider.PERMISSION_GROUP_CONTENT_URI, values);
                }
                break;
            case interest:
                //convert response to object
                Interests interests = gson.fromJson(event.getJson().toString(), Interests.class);
                for (int v = 0; v < interests.getResponseData().size(); v++) {
                    // Interests and visitor roles use their providers' generic CONTENT_URI for
                    // both delete and insert.
                    deleteEntityItem("_id", String.valueOf(interests.getResponseData().get(v).getId()), InterestsProvider.CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(interests.getResponseData().get(v)));
                    context.getContentResolver().insert(InterestsProvider.CONTENT_URI, values);
                }
                break;
            case visitorRole:
                //convert response to object
                VisitorRoles visitorRoles = gson.fromJson(event.getJson().toString(), VisitorRoles.class);
                for (int x = 0; x < visitorRoles.getResponseData().size(); x++) {
                    deleteEntityItem("_id", String.valueOf(visitorRoles.getResponseData().get(x).getId()), VisitorRolesProvider.CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put("json", gson.toJson(visitorRoles.getResponseData().get(x)));
                    context.getContentResolver().insert(VisitorRolesProvider.CONTENT_URI, values);
                }
                break;

            // Reached only for an Enums.Entities constant that has no case above. Nothing is
            // written and only an error log records it.
            default:
                Log.e("Sync Error: ", "Entity(" + event.getEntityName() + ") not inserted to DDBB");
                break;
        }
    }

    /**
     * Removes every item listed in the server's delete response for one entity, matching rows by
     * _id. Each branch parses the same wrapper type as in insertDataToDDBB, but only performs the
     * delete half of the upsert.
     */
    public void deleteDataToDDBB(DeleteEntityDataEvent event) {

        // Process the data related to a specific entity, delete
        Gson gson = new Gson();
        // As in insertDataToDDBB, an unknown name throws from valueOf before any branch runs.
        switch (Enums.Entities.valueOf(event.getEntityName())) {
            case location:
                //convert response to object
                Locations locations = gson.fromJson(event.getJson().toString(), Locations.class);
                for (int i = 0; i < locations.getResponseData().size(); i++) {
                    // An id with no local row simply deletes nothing, so repeating a delete
                    // response is harmless.
                    deleteEntityItem("_id", String.valueOf(locations.getResponseData().get(i).getId()), LocationProvider.LOCATION_CONTENT_URI);
                }
                break;
            case session:
                //convert response to object
                Sessions sessions = gson.fromJson(event.getJson().toString(), Sessions.class);
                for (int j = 0; j < sessions.getResponseData().size(); j++) {
                    deleteEntityItem("_id", String.valueOf(sessions.getResponseData().get(j).getId()), SessionProvider.SESSION_CONTENT_URI);
                }
                break;
            case asset:
                //convert response to object
                Assets assets = gson.fromJson(event.getJson().toString(), Assets.class);
                for (int k = 0; k < assets.getResponseData().size(); k++) {
                    deleteEntityItem("_id", String.valueOf(assets.getResponseData().get(k).getId()), AssetProvider.ASSET_CONTENT_URI);
                }
                break;
            case downloadable:
                //convert response to object
                Downloadables downloadables = gson.fromJson(event.getJson().toString(), Downloadables.class);
                for (int l = 0; l < downloadables.getResponseData().size(); l++) {
                    deleteEntityItem("_id", String.valueOf(downloadables.getResponseData().get(l).getId()), DownloadableProvider.DOWNLOADABLE_CONTENT_URI);
                }
                break;
            case exhibitor:
                //convert response to object
                Exhibitors exhibitors = gson.fromJson(event.getJson().toString(), Exhibitors.class);
                for (int m = 0; m < exhibitors.getResponseData().size(); m++) {
                    // Exhibitor rows are removed through the same dedicated delete path that
                    // insertDataToDDBB uses, so both methods act on the same rows.
                    deleteEntityItem("_id", String.valueOf(exhibitors.getResponseData().get(m).getId()),(Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorDeleteData")));
                }
                break;
            case eventDay:
                //convert response to object
                EventDays eventDays = gson.fromJson(event.getJson().toString(), EventDays.class);
                for (int n = 0; n < eventDays.getResponseData().size(); n++) {
                    deleteEntityItem("_id", String.valueOf(eventDays.getResponseData().get(n).getId()), EventDayProvider.EVENT_DAY_CONTENT_URI);
                }
                break;
            case speaker:
                //convert response to object
                Speakers speakers = gson.fromJson(event.getJson().toString(), Speakers.class);
                for (int o = 0; o < speakers.getResponseData().size(); o++) {
                    deleteEntityItem("_id", String.valueOf(speakers.getResponseData().get(o).getId()), SpeakerProvider.SPEAKER_CONTENT_URI);
                }
                break;
            case country:
                //convert response to object
                Countries countries = gson.fromJson(event.getJson().toString(), Countries.class);
                for (int p = 0; p < countries.getResponseData().size(); p++) {
                    deleteEntityItem("_id", String.valueOf(countries.getResponseData().get(p).getId()), CountryProvider.COUNTRY_CONTENT_URI);
                }
                break;
            case product:
                //convert response to object
                Products products = gson.fromJson(event.getJson().toString(), Products.class);
                for (int q = 0; q < products.getResponseData().size(); q++) {
                    deleteEntityItem("_id", String.valueOf(products.getResponseData().get(q).getId()), ProductProvider.PRODUCT_CONTENT_URI);
                }
                break;
            case tag:
                //convert response to object
                Tags tags = gson.fromJson(event.getJson().toString(), Tags.class);
                for (int r = 0; r < tags.getResponseData().size(); r++) {
                    deleteEntityItem("_id", String.valueOf(tags.getResponseData().get(r).getId()), TagProvider.TAG_CONTENT_URI);
                }
                break;
            case track:
                //convert response to object
                Tracks tracks = gson.fromJson(event.getJson().toString(), Tracks.class);
                for (int s = 0; s < tracks.getResponseData().size(); s++) {
                    deleteEntityItem("_id", String.valueOf(tracks.getResponseData().get(s).getId()), TrackProvider.TRACK_CONTENT_URI);
                }
                break;
            case visitorGroup:
                //convert response to object
                VisitorGroups visitorGroups = gson.fromJson(event.getJson().toString(), VisitorGroups.class);
                for (int t = 0; t < visitorGroups.getResponseData().size(); t++) {
                    deleteEntityItem("_id", String.valueOf(visitorGroups.getResponseData().get(t).getId()), VisitorGroupProvider.VISITOR_GROUP_CONTENT_URI);
                }
                break;
            case permissionGroup:
                //convert response to object
                PermissionGroups permissionGroups = gson.fromJson(event.getJson().toString(), PermissionGroups.class);
                for (int u = 0; u < permissionGroups.getResponseData().size(); u++) {
                    deleteEntityItem("_id", String.valueOf(permissionGroups.getResponseData().get(u).getId()), PermissionGroupProvider.PERMISSION_GROUP_CONTENT_URI);
                }
                break;
            case interest:
                //convert response to object
                Interests interests = gson.fromJson(event.getJson().toString(), Interests.class);
                for (int v = 0; v < interests.getResponseData().size(); v++) {
                    deleteEntityItem("_id", String.valueOf(interests.getResponseData().get(v).getId()), InterestsProvider.CONTENT_URI);
                }
                break;
            case visitorRole:
                //convert response to object
                VisitorRoles visitorRoles = gson.fromJson(event.getJson().toString(), VisitorRoles.class);
                for (int x = 0; x < visitorRoles.getResponseData().size(); x++) {
                    deleteEntityItem("_id", String.valueOf(visitorRoles.getResponseData().get(x).getId()), VisitorRolesProvider.CONTENT_URI);
                }
                break;

            // Entities with no branch here are left untouched. The log message is the same text as
            // the insert method's.
            default:
                Log.e("Sync Error: ", "Entity(" + event.getEntityName() + ") not inserted to DDBB");
                break;
        }
    }

    /**
     * Deletes rows where the column equals the item, binding the value as an argument instead of
     * splicing it into the SQL. For example, ("_id", "42") gives selection "_id =?" with argument
     * {"42"}. The column name itself is concatenated, so callers pass only fixed column names.
     */
    private void deleteEntityItem(String column, String item, Uri entityProvider) {
        String selection = column + " =?";
        String selectionArgs[] = {item};
        context.getContentResolver().delete(entityProvider, selection, selectionArgs);
    }

    /**
     * Stores the new timestamp on the BonaSync row whose entity column equals the given name. It
     * is an update, not an insert, so an entity without an existing row is left unrecorded.
     */
    public void updateEntityTimestamp(String entity, Long timestamp) {
        // Logging depends on a string resource equal to "true"; any other value, including "TRUE",
        // suppresses it.
        if (context.getString(R.string.SHOW_LOG).equals("true"))
            Log.d("updateEntityTimestamp: ", entity);


        String selection = "entity = ?";
        String selectionArgs[] = {entity};

        ContentValues values = new ContentValues();
        // A null timestamp is written as a null column value, because ContentValues.put(String,
        // Long) accepts null.
        values.put("timestamp", timestamp);

        context.getContentResolver().update(BonaSyncProvider.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Triggers FTS maintenance by querying a special path; the provider performs the work as a
     * side effect of the query, and the returned cursor is not used.
     */
    public void optimitzeFts() {
        context.getContentResolver().query(Uri.parse("content://" + FTSProvider.AUTHORITY + "/optimizeFTS"), null, null, null, null);
    }
}
