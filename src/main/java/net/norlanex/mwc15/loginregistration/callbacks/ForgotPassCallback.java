/*
 * Turns the reply to a forgot-password request into an EventBus event. The constructor adds the
 * JSON content-type header, keeps the request body and installs the socket factory from
 * CreateParams.getSSL(). When AQuery calls callback, a code under 400 with a body becomes either a
 * BonaErrorDAO error event or a ForgotPassDAO response event, depending on the "success" flag.
 * Every other outcome posts a login rest-error event with the url and body.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadForgotPassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadForgotPassResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.ForgotPassDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the forgotPass post request
 */
public class ForgotPassCallback extends AjaxCallback<JSONObject> {

    /**
     * Request body, held only so the rest-error event can carry it back with the url.
     */
    private JSONObject postObject;

    public ForgotPassCallback(JSONObject postObject) {
        this.header("Content-Type", "application/json");
        this.postObject = postObject;
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            // A missing "success" key reads as false, so such a reply is treated as a
            // server-reported error.
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadForgotPassErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                ForgotPassDAO responseDAO = gson.fromJson(json.toString(), ForgotPassDAO.class);
                EventBus.getDefault().post(new UIThreadForgotPassResponseEvent(responseDAO));
            }
        } else
            EventBus.getDefault().post(new AsyncLoginRestErrorEvent(url, postObject));
    }
}
