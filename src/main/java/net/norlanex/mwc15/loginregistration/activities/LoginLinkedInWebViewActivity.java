/*
 * Runs LinkedIn sign-in inside a WebView and turns its result into an app login. setWebView loads
 * an authorization URL built from string resources, and the overriding WebViewClient watches each
 * navigation. Once a redirect to the callback URL carries the expected state and an authorization
 * code, it shows a progress dialog and asks LoginRestService for an access token. The EventBus
 * main-thread handlers then carry the flow: the user-details event stores the LinkedIn id, token
 * and email in static fields and posts the login, the login response saves user data and opens the
 * landing screen, and the login error branches by response code.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.events.UIThreadLinkedInErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLinkedInUserDetailsEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.components.CustomPartnerAppWebViewClient;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLinkedInWebViewActivity extends BusActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;
    private ImageButton reloadButton;
    private ImageView buttonBackHeader;

    // data to be sent to the server
    private static String tokenLinkedIn, idLinkedIn, emailLinkedIn;
    /**
     * Set to true when the user-details event starts a login, and set back to false by the login
     * response and login error handlers; while it is true, further details events are ignored. The
     * LinkedIn error handler leaves it as it is.
     */
    private boolean loginOnGoing = false;
    /**
     * Progress dialog created when a callback redirect is intercepted; the handlers null-check it
     * because it stays null until that happens.
     */
    private Dialog progressFragment;
    /**
     * Holds the pending-payment dialog so onPause can dismiss it if it is still showing.
     */
    private AlertDialog dialog;

    @Override
    protected String getKPIScreenAction() {
        // Supplies the action string that BusActivity asks for through this override; the label
        // below is null for this screen.
        return getString(R.string.sig_linkedin);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_linked_in_web_view);

        // INVISIBLE hides the divider and title but keeps the space they take up.
        findViewById(R.id.login_header_divider).setVisibility(View.INVISIBLE);
        findViewById(R.id.login_header_title_txt_view).setVisibility(View.INVISIBLE);
        buttonBackHeader = (ImageView) findViewById(R.id.back_header_webview);
        buttonBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Collapses header_text to zero height. The cast needs the view's parent to be a
        // LinearLayout, and setLayoutParams is what makes the new height apply.
        View v = findViewById(R.id.header_text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.height = 0;
        v.setLayoutParams(params);  // causes layout update
        // getViews must run before setWebView, which hands progressBar and reloadButton to the
        // WebViewClient.
        getViews();

        setWebView();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending-payment dialog still showing is dismissed here so it is not left attached to a
        // window that is going away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void getViews() {
        webView = (WebView) findViewById(R.id.login_webview);
        progressBar = (ProgressBar) findViewById(R.id.mwc_login_linked_in_activity_register_progress_bar);
        ImageButton backButton;
        ImageButton homeButton;
        backButton = (ImageButton) findViewById(R.id.mwc_login_linked_in_app_activity_register_back);
        homeButton = (ImageButton) findViewById(R.id.mwc_login_linked_in_app_activity_register_home);
        reloadButton = (ImageButton) findViewById(R.id.mwc_login_linked_in_app_activity_register_reload);
        // All three toolbar buttons share this activity's onClick, which tells them apart by view
        // id.
        backButton.setOnClickListener(LoginLinkedInWebViewActivity.this);
        homeButton.setOnClickListener(LoginLinkedInWebViewActivity.this);
        reloadButton.setOnClickListener(LoginLinkedInWebViewActivity.this);
    }

    /**
     * Sets up the custom webViewclient and loads the first page
     */
    private void setWebView() {
        // These settings are applied again each time setWebView runs, including when the home
        // button reruns it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Every branch of shouldOverrideUrlLoading returns true, so the WebView never navigates on
        // its own: ordinary URLs are loaded explicitly through loadUrl, and intercepted ones are
        // not loaded at all.
        webView.setWebViewClient(new CustomPartnerAppWebViewClient(progressBar, reloadButton, this) {
            // this client intercepts the redirect to the LinkedIn callback url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String authorizationUrl) {

                if (authorizationUrl.contains("error=access_denied")) { // Finish if we get an access_denied error. This is when user cancel Linkedin access
                    finishActivity();
                } else if (authorizationUrl.startsWith(getString(R.string.linkedin_callback))) {

                    Uri uri = Uri.parse(authorizationUrl);
                    // A redirect whose state parameter is missing or differs from the
                    // linkedin_state resource is swallowed: returning true leaves the current page
                    // in place and no token request is made.
                    String stateToken = uri.getQueryParameter(getString(R.string.linkedin_state_param));

                    if (stateToken == null || !stateToken.equals(getString(R.string.linkedin_state))) {
                        // if the state is not equal to the one what we specify in R.string, then ignore it
                        return true;
                    }

                    // Get auth the token
                    String authorizationToken = uri.getQueryParameter(getString(R.string.linkedin_response_type_value));

                    // The code is read from the query parameter named by
                    // linkedin_response_type_value; without it the redirect is swallowed in the
                    // same way as a bad state.
                    if (authorizationToken == null) {
                        return true;
                    } else{
                        // The progress dialog opened here stays up across the token, details and
                        // login requests, and is closed by whichever response or error handler
                        // runs.
                        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(LoginLinkedInWebViewActivity.this);
                        progressFragment = progressDialogFragment.progressDialog();
                        progressFragment.show();
                        // Go to get the access token for Linkedin with the auth token
                        LoginRestService restService = new LoginRestService(getApplicationContext());
                        // Nothing is returned here; this activity only continues when one of its
                        // event handlers below fires.
                        restService.getLinkedInAccessToken(authorizationToken);
                    }

                } else { // we have no case to intercept, just load the url
                    webView.loadUrl(authorizationUrl);
                }
                return true;
            }
        });
        final String authUrl = getAuthorizationUrl();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);

        webView.loadUrl(authUrl);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Builds the LinkedIn authorization url from the api key, the state and the redirect url
     */
    private String getAuthorizationUrl() {

        // Concatenates linkedin_auth_url, linkedin_apikey, then "&state=" with linkedin_state and
        // "&redirect_uri=" with linkedin_callback, giving
        // <auth_url><apikey>&state=<state>&redirect_uri=<callback>. The same state and callback
        // resources are what shouldOverrideUrlLoading checks on the way back.
        return getString(R.string.linkedin_auth_url).concat(getString(R.string.linkedin_apikey)).concat("&state=").concat(getString(R.string.linkedin_state))
                .concat("&redirect_uri=").concat(getString(R.string.linkedin_callback));
    }


    /*
    * Handle the Linkedin user details event
     */
    public void onEventMainThread(final UIThreadLinkedInUserDetailsEvent uiThreadLinkedInUserDetailsEvent) {
        // A details event that arrives while loginOnGoing is true is dropped, so only one login
        // request is in flight. The three values go into static fields, shared by every instance.
        // The login object, the mail-validation intent and the pending-payment dialog all read
        // them from there.
        if (!loginOnGoing) {
            loginOnGoing = true;
            idLinkedIn = uiThreadLinkedInUserDetailsEvent.getResponse().getId();
            tokenLinkedIn = uiThreadLinkedInUserDetailsEvent.getAuthToken();
            emailLinkedIn = uiThreadLinkedInUserDetailsEvent.getResponse().getEmailAddress();

            LoginRestService restService = new LoginRestService(this);
            restService.postUserLogin(createLoginObject());
        }
    }

    /**
     * Closes the progress dialog and shows a generic message; the user stays on the web page.
     */
    public void onEventMainThread(final UIThreadLinkedInErrorEvent uiThreadLinkedInErrorEvent) {
        if (progressFragment != null) {
            progressFragment.dismiss();
        }
        String errorMessage = getString(R.string.undefined_error);
        Toast.makeText(LoginLinkedInWebViewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.mwc_login_linked_in_app_activity_register_back) {
            // Back only steps through the WebView history; at the start of the history the click
            // does nothing.
            if (webView.canGoBack()) webView.goBack();
        } else if (view.getId() == R.id.mwc_login_linked_in_app_activity_register_reload) {
            webView.reload();
            showWebView();
        } else if (view.getId() == R.id.mwc_login_linked_in_app_activity_register_home) {
            // Home reruns setWebView, which installs a fresh client and loads the authorization
            // URL again from the start.
            setWebView();
            showWebView();
        }
    }

    /**
     * Clears the webview and makes it visible
     */
    private void showWebView() {
        webView.clearView();
        webView.setVisibility(View.VISIBLE);
    }

    private JSONObject createLoginObject(){
        JSONObject loginObject = new JSONObject();
                // putOpt skips any pair whose value is null, so an unset id or token leaves its
                // key out. Login and password are added only when UserInfo holds a registration
                // status. A JSONException is printed, and the object built so far is still
                // returned.
                try { loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
            loginObject.putOpt("tokenLinkedIn", tokenLinkedIn);
            loginObject.putOpt("idLinkedIn", idLinkedIn);
            if(UserInfo.getInstance().getRegStatus() != null){
                loginObject.putOpt("login", UserInfo.getInstance().getLogin());
                loginObject.putOpt("password", UserInfo.getInstance().getPassword());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginObject;
    }

    public void onEventMainThread(final UIThreadLoginResponseEvent uiThreadLoginResponseEvent) {
        if (progressFragment != null) {
            progressFragment.dismiss();
        }
        loginOnGoing = false;

        final LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
        SaveUserInfo saveUserInfo = new SaveUserInfo();

        // Saves user Info
        saveUserInfo.fillUserInfo(loginResponse, uiThreadLoginResponseEvent.getUuidHeader(), this);

        // After the user data is saved, SyncCore is started with syncroType set to priority, then
        // LandingActivity is opened with CLEAR_TOP.
        final Intent serviceIntent = new Intent(this, SyncCore.class);
        serviceIntent.putExtra("syncroType", "priority");
        startService(serviceIntent);

        Intent intent = new Intent(LoginLinkedInWebViewActivity.this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Unregistering comes last, once the landing screen is already being started.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(final UIThreadLoginErrorEvent uiThreadLoginErrorEvent) {
        loginOnGoing = false;
        getString(R.string.undefined_error);

        // persuade user to pay for registration
        if(uiThreadLoginErrorEvent.getResponse() != null
                && uiThreadLoginErrorEvent.getResponse().getResponseData() != null) {
            // Codes 5 and 12 show the pending-payment dialog and 11 shows a toast. Any other code
            // goes to mail validation with the stored LinkedIn values. With no response or
            // response data, only the dismiss below runs.
            if (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 5) {
                pendingPaymentDialog(getString(R.string.pending_payment_message));
            } else if (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 11) {
                Toast.makeText(this, getString(R.string.login_error_11), Toast.LENGTH_SHORT).show();
            } else if (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 12) {
                pendingPaymentDialog(getString(R.string.last_year_user_error_msg));
            } else {
                // The mail-validation screen gets the static values from the last details event,
                // under the keys linkedInId, linkedInAuthToken and linkedInEmail.
                final Intent intent = new Intent(this, LoginLinkedInMailValidationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("linkedInId", idLinkedIn);
                intent.putExtra("linkedInAuthToken", tokenLinkedIn);
                intent.putExtra("linkedInEmail", emailLinkedIn);
                startActivity(intent);
            }
        }
        // This dismiss runs after every branch, including an event that has no response or no
        // response data.
        if (progressFragment != null) {
            progressFragment.dismiss();
        }
        // Unregistering after a login error that leads away from this screen means later events
        // no longer reach this instance.
        if (uiThreadLoginErrorEvent.getResponse() != null
                && uiThreadLoginErrorEvent.getResponse().getResponseData() != null
                && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() != 11) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * The dialog cannot be cancelled, so OK is its only way out. OK opens NotPaidMyRegWebView with
     * the keys login, password, idLinkedIn and tokenLinkedIn, which that activity reads back;
     * login and password are added only when UserInfo holds a registration status.
     */
    public void pendingPaymentDialog(String message){
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pending_reg_title))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getBaseContext(), NotPaidMyRegWebView.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(UserInfo.getInstance().getRegStatus() != null){
                            intent.putExtra("login", UserInfo.getInstance().getLogin());
                            intent.putExtra("password", UserInfo.getInstance().getPassword());
                        }
                        intent.putExtra("idLinkedIn", idLinkedIn);
                        intent.putExtra("tokenLinkedIn", tokenLinkedIn);
                        startActivity(intent);
                    }
                }).create();
        dialog = builder.create();
        dialog.show();
    }

}
