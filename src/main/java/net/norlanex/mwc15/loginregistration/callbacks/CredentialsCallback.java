/*
 * Turns the reply to a credentials request into an EventBus event. The constructor adds the JSON
 * content-type header, keeps the request body and installs the socket factory from
 * CreateParams.getSSL(). When AQuery calls callback, a code under 400 with a body is parsed either
 * as a BonaErrorDAO, posted as a UI-thread error event, or as a CredentialsDAO, posted as an async
 * response event. Any other outcome posts a login rest-error event.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncCredentialsResponseEvent;
import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadCredentialsErrorEvent;
import net.norlanex.mwc15.loginregistration.restobjects.CredentialsDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the credentials post request
 */
public class CredentialsCallback extends AjaxCallback<JSONObject> {

    /**
     * Request body, kept so that a failed call reports it together with the url.
     */
    private JSONObject postObject;

    public CredentialsCallback(JSONObject postObject) {
        this.header("Content-Type", "application/json");
        this.postObject = postObject;
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        // A code under 400 with a null body, for example 200 with no JSON, still takes the
        // rest-error path.
        if (status.getCode() < 400 && json != null) {
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadCredentialsErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                CredentialsDAO responseDAO = gson.fromJson(json.toString(), CredentialsDAO.class);
                EventBus.getDefault().post(new AsyncCredentialsResponseEvent(responseDAO));
            }
        } else
            EventBus.getDefault().post(new AsyncLoginRestErrorEvent(url, postObject));
    }
}
