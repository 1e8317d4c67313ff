/*
 * Handles visitor login, forgot-password, change-password and credentials POSTs. Each one goes to
 * a URL made of the base, the event id from the UserInfo singleton and an endpoint. It also does a
 * LinkedIn sign-in: it trades an authorization code for an access token and then fetches profile
 * details. The instance registers with EventBus, so failed POSTs return as
 * AsyncLoginRestErrorEvent. They are counted per URL in networkErrors and resent through
 * retryRestService until the RETRIES limit. After that, notifyError posts the UI error event
 * chosen by which endpoint string the URL contains. Offline calls go straight to notifyError. The
 * LinkedIn requests skip basic auth and are not retried.
 */
package net.norlanex.mwc15.loginregistration.restservices;

import android.content.Context;

import com.androidquery.AQuery;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.loginregistration.callbacks.ChangePassCallback;
import net.norlanex.mwc15.loginregistration.callbacks.CredentialsCallback;
import net.norlanex.mwc15.loginregistration.callbacks.ForgotPassCallback;
import net.norlanex.mwc15.loginregistration.callbacks.LinkedInCallback;
import net.norlanex.mwc15.loginregistration.callbacks.LinkedInUserDetailsCallback;
import net.norlanex.mwc15.loginregistration.callbacks.LoginCallback;
import net.norlanex.mwc15.loginregistration.events.AsyncLinkedInAuthEvent;
import net.norlanex.mwc15.loginregistration.events.AsyncLoginRestErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadChangePassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadCredentialsErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadForgotPassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLinkedInErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

/**
 * AUTH RestService: Login/Register User.
 */
public class LoginRestService {

    private Context context;
    private AQuery aq;
    private final BasicHandle restAuth;
    /**
     * Failure count keyed by full endpoint URL, seeded with 0 by the four visitor POST methods and
     * advanced or reset by onEventAsync.
     */
    private HashMap<String, Integer> networkErrors = new HashMap<>();
    /**
     * Guard that lets only the first AsyncLinkedInAuthEvent start a profile fetch. Nothing in this
     * class sets it back to false, so later events on the same instance do nothing.
     */
    private boolean linkedinDetails = false;

    public LoginRestService(Context context) {

        this.context = context;
        this.aq = new AQuery(this.context);

        this.restAuth = new BasicHandle(context.getString(R.string.USER),
                context.getString(R.string.PASSWORD));

        // Registration lets EventBus deliver both AsyncLinkedInAuthEvent and
        // AsyncLoginRestErrorEvent to the onEventAsync overloads.
        EventBus.getDefault().register(this);
    }

    /**
     * Posts loginObject to the login endpoint and passes the reply, the request body and the
     * context to LoginCallback. retryRestService also calls this method when resending.
     */
    public void postUserLogin(JSONObject loginObject) {

        // The URL is built before the online check because the offline branch needs it to pick the
        // matching error event. With event id 7, the URL is the base followed by "7" and the login
        // endpoint.
        String loginUrl = context.getString(R.string.VISITOR_URL_BASE)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.LOGIN_ENDPOINT));
        if (ConnectionUtils.isOnline(context)) {
            // The counter is seeded only when absent, so a retry keeps its running count.
            Integer errors = networkErrors.get(loginUrl);
            if (errors == null) {
                networkErrors.put(loginUrl, 0);
            }

            aq.auth(restAuth).post(loginUrl, loginObject,
                    JSONObject.class, new LoginCallback(loginObject, context));
        } else {
            // Offline, nothing is sent; notifyError posts UIThreadLoginErrorEvent at once without
            // touching the counter.
            notifyError(loginUrl);
        }

    }

    /**
     * Same flow as postUserLogin for the forgot-password endpoint, with ForgotPassCallback
     * handling the reply.
     */
    public void postUserForgotPass(JSONObject forgotObject) {

        String forgotUrl = context.getString(R.string.VISITOR_URL_BASE)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.FORGOT_ENDPOINT));
        if (ConnectionUtils.isOnline(context)) {

            Integer errors = networkErrors.get(forgotUrl);
            if (errors == null) {
                networkErrors.put(forgotUrl, 0);
            }

            aq.auth(restAuth).post(forgotUrl, forgotObject,
                    JSONObject.class, new ForgotPassCallback(forgotObject));
        } else {
            notifyError(forgotUrl);
        }

    }

    /**
     * Same flow as postUserLogin for the change-password endpoint, with ChangePassCallback
     * handling the reply.
     */
    public void postUserChangePass(JSONObject changeObject) {

        String changeUrl = context.getString(R.string.VISITOR_URL_BASE)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.CHANGE_ENDPOINT));
        if (ConnectionUtils.isOnline(context)) {

            Integer errors = networkErrors.get(changeUrl);
            if (errors == null) {
                networkErrors.put(changeUrl, 0);
            }

            aq.auth(restAuth).post(changeUrl, changeObject,
                    JSONObject.class, new ChangePassCallback(changeObject));
        } else {
            notifyError(changeUrl);
        }

    }


    /**
     * Same flow as postUserLogin for the credentials endpoint, with CredentialsCallback handling
     * the reply.
     */
    public void postUserCredentials(JSONObject credentialsObject) {

        String credentialsUrl = context.getString(R.string.VISITOR_URL_BASE)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.CREDENTIALS_ENDPOINT));
        if (ConnectionUtils.isOnline(context)) {

            Integer errors = networkErrors.get(credentialsUrl);
            if (errors == null) {
                networkErrors.put(credentialsUrl, 0);
            }

            aq.auth(restAuth).post(credentialsUrl, credentialsObject,
                    JSONObject.class, new CredentialsCallback(credentialsObject));
        } else {
            notifyError(credentialsUrl);
        }

    }

    /**
     * Exchanges a LinkedIn authorization code for an access token. All parameters travel in the
     * URL, so the posted JSON body is empty. No basic auth is attached, and networkErrors is not
     * seeded.
     */
    public void getLinkedInAccessToken(String authorizationCode) {

        if (ConnectionUtils.isOnline(context)) {
            JSONObject tokenLinkedInObject = new JSONObject();
            aq.post(getAccessTokenUrl(authorizationCode), tokenLinkedInObject, JSONObject.class, new LinkedInCallback());
        } else {
            //show error
            EventBus.getDefault().post(new UIThreadLinkedInErrorEvent());
        }
    }

    /**
     * Appends the code directly after linkedin_token_url, then client_id, redirect_uri and
     * client_secret from string resources. Code "abc" gives the token URL, then "abc&client_id=",
     * then the key, and so on.
     */
    private String getAccessTokenUrl(String code) {

        return context.getString(R.string.linkedin_token_url)
                .concat(code)
                .concat("&client_id=")
                .concat(context.getString(R.string.linkedin_apikey))
                .concat("&redirect_uri=")
                .concat(context.getString(R.string.linkedin_callback))
                .concat("&client_secret=")
                .concat(context.getString(R.string.linkedin_apisecret));
    }

    /**
     * Fetches the LinkedIn profile with a plain AQuery GET. The access token is appended after
     * linkedin_people_url, and "&format=json" requests a JSON reply for
     * LinkedInUserDetailsCallback.
     */
    private void getLinkedInUserDetails(String accessToken) {

        if (ConnectionUtils.isOnline(context)) {
            String url = context.getString(R.string.linkedin_people_url)
                    .concat(accessToken)
                    .concat("&format=json");
            aq.ajax(url, JSONObject.class, new LinkedInUserDetailsCallback());
        } else {
            //Show Error
            EventBus.getDefault().post(new UIThreadLinkedInErrorEvent());
        }
    }

    /**
     * Called on a background thread once the token exchange produces an event. It reads the access
     * token from the event's response object and starts the single profile fetch.
     */
    public void onEventAsync(AsyncLinkedInAuthEvent event) {

        if (!linkedinDetails) {
            linkedinDetails = true;
            getLinkedInUserDetails(event.getResponseDAO().getAccessToken());
        }
    }


    /**
     * Adds one to the failure count for the event's URL, then either retries or resets and
     * reports. If RETRIES were 2, the first failure moves 0 to 1 and retries. The second reaches
     * 2, so the count resets to 0 and notifyError posts the UI error. The retry runs before the
     * new count is stored.
     */
    public void onEventAsync(AsyncLoginRestErrorEvent event) {

        int errors = networkErrors.get(event.getEndPointUrl());
        errors++;
        if (errors < context.getResources().getInteger(R.integer.RETRIES)) {
            retryRestService(event.getEndPointUrl(), event.getPostObject());
            networkErrors.put(event.getEndPointUrl(), errors);
        } else {
            networkErrors.put(event.getEndPointUrl(), 0);
            notifyError(event.getEndPointUrl());
        }
    }

    /**
     * Checks endpoints in a fixed order and posts only the first match, so the order decides the
     * result when a URL contains more than one endpoint string. A URL matching none posts nothing.
     */
    private void notifyError(String endPointUrl) {
        if (endPointUrl.contains(context.getString(R.string.LOGIN_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadLoginErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.FORGOT_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadForgotPassErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.CHANGE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadChangePassErrorEvent(null));
        } else if (endPointUrl.contains(context.getString(R.string.CREDENTIALS_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadCredentialsErrorEvent(null));
        }
    }

    /**
     * Picks the resend method by the same substring tests as notifyError and rebuilds the request
     * from the original postObject.
     */
    public void retryRestService(String endPointUrl, JSONObject postObject) {
        if (endPointUrl.contains(context.getString(R.string.LOGIN_ENDPOINT))) {
            postUserLogin(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.FORGOT_ENDPOINT))) {
            postUserForgotPass(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.CHANGE_ENDPOINT))) {
            postUserChangePass(postObject);
        } else if (endPointUrl.contains(context.getString(R.string.CREDENTIALS_ENDPOINT))) {
            postUserCredentials(postObject);
        }
    }

}
