package net.norlanex.mwc15.syncbona.callbacks;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.syncbona.events.DeleteEntityDataEvent;

import org.json.JSONObject;

public class DeleteEntityDataCallback {

    private String entityName;

    public DeleteEntityDataCallback(String name){
        this.entityName = name;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * callback posts whatever name is set when the response arrives, not the one passed at
     * construction.
     */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Method called after finish loading info from Bona.
     * If success posts a new DeleteEntityDataEvent with successful info, the entity name and the response json.
     * If json is null or not success the DeleteEntityDataEvent enclosed json will be null.
     */
    public void callback(String url, JSONObject json)  {

        // Exactly one event is posted per call, so subscribers always hear back. A missing
        // "success" key counts as failure.
        if (json != null && json.optBoolean("success")) {
            EventBus.getDefault().post(new DeleteEntityDataEvent(true,entityName,json));
        } else {
            EventBus.getDefault().post(new DeleteEntityDataEvent(false,entityName,null));
        }
    }

}
