/*
 * Turns the reply to a change-password request into an EventBus event. The constructor adds the
 * JSON content-type header, keeps the request body and installs the socket factory from
 * CreateParams.getSSL(). When AQuery hands the reply to callback, exactly one event is posted: an
 * error event with a BonaErrorDAO, a response event with a ChangePassDAO, or a login rest-error
 * event with the url and body.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadChangePassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadChangePassResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.ChangePassDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the changePass post request
 */
public class ChangePassCallback extends AjaxCallback<JSONObject> {

    /**
     * Request body, held only so the rest-error event can carry it back along with the url.
     */
    private JSONObject postObject;

    public ChangePassCallback(JSONObject postObject) {
        this.header("Content-Type", "application/json");
        this.postObject = postObject;
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            // optBoolean returns false when "success" is absent, so a reply without the flag is
            // parsed as a BonaErrorDAO rather than a ChangePassDAO.
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadChangePassErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                ChangePassDAO responseDAO = gson.fromJson(json.toString(), ChangePassDAO.class);
                EventBus.getDefault().post(new UIThreadChangePassResponseEvent(responseDAO));
            }
        } else
            EventBus.getDefault().post(new AsyncLoginRestErrorEvent(url, postObject));
    }
}
