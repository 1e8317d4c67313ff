/*
 * Handles the reply to a profile request. The constructor adds the JSON content type, the
 * user-uuid header read from UserInfo at construction time, and the socket factory from
 * CreateParams.getSSL(); a uuid stored in UserInfo afterwards is not sent by an existing instance.
 * callback parses a successful reply as a LoginDAO and posts it with the reply's user-uuid header,
 * parses a reply whose "success" is false as a BonaErrorDAO, and reports other outcomes as a
 * profile rest-error event with a null body.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncProfileRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadProfileErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadProfileResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the profile request
 */
public class ProfileCallback extends AjaxCallback<JSONObject> {

    public ProfileCallback() {
        this.header("Content-Type", "application/json");
        this.header("user-uuid", UserInfo.getInstance().getUuidHeader());
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadProfileErrorEvent(responseDAO));
            } else {
                Gson gson = new Gson();
                LoginDAO responseDAO = gson.fromJson(json.toString(), LoginDAO.class);
                // Taken from the reply's HTTP headers, so the event carries whatever uuid the
                // server sent back.
                String uuidHeader = status.getHeader("user-uuid");
                EventBus.getDefault().post(new UIThreadProfileResponseEvent(responseDAO, uuidHeader));
            }
        } else
            EventBus.getDefault().post(new AsyncProfileRestErrorEvent(url, null));
    }
}
