/*
 * Handles the login reply. A code under 400 with a body is split on the "success" flag into a
 * BonaErrorDAO error event or a LoginDAO response event, and every other outcome posts the same
 * error event with a null payload instead of a rest-error event. Before a successful login is
 * posted, the user is registered for Urban Airship push, and the user-uuid response header is
 * passed on with the parsed body. The context is used only to read the namespace string resource.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.urbanairship.UAirship;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

import org.json.JSONObject;

/**
 * Custom {@link AjaxCallback} for the login post request
 */
public class LoginCallback extends AjaxCallback<JSONObject> {

    private Context context;
    private JSONObject postObject;

    public LoginCallback(JSONObject postObject, Context context) {
        this.header("Content-Type", "application/json");
        this.context = context;
        this.postObject = postObject;
        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            if (!json.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(json.toString(), BonaErrorDAO.class);
                EventBus.getDefault().post(new UIThreadLoginErrorEvent(responseDAO));
            } else {
                // Read from the reply's HTTP headers, not from the JSON body.
                String uuidHeader = status.getHeader("user-uuid");
                Gson gson = new Gson();
                LoginDAO responseDAO = gson.fromJson(json.toString(), LoginDAO.class);
                // Push registration runs only when getGenieConnectId() is non-null. The namespace
                // tag is added to the existing tag set, and the alias joins namespace and id with
                // an underscore, so namespace "ev" and id "42" give "ev_42".
                if (responseDAO.getResponseData().getGenieConnectId() != null) {
                    Set<String> tagSet = new HashSet<String>();
                    tagSet = UAirship.shared().getPushManager().getTags();
                    tagSet.add(context.getString(R.string.egnamespace));
                    UAirship.shared().getPushManager().setTags(tagSet);
                    UAirship.shared().getPushManager().setAlias(context.getString(R.string.egnamespace).concat("_").concat(responseDAO.getResponseData().getGenieConnectId()));
                }
                EventBus.getDefault().post(new UIThreadLoginResponseEvent(responseDAO, uuidHeader));
            }
        } else
            EventBus.getDefault().post(new UIThreadLoginErrorEvent(null));
    }
}
