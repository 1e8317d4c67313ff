package net.norlanex.mwc15.syncbona.callbacks;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.syncbona.events.UploadEntityDataDeleteEvent;

import org.json.JSONObject;

public class UploadEntityDataDeleteCallback {

    private String entityName;

    public UploadEntityDataDeleteCallback(String name){
        this.entityName = name;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * callback posts the name set when the response arrives, not the constructor's.
     */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Method called after finish uploading info to Bona.
     * If success posts a new UploadEntityDataDeleteEvent with successful info, the entity name and the response json.
     * If json is null or not success the UploadEntityDataDeleteEvent enclosed json will be null.
     */
    public void callback(String url, JSONObject json)  {

        // Exactly one event is posted per call. A null response or a missing "success" key counts
        // as failure.
        if (json != null && json.optBoolean("success")) {
            EventBus.getDefault().post(new UploadEntityDataDeleteEvent(true,entityName,json));
        } else {
            EventBus.getDefault().post(new UploadEntityDataDeleteEvent(false,entityName,null));
        }
    }

}
