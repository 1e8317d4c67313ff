/*
 * Maps a LinkedIn user-details reply to an EventBus event, together with the access token that was
 * used to fetch it. The token is not in the body; it is read back from the request url's
 * oauth2_access_token query parameter. Failures post a login rest-error event with a null body.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import android.net.Uri;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLinkedInUserDetailsEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LinkedInUserDetailsDAO;

import org.json.JSONObject;

/**
 * {@link AjaxCallback} to extract the LinkedIn user details
 */
public class LinkedInUserDetailsCallback extends AjaxCallback<JSONObject> {

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            Gson gson = new Gson();
            LinkedInUserDetailsDAO responseDAO = gson.fromJson(json.toString(), LinkedInUserDetailsDAO.class);
            Uri uri = Uri.parse(url);
            // Uri.getQueryParameter returns null when the url lacks this parameter, so the event
            // can carry a null token.
            String token = uri.getQueryParameter("oauth2_access_token");
            EventBus.getDefault().post(new UIThreadLinkedInUserDetailsEvent(responseDAO, token));
        } else
            EventBus.getDefault().post(new AsyncLoginRestErrorEvent(url, null));
    }
}
