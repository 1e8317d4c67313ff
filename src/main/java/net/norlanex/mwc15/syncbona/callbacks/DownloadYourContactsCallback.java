package net.norlanex.mwc15.syncbona.callbacks;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.syncbona.events.DownloadYourContactsEvent;

import org.json.JSONObject;

public class DownloadYourContactsCallback {

    /**
     * Method called after finish loading contacts from Bona.
     * If success posts a new DownloadYourContactsEvent with the response json, otherwise with null.
     */
    public void callback(String url, JSONObject json)  {

        // One event is posted per call either way. A null response or a missing "success" key
        // counts as failure.
        if (json != null && json.optBoolean("success")) {
            EventBus.getDefault().post(new DownloadYourContactsEvent(true,json));
        } else {
            EventBus.getDefault().post(new DownloadYourContactsEvent(false,null));
        }
    }

}
