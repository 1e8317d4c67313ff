/*
 * Turns the JSON reply of a networking REST call into an event on the default EventBus, chosen by
 * which endpoint string the request URL contains. A reply with HTTP status below 400 is parsed
 * with Gson. A false or missing success flag becomes a BonaErrorDAO error event, and a true one
 * becomes a typed response event. Any other status, or a null reply, is posted as an
 * AsyncNetworkingRestErrorEvent carrying the URL and the original params.
 */
package net.norlanex.mwc15.networking.restservices.services;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.cache.CacheManager;
import net.norlanex.mwc15.networking.restservices.events.AsyncNetworkingRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationStatusResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadMeetingsErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadMeetingsResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMeetingResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUpdateMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUpdateMeetingResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.networking.restservices.objects.MeetingResponseDAO;
import net.norlanex.mwc15.networking.restservices.objects.NetworkingResponseDAO;

import org.json.JSONObject;

public class ManageNetworkingResponse {

    public static void manageResponse(JSONObject response, Context context, String url, AjaxStatus status, JSONObject paramsObject) {

        // A null reply is treated like an HTTP error, so it also ends in the async error event.
        if (status.getCode() < 400 && response != null) {

            // optBoolean yields false when the key is absent or not a boolean, so a reply without
            // a success flag is handled as an error.
            if (!response.optBoolean("success")) {
                Gson gson = new Gson();
                BonaErrorDAO responseDAO = gson.fromJson(response.toString(), BonaErrorDAO.class);
                postUIError(url, responseDAO, context);

            } else {
                Gson gson = new Gson();
                // Meetings is tested before conversation status, so a URL containing both strings
                // gets the meetings response event.
                if (url.contains(context.getString(R.string.MEETINGS_ENDPOINT))) {
                    MeetingResponseDAO responseDAO = gson.fromJson(response.toString(), MeetingResponseDAO.class);
                    EventBus.getDefault().post(new UIThreadMeetingsResponseEvent(responseDAO));
                } else if (url.contains(context.getString(R.string.CONVERSATION_STATUS_ENDPOINT))) {
                    ConversationStatusDAO responseDAO = gson.fromJson(response.toString(), ConversationStatusDAO.class);
                    // The raw reply text is written to the CONVERSATION_STATUS_FILE cache before
                    // the event is posted.
                    CacheManager.storeJson(context, context.getString(R.string.CONVERSATION_STATUS_FILE), response.toString());
                    EventBus.getDefault().post(new UIThreadConversationStatusResponseEvent(responseDAO));
                } else {
                    // Every other URL is parsed as NetworkingResponseDAO. postRespone posts
                    // nothing if none of its endpoints match.
                    NetworkingResponseDAO responseDAO = gson.fromJson(response.toString(), NetworkingResponseDAO.class);
                    postRespone(url, responseDAO, context);
                }
            }

        } else {
            // The URL and the request params travel with the event for its subscribers.
            EventBus.getDefault().post(new AsyncNetworkingRestErrorEvent(url, paramsObject));
        }
    }

    /**
     * Checks the endpoints in order and posts only for the first match, so a URL containing
     * several endpoint strings reports the earliest one. A URL that matches none posts nothing,
     * and the error goes no further.
     */
    private static void postUIError(String url, BonaErrorDAO bonaErrorDAO, Context context) {
        if (url.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMessageErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.SEND_MEETING_REQUEST_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMeetingErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.UPDATE_MEETING_STATUS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadUpdateMeetingErrorEvent(bonaErrorDAO));
        } else if (url.contains(context.getString(R.string.MEETINGS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadMeetingsErrorEvent(bonaErrorDAO));
        }
    }

    /**
     * Success counterpart of postUIError with no meetings branch; meetings and conversation status
     * replies never reach it because manageResponse posts them first.
     */
    private static void postRespone(String url, NetworkingResponseDAO responseDAO, Context context) {
        if (url.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationResponseEvent(responseDAO));
        } else if (url.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMessageResponseEvent(responseDAO));
        } else if (url.contains(context.getString(R.string.SEND_MEETING_REQUEST_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMeetingResponseEvent(responseDAO));
        } else if (url.contains(context.getString(R.string.UPDATE_MEETING_STATUS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadUpdateMeetingResponseEvent(responseDAO));
        }
    }


}
