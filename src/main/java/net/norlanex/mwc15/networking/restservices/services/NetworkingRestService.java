/*
 * Sends the app's networking REST calls (conversations, conversation status, meetings, meeting
 * requests, messages, meeting status updates, profile search) through AQuery with basic
 * authentication. When the device is offline it falls back to cached replies or posts UI error
 * events on the EventBus. Each public call builds its URL from a base URL, the event id held by
 * UserInfo and an endpoint path. If online, it makes sure the URL has a retry counter and hands
 * the reply to a callback. Error events posted on the default bus come back to onEventAsync, which
 * re-dispatches the call through retryRestService until the RETRIES resource is reached and then
 * posts the matching error event via notifyError. Every method that touches the counter map is
 * synchronized on the instance.
 */
package net.norlanex.mwc15.networking.restservices.services;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.cache.CacheManager;
import net.norlanex.mwc15.networking.restservices.callbacks.NetworkingCallback;
import net.norlanex.mwc15.networking.restservices.callbacks.SearchProfileCallback;
import net.norlanex.mwc15.networking.restservices.events.AsyncNetworkingRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationStatusErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadConversationStatusResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadMeetingsErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileStatusErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSendMessageErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUpdateMeetingErrorEvent;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorResponseDataDAO;
import net.norlanex.mwc15.networking.restservices.objects.ConversationStatusDAO;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkingRestService {

    /***********************/
    /* Instance Variables */
    /***********************/
    private Context context;
    /**
     * One AQuery, tied to the constructor's context, performs every request and also holds the
     * cached files that readCache looks up by URL.
     */
    private AQuery aq;
    /**
     * Credentials come from the USER and PASSWORD string resources and are attached to each
     * request through aq.auth.
     */
    private final BasicHandle restAuth;
    /**
     * Maps each full request URL to its failed attempts so far. An online call adds a 0 entry the
     * first time a URL is seen, and onEventAsync raises or resets it.
     */
    private HashMap<String, Integer> networkErrors = new HashMap<>();

    /****************/
    /* Constructor */
    /****************/
    public NetworkingRestService(Context context) {
        this.context = context;
        aq = new AQuery(context);
        restAuth = new BasicHandle(context.getString(R.string.USER), context.getString(R.string.PASSWORD));
        // Registration lets onEventAsync receive AsyncNetworkingRestErrorEvent posts; nothing in
        // this class unregisters the instance.
        EventBus.getDefault().register(this);
    }

    /****************/
    /* API methods */
    /****************/
    /**
     * getConversations REST service
     * @param paramsObject
     */
    public synchronized void getConversation(JSONObject paramsObject) {

        // For base URL B and event id 7 this gives B + "7" + CONVERSATION_ENDPOINT. No visitor id
        // is appended, so all conversation requests share one retry counter.
        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.CONVERSATION_ENDPOINT));

        if (ConnectionUtils.isOnline(context)) {
            // Online, the cached conversation is handed on first and the NetworkingCallback reply
            // follows, so one call can yield two results.
            retrieveConversationCache(paramsObject, endPointUrl);
            // Retry counts are kept per full URL. A count is reset only when the error event is
            // posted, so otherwise it carries over to later calls for the same URL.
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            // post sends paramsObject as the JSON body and also gives it, with the context, to
            // NetworkingCallback.
            aq.auth(restAuth).post(endPointUrl, paramsObject,
                    JSONObject.class, new NetworkingCallback(paramsObject, context));
        } else {
            // Offline, only the cache is consulted; a cache miss makes retrieveConversationCache
            // post the conversation error event.
            retrieveConversationCache(paramsObject, endPointUrl);
        }
    }

    private void retrieveConversationCache(JSONObject paramsObject, String endPointUrl) {
        // paramsObject must hold a "params" object. For visitorId 12 and otherVisitorId 34, the
        // name is CONVERSATION_FILE followed by "_12_34"; without otherVisitorId, for
        // otherExhibitorId 56, "_12__56". A missing id leaves an empty segment.
        String cacheFileName = context.getString(R.string.CONVERSATION_FILE).concat("_")
                .concat(paramsObject.optJSONObject("params").optString("visitorId"))
                .concat("_").concat(paramsObject.optJSONObject("params").optString("otherVisitorId", "_" + paramsObject.optJSONObject("params").optString("otherExhibitorId")));
        String responseBody = CacheManager.retrieveJson(context, cacheFileName);

        // An empty string means nothing is cached for this pair: offline, a conversation error
        // event is posted instead of a response; online, the network reply follows.
        if (responseBody.equalsIgnoreCase("")) {
            // The error object is built on every cache miss but reaches the bus only when offline.
            BonaErrorDAO errorObject = new BonaErrorDAO();
            BonaErrorResponseDataDAO errorResponseDataDAO = new BonaErrorResponseDataDAO();
            errorResponseDataDAO.setCode(1001);
            errorObject.setResponseData(errorResponseDataDAO);
            if (!ConnectionUtils.isOnline(context))
                EventBus.getDefault().post(new UIThreadConversationErrorEvent(errorObject));
        } else {
            try {
                // A cached body gets "success": true added, then goes to ManageNetworkingResponse
                // with the conversation URL and a fresh AjaxStatus in place of a live request's
                // status.
                ManageNetworkingResponse.manageResponse(
                        new JSONObject(responseBody).putOpt("success", true), context,
                        endPointUrl, new AjaxStatus(), paramsObject);
            } catch (JSONException e) {
                // An unparsable cache file is only logged; no response or error event is posted
                // for it.
                e.printStackTrace();
            }
        }
    }

    /**
     * getConversationStatus REST service
     * @param paramsObject
     */
    public synchronized void getConversationStatus(JSONObject paramsObject) {

        // Here visitorId is read from the top level of paramsObject, not from a "params" object.
        // For visitorId 12 the URL ends in CONVERSATION_STATUS_ENDPOINT + "12", so each visitor
        // gets its own retry counter.
        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.CONVERSATION_STATUS_ENDPOINT))
                .concat(paramsObject.optString("visitorId"));

        if (ConnectionUtils.isOnline(context)) {
            // The cached status is posted in both modes, and online it is posted before the
            // request goes out.
            retrieveConversationStatusCache();
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            aq.auth(restAuth).ajax(endPointUrl, JSONObject.class,
                    new NetworkingCallback(paramsObject, context));
        } else
            retrieveConversationStatusCache();
    }

    private void retrieveConversationStatusCache() {
        // The conversation status is cached apart from the per-pair conversation files.
        String json = CacheManager.retrieveJson(context, context.getString(R.string.CONVERSATION_STATUS_FILE));
        Gson gson = new Gson();
        // Gson.fromJson returns null for a null or empty string, in which case the posted event
        // carries a null status.
        ConversationStatusDAO conversationStatusDAO = gson.fromJson(json, ConversationStatusDAO.class);
        EventBus.getDefault().post(new UIThreadConversationStatusResponseEvent(conversationStatusDAO));
    }

    /**
     * getMeetings REST service
     * @param paramsObject
     */
    public synchronized void getMeetings(JSONObject paramsObject) {

        // The URL ends with visitorId, and getCache looks up AQuery's cached file by this exact
        // URL. An offline lookup therefore only finds a reply stored for the same event id and
        // visitor.
        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.MEETINGS_ENDPOINT))
                .concat(paramsObject.optString("visitorId"));

        if (ConnectionUtils.isOnline(context)) {
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            aq.auth(restAuth).ajax(endPointUrl, JSONObject.class,
                    new NetworkingCallback(paramsObject, context));
        } else {
            getCache(endPointUrl, paramsObject);
        }
    }

    /**
     * sendMeetingRequest REST service
     * @param paramsObject
     */
    public synchronized void postMeetingRequest(JSONObject paramsObject) {

        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.SEND_MEETING_REQUEST_ENDPOINT));

        if (ConnectionUtils.isOnline(context)) {
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            aq.auth(restAuth).post(endPointUrl, paramsObject,
                    JSONObject.class, new NetworkingCallback(paramsObject, context));
        } else {
            // Sending has no cache fallback: offline, the send-meeting error event is posted at
            // once with a null payload.
            EventBus.getDefault().post(new UIThreadSendMeetingErrorEvent(null));
        }
    }

    /**
     * sendMessage REST service
     * @param paramsObject
     */
    public synchronized void postMessage(JSONObject paramsObject) {

        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.SEND_MESSAGE_ENDPOINT));

        if (ConnectionUtils.isOnline(context)) {
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            aq.auth(restAuth).post(endPointUrl, paramsObject,
                    JSONObject.class, new NetworkingCallback(paramsObject, context));
        } else {
            // As with meeting requests, an offline message is not queued; only the error event is
            // posted.
            EventBus.getDefault().post(new UIThreadSendMessageErrorEvent(null));
        }
    }

    /**
     * updateMeetingStatus REST service
     * @param paramsObject
     */
    public synchronized void postUpdateMeetingStatus(JSONObject paramsObject) {

        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.UPDATE_MEETING_STATUS_ENDPOINT));

        if (ConnectionUtils.isOnline(context)) {
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            aq.auth(restAuth).post(endPointUrl, paramsObject,
                    JSONObject.class, new NetworkingCallback(paramsObject, context));
        } else {
            // An offline status update is dropped and reported through the update-meeting error
            // event.
            EventBus.getDefault().post(new UIThreadUpdateMeetingErrorEvent(null));
        }
    }

    /**
     * searchProfiles REST service
     * @param paramsObject
     */
    public synchronized void searchProfiles(JSONObject paramsObject) {

        String endPointUrl = context.getString(R.string.NETWORKING_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.SEARCH_PROFILES));

        // Offline, this method returns without sending anything or posting any event, unlike the
        // other calls.
        if (ConnectionUtils.isOnline(context)) {
            Integer retryCount = networkErrors.get(endPointUrl);
            if (retryCount == null) {
                retryCount = 0;
                networkErrors.put(endPointUrl, retryCount);
            }
            // Profile search replies go to SearchProfileCallback instead of NetworkingCallback.
            aq.auth(restAuth).post(endPointUrl, paramsObject,
                    JSONObject.class, new SearchProfileCallback(paramsObject, context));
        }
    }

    /**
     * This uses the same substring order and endpoints as retryRestService.
     */
    private void notifyError(String endPointUrl) {
        // Every branch posts its event with a null payload, and a URL that matches no endpoint
        // posts nothing.
        if (endPointUrl.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMessageErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.SEND_MEETING_REQUEST_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadSendMeetingErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.UPDATE_MEETING_STATUS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadUpdateMeetingErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.MEETINGS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadMeetingsErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.CONVERSATION_STATUS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadConversationStatusErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.SEARCH_PROFILES))) {
            EventBus.getDefault().post(new UIThreadSearchProfileStatusErrorEvent(null));
        }
    }

    /***************************/
    /* Networking error events */
    /***************************/
    public void retryRestService(String endPointUrl, JSONObject postObject) {
        // Matching is by substring and the first branch that matches wins. If one endpoint path
        // contains another, the longer one must be tested first.
        if (endPointUrl.contains(context.getString(R.string.CONVERSATION_ENDPOINT))) {
            // The retried method rebuilds the URL from the current resources and UserInfo and
            // checks connectivity again, so a retry made while offline takes that method's offline
            // path.
            getConversation(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.SEND_MESSAGE_ENDPOINT))) {
            postMessage(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.SEND_MEETING_REQUEST_ENDPOINT))) {
            postMeetingRequest(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.UPDATE_MEETING_STATUS_ENDPOINT))) {
            postUpdateMeetingStatus(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.MEETINGS_ENDPOINT))) {
            getMeetings(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.CONVERSATION_STATUS_ENDPOINT))) {
            getConversationStatus(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.SEARCH_PROFILES))) {
            searchProfiles(postObject);
        }
    }

    /**
     * Only getMeetings calls this. A null from readCache means AQuery holds no file for the URL,
     * and notifyError then posts the error event matched from the URL.
     */
    private void getCache(String url, JSONObject postObject) {
        String responseBody = readCache(url);
        if (responseBody == null) {
            notifyError(url);
            return;
        }
        JSONObject responseObj = null;
        try {
            // If the body is not valid JSON, the stack trace is logged and manageResponse receives
            // null.
            responseObj = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ManageNetworkingResponse.manageResponse(responseObj, context, url, new AjaxStatus(), postObject);

    }
    /**
     * Returns null only when AQuery has no cached file for the URL; an existing file always yields
     * a string, empty if it has no content.
     */
    private String readCache (String url) {
        String responseBody = null;
        File file = aq.getCachedFile(url);

        if (file != null) {

            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();

            try {
                reader = new BufferedReader(new FileReader(file));

                String line;
                // Lines are joined without separators, which keeps JSON intact: "{"a":" followed
                // by "1}" becomes "{"a":1}".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                // A read failure is logged, and whatever was read before it is still returned
                // below.
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file after a read error too; a failing close is
                // only logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            responseBody = builder.toString();
        }
        return responseBody;
    }

    /**
     * EventBus delivers onEventAsync on a background thread apart from the poster, and
     * synchronized makes it wait for any API call in progress. Example with RETRIES 3: the count
     * goes 0 to 1 (retry), then 1 to 2 (retry). On the next error, 3 is not below 3, so the count
     * is reset and the error event is posted. Each run of failures for one URL thus gets at most
     * RETRIES - 1 retries.
     */
    public synchronized void onEventAsync(final AsyncNetworkingRestErrorEvent asyncNetworkingRestErrorEvent) {
        // RETRIES is both the default and the limit, so a default count never passes the check
        // below.
        int errorNumber = context.getResources().getInteger(R.integer.RETRIES);
        if (asyncNetworkingRestErrorEvent != null)
            errorNumber = networkErrors.get(asyncNetworkingRestErrorEvent.getEndPointUrl()) + 1;

        if (errorNumber < context.getResources().getInteger(R.integer.RETRIES)) {
            retryRestService(asyncNetworkingRestErrorEvent.getEndPointUrl(), asyncNetworkingRestErrorEvent.getPostObject());
            // The count is stored after the retry is issued. The retried method only adds an entry
            // for an unseen URL, so this put is what records the new count.
            networkErrors.put(asyncNetworkingRestErrorEvent.getEndPointUrl(), errorNumber);
        } else {
            // Resetting to 0 gives a later call to the same URL a full set of retries again.
            networkErrors.put(asyncNetworkingRestErrorEvent.getEndPointUrl(), 0);
            notifyError(asyncNetworkingRestErrorEvent.getEndPointUrl());
        }
    }
}
