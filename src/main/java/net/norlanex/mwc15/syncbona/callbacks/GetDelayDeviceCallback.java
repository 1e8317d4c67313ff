package net.norlanex.mwc15.syncbona.callbacks;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.DelayDevice;
import net.norlanex.mwc15.syncbona.events.GetDelayDeviceEvent;

import org.json.JSONObject;

public class GetDelayDeviceCallback {

    /**
     * Method called after finish loading DelayDevice from Bona.
     * If success posts a new GetDelayDeviceEvent with successful info and entry information.
     * If json is null or not success the GetDelayDeviceEvent enclosed entry will be null.
     *
     * @param json with DelayDevice values
     */
    public void callback(String url,JSONObject json) {
        // A missing "success" key counts as failure. Exactly one event is posted either way.
        if (json != null && json.optBoolean("success")) {
            Gson gson = new Gson();
            // The whole response, wrapper fields included, is mapped. Gson ignores keys that
            // DelayDevice does not declare.
            DelayDevice delayDevice = gson.fromJson(json.toString(), DelayDevice.class);
            EventBus.getDefault().post(new GetDelayDeviceEvent(true, delayDevice));
        }else{
            EventBus.getDefault().post(new GetDelayDeviceEvent(false, null));
        }
    }

}
