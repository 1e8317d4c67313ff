/*
 * Turns a profile REST reply, from either the network callback or the file cache, into EventBus
 * events. A body whose "success" is false is parsed as a BonaErrorDAO and posted as an error event
 * chosen by the URL. A successful body is parsed as a get-profile or save-profile response, again
 * according to the URL. A failing status or a missing body posts an async error event carrying the
 * URL and request params, which ProfileRestService counts and retries.
 */
package net.norlanex.mwc15.networking.profilerest;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.events.AsyncUserProfileRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUserProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.networking.restservices.objects.SaveProfileResponseDAO;
import net.norlanex.mwc15.networking.restservices.objects.UserProfileResponseDAO;

import org.json.JSONObject;

public class ManageUserProfileResponse {

    /**
     * Event types are chosen by whether the URL contains an endpoint string, not by an exact
     * match.
     */
    public static void manageResponse(JSONObject response, Context context, String url, AjaxStatus status, JSONObject paramsObject) {
        // Only a reply with status below 400 and a non-null body is parsed. Anything else,
        // including a null body from an empty cache, posts AsyncUserProfileRestErrorEvent for the
        // retry logic.
        if (status.getCode() < 400 && response != null) {
            // optBoolean returns false when "success" is missing, so a body without that key is
            // handled as an error.
            if (!response.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(response.toString(), BonaErrorDAO.class);
                postUIError(url, responseDAO, context);
            } else {
                Gson gson = new Gson();
                UserProfileResponseDAO responseDAO;
                SaveProfileResponseDAO saveProfileResponseDAO;
                // Any successful URL that does not contain the get-profile endpoint is parsed as a
                // save-profile reply.
                if (url.contains(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))) {
                    responseDAO = gson.fromJson(response.toString(), UserProfileResponseDAO.class);
                    EventBus.getDefault().post(new UIThreadUserProfileResponseEvent(responseDAO));
                } else {
                    saveProfileResponseDAO = gson.fromJson(response.toString(), SaveProfileResponseDAO.class);
                    EventBus.getDefault().post(new UIThreadSaveUserProfileResponseEvent(saveProfileResponseDAO));
                }

            }
        } else {
            EventBus.getDefault().post(new AsyncUserProfileRestErrorEvent(url, paramsObject));
        }
    }


    /**
     * A get-profile URL posts a get-profile error and a save-profile URL a save-profile error, as
     * for the conversation and send-message endpoints; other URLs post no event.
     */
    private static void postUIError(String url, BonaErrorDAO bonaErrorDAO, Context context) {
        // The checks run in this order and the first match wins, so a URL containing several
        // endpoint strings gets only the first event.
        if (url.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMessageErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadUserProfileErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.SAVE_USER_PROFILE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSaveUserProfileErrorEvent(bonaErrorDAO));
        }
    }

}
