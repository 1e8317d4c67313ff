/*
 * Maps a LinkedIn authorization reply to an EventBus event. A code under 400 with a body is parsed
 * into a LinkedInAuthDAO and posted as an AsyncLinkedInAuthEvent, and anything else posts a login
 * rest-error event with no body. Unlike the other callbacks here, it sets no headers or socket
 * factory and checks no "success" flag.
 */
package net.norlanex.mwc15.loginregistration.callbacks;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.loginregistration.events.AsyncLinkedInAuthEvent;
import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LinkedInAuthDAO;

import org.json.JSONObject;

/**
 * {@link AjaxCallback} to extract the LinkedIn auth token
 */
public class LinkedInCallback extends AjaxCallback<JSONObject> {

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (status.getCode() < 400 && json != null) {
            Gson gson = new Gson();
            LinkedInAuthDAO responseDAO = gson.fromJson(json.toString(), LinkedInAuthDAO.class);
            EventBus.getDefault().post(new AsyncLinkedInAuthEvent(responseDAO));
        } else
            EventBus.getDefault().post(new AsyncLoginRestErrorEvent(url, null));
    }
}
