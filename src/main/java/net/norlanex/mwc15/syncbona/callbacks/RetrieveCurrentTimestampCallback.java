package net.norlanex.mwc15.syncbona.callbacks;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.Timestamp;
import net.norlanex.mwc15.syncbona.events.CurrentTimestampEvent;

import org.json.JSONObject;

public class RetrieveCurrentTimestampCallback {

    /**
     * Method called after finish loading the current Bona timestamp on server
     * If success posts a new CurrentTimestampEvent with successful info and timestamp information in the format of Timestamp objects.
     * If json is null or not success the CurrentTimestampEvent enclosed timestamp will be null.
     */
    public void callback(String url, JSONObject json)  {
        // A missing "success" key counts as failure. Exactly one event is posted either way.
        if (json != null && json.optBoolean("success")) {
            Gson gson = new Gson();
            // The whole response, wrapper fields included, is mapped. Gson ignores keys that
            // Timestamp does not declare.
            Timestamp timestamp = gson.fromJson(json.toString(), Timestamp.class);
            EventBus.getDefault().post(new CurrentTimestampEvent(true, timestamp));
        }else{
            EventBus.getDefault().post(new CurrentTimestampEvent(false, null));
        }
    }

}
