/*
 * Turns the JSON reply of a user profile REST call into an EventBus event, following the same
 * pattern as the networking handler. A reply with status below 400 and a true success flag becomes
 * either a profile read or a profile save event. A false or missing flag becomes a BonaErrorDAO
 * error event. Other statuses, or a null reply, become an AsyncUserProfileRestErrorEvent with the
 * URL and params.
 */
package net.norlanex.mwc15.networking.restservices.services;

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
import net.norlanex.mwc15.networking.restservices.events.UIThreadUserProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.networking.restservices.objects.SaveProfileResponseDAO;
import net.norlanex.mwc15.networking.restservices.objects.UserProfileResponseDAO;

import org.json.JSONObject;

public class ManageUserProfileResponse {

    public static void manageResponse(JSONObject response, Context context, String url, AjaxStatus status, JSONObject paramsObject) {
        if (status.getCode() < 400 && response != null) {
            if (!response.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(response.toString(), BonaErrorDAO.class);
                postUIError(url, responseDAO, context);

            } else {
                Gson gson = new Gson();
                // Only URLs containing GET_USER_PROFILE_ENDPOINT are read as a profile. Every
                // other successful URL is parsed as a save response.
                if (url.contains(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))) {
                    UserProfileResponseDAO responseDAO = gson.fromJson(response.toString(), UserProfileResponseDAO.class);
                    EventBus.getDefault().post(new UIThreadUserProfileResponseEvent(responseDAO));
                } else {
                    SaveProfileResponseDAO responseDAO = gson.fromJson(response.toString(), SaveProfileResponseDAO.class);
                    EventBus.getDefault().post(new UIThreadSaveUserProfileResponseEvent(responseDAO));
                }
            }
        } else {
            // The URL and params ride along with the event, so its subscribers see which request
            // failed and with what input.
            EventBus.getDefault().post(new AsyncUserProfileRestErrorEvent(url, paramsObject));
        }

    }

    /**
     * Checks the endpoints in order and posts for the first match. An error from a profile URL
     * that also contains a conversation or send message endpoint string gets that event instead,
     * and a URL matching none posts nothing.
     */
    private static void postUIError(String url, BonaErrorDAO bonaErrorDAO, Context context) {
        if (url.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMessageErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.PROFILE_BASE_URL))) {
            EventBus.getDefault().post(new UIThreadSaveUserProfileErrorEvent(bonaErrorDAO));
        }
    }
}
