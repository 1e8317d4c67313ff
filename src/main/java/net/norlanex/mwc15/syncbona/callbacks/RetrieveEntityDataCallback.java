package net.norlanex.mwc15.syncbona.callbacks;

import android.util.Log;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.syncbona.events.RetrieveEntityDataEvent;

import org.json.JSONObject;

public class RetrieveEntityDataCallback {

    private String entityName;

    public RetrieveEntityDataCallback(String name){
        this.entityName = name;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Method called after finish loading info from Bona.
     * If success posts a new RetrieveEntityDataEvent with successful info, the entity name and the response json.
     * If json is null or not success the RetrieveEntityDataEvent enclosed json will be null.
     */
    public void callback(String url, JSONObject json)  {

        // Exactly one event is posted per call. A null response or a missing "success" key counts
        // as failure.
        if (json != null && json.optBoolean("success")) {
            EventBus.getDefault().post(new RetrieveEntityDataEvent(true,entityName,json));
        } else {
            Log.e("SyncBona Response error"," [retrying...]");
            // The entity name is kept on failure so the subscriber can tell which entity's request
            // failed.
            EventBus.getDefault().post(new RetrieveEntityDataEvent(false,entityName,null));
        }
    }

}
