/*
 * Parses a search profile JSON reply with Gson and posts the result on the default EventBus. A
 * reply whose success flag is true becomes a SearchProfileResponseDAO inside a response event. Any
 * other reply becomes a BonaErrorDAO inside a profile error event. An HTTP code of 400 or more, or
 * a null body, posts a generic networking error event that carries the URL and the request
 * parameters.
 */
package net.norlanex.mwc15.networking.restservices.callbacks;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.networking.restservices.events.AsyncNetworkingRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.networking.restservices.objects.SearchProfileResponseDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

import org.json.JSONObject;

/**
 * Responsible to handle the response for a search profile
 */
public class SearchProfileCallback extends AjaxCallback<JSONObject> {

    private Context context;

    private JSONObject paramsObject;

    public SearchProfileCallback(JSONObject paramsObject,Context context) {
        header("Content-Type", "application/json");
        // Enable file cache
        this.fileCache(true);
        // disable expire to avoid renewal
        this.expire(-1);

        this.paramsObject = paramsObject;
        this.context=context;

        this.setSSF(CreateParams.getSSL());

    }

    @Override
    public void callback(String url, JSONObject response, AjaxStatus status) {
        if (status.getCode() < 400 && response != null) {
            // optBoolean yields false when the key is absent or not a boolean, so such replies
            // take the error path.
            if (!response.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(response.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadSearchProfileErrorEvent(responseDAO));

            } else {

                Gson gson = new Gson();
                SearchProfileResponseDAO responseDAO = gson.fromJson(response.toString(), SearchProfileResponseDAO.class);
                EventBus.getDefault().post(new UIThreadSearchProfileResponseEvent(responseDAO));

            }

        } else {
                // Carries the original parameters so the failed call can be matched with its
                // payload.
                EventBus.getDefault().post(new AsyncNetworkingRestErrorEvent(url,paramsObject));

        }
    }

}
