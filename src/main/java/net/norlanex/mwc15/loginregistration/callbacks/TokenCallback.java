/*
 * Handles the reply to a token request and reports it through the badge feature's events rather
 * than the login ones. The constructor adds the JSON content type and the user-uuid header, keeps
 * the request body, and installs the socket factory from CreateParams.getSSL(). A successful reply
 * is parsed as a TokenDAO and an error reply as a BonaErrorDAO, and each is wrapped in its own
 * UI-thread event.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.badge.events.AsyncBadgeRestErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadTokenErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadTokenResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.TokenDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the token post request
 */
public class TokenCallback extends AjaxCallback<JSONObject> {

    /**
     * Request body, kept only to be handed back in the badge rest-error event.
     */
    private JSONObject postObject;

    public TokenCallback(JSONObject postObject) {
        this.header("Content-Type", "application/json");
        // The uuid is copied into the header here, so a value stored in UserInfo after this
        // callback is built is not sent.
        this.header("user-uuid", UserInfo.getInstance().getUuidHeader());
        this.postObject = postObject;
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        // A code of 400 or more, or a null body, posts the badge rest-error event with url and
        // body; "success" false or missing gives the token error event.
        if (status.getCode() < 400 && json != null) {
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadTokenErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                TokenDAO responseDAO = gson.fromJson(json.toString(), TokenDAO.class);
                EventBus.getDefault().post(new UIThreadTokenResponseEvent(responseDAO));
            }
        } else
            EventBus.getDefault().post(new AsyncBadgeRestErrorEvent(url, postObject));
    }
}
