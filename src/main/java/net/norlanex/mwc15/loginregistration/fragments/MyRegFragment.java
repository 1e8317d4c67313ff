/*
 * Hosts a registration web page in a WebView and ties it to the app's login flow. Setup runs in
 * order: onCreate reads the launch arguments, onCreateView finds the views, configures the WebView
 * and loads the new-account page, and the first onResume calls initWebView to pick the real page.
 * initWebView may request an auth token over REST, and the token is appended to the page URL when
 * its event arrives. When the page reports that registration is finished, the token is exchanged
 * for credentials, those credentials are used to log in, and the result is saved to UserInfo.
 * Responses come back as bus events, and the handlers share the token, urlActual, url and
 * credential fields.
 */
package net.norlanex.mwc15.loginregistration.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.components.CustomWebChromeClient;
import net.norlanex.mwc15.badge.components.CustomWebViewClient;
import net.norlanex.mwc15.badge.events.UIThreadChangeUrlEvent;
import net.norlanex.mwc15.badge.events.UIThreadExternalUrlEvent;
import net.norlanex.mwc15.badge.events.UIThreadRecievedErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadRegisterFinishedEvent;
import net.norlanex.mwc15.badge.events.UIThreadSessionExpiredEvent;
import net.norlanex.mwc15.badge.events.UIThreadTokenErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadTokenResponseEvent;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.events.AsyncCredentialsResponseEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadCredentialsErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restobjects.TokenDAO;
import net.norlanex.mwc15.loginregistration.restservices.BadgeRestService;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.fragments.BusFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, home and reload buttons and for the header back arrow.
 */
public class MyRegFragment extends BusFragment implements View.OnClickListener{

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton reloadButton;
    private ImageView backButtonHeader;
    /**
     * Full URL last built by loadURL. It stays null until the first loadURL, and the reload button
     * checks it.
     */
    private String url;
    /**
     * Set true by setData whenever arguments exist. It is passed to CustomWebViewClient and
     * decides whether a finished registration reloads the page.
     */
    private boolean isTab = false;
    /**
     * Cleared when arguments exist or when initWebView takes the existing-account branch. Reload
     * only re-runs initWebView while this is false.
     */
    private boolean isNewAccount = true;
    /**
     * Reset in onCreateView so that each new view is loaded once, on the next onResume.
     */
    private boolean firstTime = true;
    /**
     * Base URL chosen by initWebView. The token response handler reuses it, so it must be set
     * before getToken sends its request.
     */
    private String urlActual;
    /**
     * Appended to the page URL. It can come from the arguments, a token response, a change-URL
     * event or a finished registration.
     */
    private String token;

    private String email;
    private String password;
    private String tokenLinkedIn;
    private String idLinkedIn;

    /**
     * Filled by onEventAsync from the credentials response. The password is later stored in
     * UserInfo by the login response handler.
     */
    private String credentialsLogin;
    private String credentialsPassword;

    private AlertDialog dialog;
    /**
     * Compared in initWebView and in the session-expired handler. It starts as "1" and is not
     * reassigned in this class, so both take their level-1 branch.
     */
    private String level = "1";

    private boolean goLandingAfterLogin = false;

    /**
     * Assigned by the registration-finished handler and then used by onEventAsync, so the
     * credentials response must follow that handler.
     */
    private LoginRestService restService;


    /**
     * Every instance built here has arguments, so onCreate clears isNewAccount and setData sets
     * isTab. Null strings are stored as null and read back as null.
     */
    public static MyRegFragment newInstance(String email, String password, String idLinkedIn, String tokenLinkedIn, boolean goLandingAfterLogin) {

        MyRegFragment myRegFragment = new MyRegFragment();

        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("password", password);
        bundle.putString("idLinkedIn", idLinkedIn);
        bundle.putString("tokenLinkedIn", tokenLinkedIn);
        bundle.putBoolean("goLandingAfterLogin", goLandingAfterLogin);
        myRegFragment.setArguments(bundle);

        return myRegFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the hosting activity's screen on while registration runs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = getArguments();

        // Extract data
        if (bundle != null){
            password = bundle.getString("password");
            email = bundle.getString("email");
            tokenLinkedIn = bundle.getString("tokenLinkedIn");
            idLinkedIn = bundle.getString("idLinkedIn");
            goLandingAfterLogin = bundle.getBoolean("goLandingAfterLogin");

            // Read under a key named by a string resource. newInstance does not put that key, so
            // token stays null unless the arguments were built elsewhere.
            token = bundle.getString(getActivity().getString(R.string.myreg_token_param));
            isNewAccount = false;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // onResume runs on every return to the foreground, so this flag limits the load to one per
        // created view.
        if (firstTime) {
            firstTime = false;
            initWebView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.badge_fragment_my_reg, container, false);
        // Without this reset, a view recreated after leaving the back stack would never reach
        // initWebView.
        firstTime = true;

        // Views must be found first, because configureWebView hands progressBar and reloadButton
        // to the WebView client.
        getViews();
        configureWebView();
        setData();

        return rootView;
    }

    // Getting UI view references
    private void getViews(){

        RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.myreg_header);
        // The header with its back arrow is shown only when the fragment should go to the landing
        // screen after login.
        if(!goLandingAfterLogin){
            header.setVisibility(View.GONE);
        }

        webView = (WebView) rootView.findViewById(R.id.badge_my_reg_webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.mwc_registration_activity_register_progress_bar);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.mwc_registration_activity_register_back);
        ImageButton homeButton = (ImageButton) rootView.findViewById(R.id.mwc_registration_activity_register_home);
        reloadButton = (ImageButton) rootView.findViewById(R.id.mwc_registration_activity_register_reload);

        // The header is looked up even when hidden, so the arrow's listener is always attached.
        backButtonHeader = (ImageView) header.findViewById(R.id.back_header_webview);
        backButtonHeader.setOnClickListener(this);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Loads the new-account page at once. The first onResume calls initWebView, which then loads
     * the page it selects.
     */
    private void setData(){
        String myRegUrl = getString(R.string.myreg_new_account);

        if(getArguments()!= null) {
            // This runs after configureWebView, so the client made in onCreateView still got
            // false. initWebView builds a new client with the updated value.
            isTab = true;
        }

        webView.loadUrl(myRegUrl);
    }

    // Set webview settings
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // The custom client receives the progress bar and reload button, so getViews must have run
        // first.
        webView.setWebViewClient(new CustomWebViewClient(progressBar, reloadButton, getActivity(), isTab));
        webView.setWebChromeClient(new CustomWebChromeClient());

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);
    }

    /**
     * Rebuilds the WebView setup and then chooses the page. For example, with level "1" and no
     * token, getToken runs and the page loads only when UIThreadTokenResponseEvent arrives. With a
     * token already set, the existing-account URL loads at once.
     */
    public void initWebView(){
        configureWebView();

        // Because level is "1" here, this condition is true and the new-account branch is not
        // reached.
        if ((level != null && (level.contentEquals("1") || level.contentEquals("2") || level.contentEquals("3"))) || (email != null)) {//myreg existing
            urlActual = getActivity().getString(R.string.myreg_existing_account);
            if (token == null) {
                getToken(urlActual);
            } else {
                loadURL(urlActual);
            }
            isNewAccount = false;
        } else {//myreg new
            urlActual = getActivity().getString(R.string.myreg_new_account);
            loadURL(urlActual);
        }
    }

    private void showWebView(){
        // Blanks the old page so stale content is not shown while the next load starts.
        webView.clearView();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks where the login data comes from. Arguments come first, then the stored password, then
     * the stored LinkedIn id and token.
     */
    private void getToken(String urlReg){
        boolean userExists = UserInfo.getInstance().getRegStatus() != null;
        // With no stored registration status and no login in the arguments, loadURL runs with a
        // null token, which gives the new-account page.
        if(!userExists && email == null && idLinkedIn == null){
            loadURL(urlReg);
        } else {
            BadgeRestService restService = new BadgeRestService(getActivity());
            if (email != null || idLinkedIn != null) {
                restService.postUserToken(createLoginObject(email, password, idLinkedIn, tokenLinkedIn));
            } else {
                // The stored password is used only when it is non-empty. If neither the password
                // nor the LinkedIn pair is usable, no request is sent and the page is left as it
                // is.
                if (UserInfo.getInstance().getPassword() != null && !UserInfo.getInstance().getPassword().equals("")) {
                    restService.postUserToken(createLoginObject(UserInfo.getInstance().getLogin(), UserInfo.getInstance().getPassword(), null, null));
                } else if (!UserInfo.getInstance().getTokenLinkedIn().equalsIgnoreCase("") && !UserInfo.getInstance().getIdLinkedIn().equalsIgnoreCase("")) {
                    restService.postUserToken(createLoginLinkedInObject(UserInfo.getInstance().getIdLinkedIn(), UserInfo.getInstance().getTokenLinkedIn()));
                }
            }
        }
    }

    /**
     * putOpt skips null values, so an email login leaves out the LinkedIn keys and a LinkedIn
     * login leaves out login and password.
     */
    private JSONObject createLoginObject(String login, String password, String idLinkedIn, String tokenLinkedIn){

        JSONObject loginObject = new JSONObject();
        try {
            loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(getActivity()));
            loginObject.putOpt("login", login);
            loginObject.putOpt("password", password);
            loginObject.putOpt("idLinkedIn", idLinkedIn);
            loginObject.putOpt("tokenLinkedIn", tokenLinkedIn);

        } catch (JSONException e) {
            // On a JSONException, the object is returned with only the fields put before the
            // failure.
            e.printStackTrace();
        }
        return loginObject;
    }

    private JSONObject createLoginLinkedInObject(String idLinkedIn, String tokenLinkedIn){

        JSONObject loginObject = new JSONObject();
        try {
            loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(getActivity()));
            loginObject.putOpt("idLinkedIn", idLinkedIn);
            loginObject.putOpt("tokenLinkedIn", tokenLinkedIn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginObject;

    }

    /**
     * The token is placed straight after the base text with nothing in between. With no token, the
     * new-account URL is loaded whatever urlReg was.
     */
    private void loadURL( String urlReg){
        if (token != null) {
            url = urlReg.concat(token);
        } else {
            url = getActivity().getString(R.string.myreg_new_account);
        }
        webView.loadUrl(url);
    }

    private boolean userExists(){
        return level.equals("2") || level.equals("1");
    }

    @Override
    public void onClick(View v) {
        // Back button pressed
        if (v.getId() == R.id.mwc_registration_activity_register_back) {
            // Does nothing when the page has no history.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
        // Reload button pressed
        else if (v.getId() == R.id.mwc_registration_activity_register_reload) {
            // If no URL has been built yet for an existing account, a plain reload would repeat
            // the wrong page, so the full selection runs instead, including a token request if
            // needed.
            if(url == null && !isNewAccount){
                initWebView();
            } else{
                webView.reload();
            }
            showWebView();
        }
        // Home button pressed
        else if (v.getId() == R.id.mwc_registration_activity_register_home) {
            // Home restarts from the page selection rather than the page history.
            initWebView();
            showWebView();
        }
        else  if(v.getId() == R.id.back_header_webview){
            getActivity().finish();
        }
    }

    /**
     * Loads urlActual, the base that initWebView stored before it asked for this token.
     */
    public void onEventMainThread(UIThreadTokenResponseEvent uiThreadTokenResponseEvent){
        TokenDAO tokenResponse = uiThreadTokenResponseEvent.getResponse();

        token = tokenResponse.getResponseData();
        loadURL(urlActual);
    }

    /**
     * Maps the server's error code to a message through BonaErrors, and falls back to a generic
     * text when there is no response body.
     */
    public void onEventMainThread(UIThreadTokenErrorEvent uiThreadTokenErrorEvent) {
        String errorMessage = getString(R.string.undefined_error);
        if (uiThreadTokenErrorEvent.getResponse() != null) {
            errorMessage = BonaErrors.getErrorMessage(uiThreadTokenErrorEvent.getResponse().getResponseData().getCode(), getActivity());
        }
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the in-app load and opens the link in an app that handles ACTION_VIEW.
     */
    public void onEventMainThread(UIThreadExternalUrlEvent event) {
        webView.stopLoading();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
        startActivity(i);
    }

    /**
     * Swaps in the token from the page and reloads the existing-account page with it.
     */
    public void onEventMainThread(UIThreadChangeUrlEvent event){
        token = event.getToken();
        loadURL(getString(R.string.myreg_existing_account));
    }

    /**
     * Keeps the new token. In tab mode, the WebView databases are deleted and the page is
     * reloaded; since the token is now set, initWebView loads the existing-account URL without a
     * new token request.
     */
    public void onEventMainThread(UIThreadRegisterFinishedEvent event){
        webView.clearView();
        getActivity().getClass().getSimpleName();
        token  = event.getToken();
        if(isTab){
            getActivity().getApplicationContext().deleteDatabase("webview.db");
            getActivity().getApplicationContext().deleteDatabase("webviewCache.db");
            initWebView();
        }

        restService = new LoginRestService(getActivity());
        // The answer arrives as AsyncCredentialsResponseEvent, which onEventAsync handles.
        restService.postUserCredentials(createCredentialsObject(event.getToken()));
    }

    private JSONObject createCredentialsObject(String authToken){

        JSONObject credentialsObject = new JSONObject();
        try {
            credentialsObject.putOpt("token", authToken);
            credentialsObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credentialsObject;
    }


    /**
     * Chains straight into the login request using the service made in the registration-finished
     * handler. It keeps the password for the login response handler.
     */
    public void onEventAsync(AsyncCredentialsResponseEvent event) {
        credentialsLogin = event.getResponseDAO().getResponseData().getLogin();
        credentialsPassword = event.getResponseDAO().getResponseData().getPassword();
        restService.postUserLogin(createLoginObject(credentialsLogin, credentialsPassword, null, null));
    }


    public void onEventMainThread(UIThreadRecievedErrorEvent event){
    }

    public void onEventMainThread(UIThreadCredentialsErrorEvent uiThreadCredentialsErrorEvent) {
        String errorMessage = getString(R.string.undefined_error);
        if (uiThreadCredentialsErrorEvent.getResponse() != null) {
            errorMessage = BonaErrors.getErrorMessage(uiThreadCredentialsErrorEvent.getResponse().getResponseData().getCode(), getActivity());
        }
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * With level "1" or "2", the page selection runs again. Otherwise the host activity is closed,
     * but only if the fragment is still attached. Nothing happens if the view was never created.
     */
    public void onEventMainThread(UIThreadSessionExpiredEvent event) {

        if (webView != null) {
            if (level != null && (level.contentEquals("1") || level.contentEquals("2"))) {
                webView.stopLoading();
                initWebView();

            } else {
                webView.stopLoading();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Saves the login result together with the response's UUID header. The password is then stored
     * and persisted for later token requests.
     */
    public void onEventMainThread(UIThreadLoginResponseEvent uiThreadLoginResponseEvent){
        Log.d("LOGIN", "login in MyReg");
        LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
        String uuidHeader = uiThreadLoginResponseEvent.getUuidHeader();

        SaveUserInfo saveUserInfo = new SaveUserInfo();
        saveUserInfo.fillUserInfo(loginResponse, uuidHeader, getActivity());

        // UserInfo receives the password from the credentials step, because the login response is
        // not read for one here.
        UserInfo.getInstance().setPassword(credentialsPassword);
        UserInfo.getInstance().persistInPreferencesJson(getActivity());

        if(goLandingAfterLogin){
            goLanding();
        }
    }

    private void goLanding(){
        Intent intent = new Intent(getActivity(), LandingActivity.class);
        // If LandingActivity is already in the task, the activities above it are closed so the
        // user returns to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onEventMainThread(UIThreadLoginErrorEvent uiThreadLoginErrorEvent){
        // For codes 5 and 12, the existing-account page is reloaded with the current token instead
        // of showing a message. Any other code, or a missing response, shows a toast.
        if(uiThreadLoginErrorEvent.getResponse() != null && (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 5 || uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 12)){// Invalid token
            loadURL(getString(R.string.myreg_existing_account));
        } else{
            String errorMessage = getString(R.string.undefined_error);
            if (uiThreadLoginErrorEvent.getResponse() != null) {
                errorMessage = BonaErrors.getErrorMessage(uiThreadLoginErrorEvent.getResponse().getResponseData().getCode(), getActivity());
            }
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
