package net.norlanex.mwc15.syncbona.callbacks;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.EntityChanges;
import net.norlanex.mwc15.syncbona.events.RetrieveEntitiesChangesEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveEntitiesChangesCallback {

    /**
     * Method called after finish loading info from Bona.
     * If success posts a new RetrieveEntitiesChangesEvent with successful info and updates/deletes information in the format of EntityChanges objects.
     * If json is null or not success the RetrieveEntitiesChangesEvent enclosed updates/deletes will be null.
     */
    public void callback(String url, JSONObject json)  {

        // A missing "success" key counts as failure.
        if (json != null && json.optBoolean("success")) {
            EntityChanges entitiesChangesUpdates=null, entitiesChangesDeletes=null;
            // If responseData, updates or deletes is missing, the JSONException is swallowed and
            // the event still reports success.
            try {
                Gson gson = new Gson();
                entitiesChangesUpdates = gson.fromJson(json.getJSONObject("responseData").getJSONObject("updates").toString(), EntityChanges.class);
                entitiesChangesDeletes = gson.fromJson(json.getJSONObject("responseData").getJSONObject("deletes").toString(), EntityChanges.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Subscribers must null-check both sets even on success. If only deletes is missing,
            // updates is filled and deletes is null.
            EventBus.getDefault().post(new RetrieveEntitiesChangesEvent(true,entitiesChangesUpdates,entitiesChangesDeletes));
        } else {
            EventBus.getDefault().post(new RetrieveEntitiesChangesEvent(false,null,null));
        }
    }

}
