/*
 * Resets a password from a link and then logs the user in with the new password. The URI that
 * launched the screen supplies a token. Once the two password fields match and are 4 to 20
 * characters long, the token is posted to fetch credentials. The credentials response, handled off
 * the main thread, posts the password change using the fetched login and password, and the change
 * response posts a login with the new password. A successful login saves user data and restarts
 * from the app's launch intent; each failed step dismisses the progress dialog and shows a
 * message, except that login codes 5 and 12 open the pending-payment dialog instead.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.loginregistration.events.AsyncCredentialsResponseEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadChangePassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadChangePassResponseEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadCredentialsErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResetPasswordActivity extends BusActivity implements View.OnClickListener {
    private LinearLayout saveLogin;
    private LinearLayout cancel;
    private EditText newPassword;
    private EditText repeatPassword;
    private ProgressBar progress;
    /**
     * One service instance, created in onCreate, sends all three requests of the chain.
     */
    private LoginRestService restService;
    /**
     * login and password are written by the credentials response on the EventBus background thread
     * and read later on the main thread.
     */
    private String login;
    private String password;
    /**
     * Captured when the save button is validated. The same value goes into the change request, the
     * login request, UserInfo and the pending-payment dialog.
     */
    private String newPasswordValue;
    private Dialog progressFragment;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reset_password);
        TextView title = (TextView) findViewById(R.id.login_header_title_txt_view);
        title.setText(getString(R.string.login_reset_password_title_text));
        restService = new LoginRestService(this);
        getViews();
    }

    private void getViews(){
        newPassword = (EditText) findViewById(R.id.reset_password_new_password);
        repeatPassword = (EditText) findViewById(R.id.reset_password_confirm_password);
        saveLogin =  (LinearLayout) findViewById(R.id.reset_password_button_save_login);
        cancel = (LinearLayout)  findViewById(R.id.reset_password_button_cancel);
        progress = (ProgressBar) findViewById(R.id.progress);

        saveLogin.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset_password_button_save_login:
                // A new progress dialog is built and shown on every save click, before validation;
                // the failure path in changePassword dismisses it again.
                ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(this);
                progressFragment = progressDialogFragment.progressDialog();
                if(!progressFragment.isShowing()){
                    progressFragment.show();
                }
                changePassword();
                break;
            case R.id.reset_password_button_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void changePassword(){
        newPasswordValue = newPassword.getText().toString();
        String repeatPasswordValue = repeatPassword.getText().toString();
        // Accepted only when the two fields are equal and 4 to 20 characters long, both limits
        // included. For example, "abc" in both fields gives the length message, while "abcd" and
        // "abce" give the not-same message, because the else branch tests the length first.
        if(newPasswordValue.equals(repeatPasswordValue) && newPasswordValue.length()>=4 && newPasswordValue.length()<=20){
            retrieveUserCredentials();
        }
        else
        {
            if(newPasswordValue.length()>=4 && newPasswordValue.length()<=20)
                Toast.makeText(this, getString(R.string.reset_password_not_same_password), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
            progressFragment.dismiss();
        }
    }

    private void retrieveUserCredentials(){
            // The reset token is the "token" query parameter of the URI that launched this
            // activity; only an intent that carries a data URI sends the credentials request.
            Intent intent = getIntent();
            Uri data = intent.getData();
            if(data != null) {
                String tokenValue = data.getQueryParameter("token");

                restService.postUserCredentials(createCredentialsObject(tokenValue));
            }
    }

    private JSONObject createCredentialsObject(String authToken){
        JSONObject credentialsObject = new JSONObject();
        try {
            // putOpt leaves out a null token instead of failing; a JSONException is only printed,
            // and the partial object is returned.
            credentialsObject.putOpt("token", authToken);
            credentialsObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return credentialsObject;
    }

    /**
     * EventBus delivers this on a background thread, so the change-password request starts off the
     * main thread. The login is kept for the later login and the pending-payment dialog.
     */
    public void onEventAsync(final AsyncCredentialsResponseEvent event) {
        login = event.getResponseDAO().getResponseData().getLogin();
        password = event.getResponseDAO().getResponseData().getPassword();
        // newPasswordValue was set by changePassword before the request chain started.
        restService.postUserChangePass(createChangePasswordObject(login, password, newPasswordValue));
    }

    private JSONObject createChangePasswordObject(String login, String password, String newPassword){
        JSONObject changePasswordObject = new JSONObject();
        try {
            changePasswordObject.putOpt("login", login);
            changePasswordObject.putOpt("password", password);
            changePasswordObject.putOpt("newPassword", newPassword);
            changePasswordObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return changePasswordObject;
    }

    public void onEventMainThread(final UIThreadChangePassResponseEvent uiThreadChangePassResponseEvent) {
        // The success toast is followed at once by a login with the new password, so the progress
        // dialog stays up until a login handler runs.
        Toast.makeText(this, "Password has been reset succesfully", Toast.LENGTH_SHORT).show();
        restService.postUserLogin(createLoginObject());
    }

    private JSONObject createLoginObject(){
        // Building the object also stores the new password in UserInfo, before the login request
        // is sent.
        UserInfo.getInstance().setPassword(newPasswordValue);
        JSONObject loginObject = new JSONObject();
        try { loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
            loginObject.putOpt("login", login);
            loginObject.putOpt("password", newPasswordValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginObject;
    }

    public void onEventMainThread(final UIThreadLoginResponseEvent uiThreadLoginResponseEvent) {
        if(progressFragment != null) progressFragment.dismiss();
        final LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
        SaveUserInfo saveUserInfo = new SaveUserInfo();

        // Saves user Info
        saveUserInfo.fillUserInfo(loginResponse, uiThreadLoginResponseEvent.getUuidHeader(), this);
        goLanding();
    }

    private void goLanding(){
        // The package's launch intent with CLEAR_TOP restarts the app from its launcher activity,
        // where the LinkedIn flow opens LandingActivity directly instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear the activities on top of the launch activity
        startActivity(intent);
    }

    public void onEventMainThread(final UIThreadCredentialsErrorEvent uiThreadCredentialsErrorEvent) {
        if(progressFragment != null) progressFragment.dismiss();
        String errorMessage = getString(R.string.undefined_error);
        // Without a response the generic undefined_error text stays; otherwise BonaErrors turns
        // the response code into the message.
        if(uiThreadCredentialsErrorEvent.getResponse() != null){
            errorMessage = BonaErrors.getErrorMessage(uiThreadCredentialsErrorEvent.getResponse().getResponseData().getCode(), this);
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(final UIThreadChangePassErrorEvent uiThreadChangePassErrorEvent) {
        if(progressFragment != null) progressFragment.dismiss();
        String errorMessage = getString(R.string.undefined_error);
        // Same mapping as for the credentials error; pressing save again restarts the chain from
        // the credentials request.
        if(uiThreadChangePassErrorEvent.getResponse() != null){
            errorMessage = BonaErrors.getErrorMessage(uiThreadChangePassErrorEvent.getResponse().getResponseData().getCode(), this);
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(final UIThreadLoginErrorEvent uiThreadLoginErrorEvent) {
        // Codes 5 and 12 each open the pending-payment dialog with their own message; every other
        // case, including a missing response, ends in a toast.
        if(progressFragment != null) progressFragment.dismiss();
        // persuade user to pay for registration
        if (uiThreadLoginErrorEvent.getResponse() != null
                && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 5) {
            pendingPaymentDialog(getString(R.string.pending_payment_message));
        } else if (uiThreadLoginErrorEvent.getResponse() != null
                && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 12) {
            pendingPaymentDialog(getString(R.string.last_year_user_error_msg));
        } else{
           String errorMessage = getString(R.string.undefined_error);
            if(uiThreadLoginErrorEvent.getResponse() != null){
                errorMessage = BonaErrors.getErrorMessage(uiThreadLoginErrorEvent.getResponse().getResponseData().getCode(), this);
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the LinkedIn flow, this passes only the login from the credentials response and the
     * new password, with no LinkedIn values.
     */
    public void pendingPaymentDialog(String message) {
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pending_reg_title))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getBaseContext(), NotPaidMyRegWebView.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("login", login);
                        intent.putExtra("password", newPasswordValue);
                        startActivity(intent);
                    }
                }).create();
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected String getKPIScreenAction() {
        return getString(R.string.sig_reset);
    }

    @Override
    protected String getKPIScreenLabel() {
        // An empty-string label, where the LinkedIn screen returns null.
        return "";
    }
}
