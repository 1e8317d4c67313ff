package net.norlanex.mwc15.syncbona.callbacks;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.entityobjects.BonaParams;
import net.norlanex.mwc15.syncbona.events.RetrieveBonaParamsEvent;

import org.json.JSONObject;

public class RetrieveBonaParamsCallback {

    /**
     * Method called after finish loading info from Bona.
     * If success posts a new RetrieveBonaParamsEvent with successful info and bonaParams information in the format of BonaParams objects.
     * If json is null or not success the RetrieveBonaParamsEvent enclosed bonaParams will be null.
     */
    public void callback(String url, JSONObject json)  {
        // A missing "success" key counts as failure. Exactly one event is posted either way.
        if (json != null && json.optBoolean("success")) {
            Gson gson = new Gson();
            // The whole response, wrapper fields included, is mapped. Gson ignores keys that
            // BonaParams does not declare.
            BonaParams bonaParams = gson.fromJson(json.toString(), BonaParams.class);
            EventBus.getDefault().post(new RetrieveBonaParamsEvent(true, bonaParams));
        }else{
            EventBus.getDefault().post(new RetrieveBonaParamsEvent(false, null));
        }
    }

}
