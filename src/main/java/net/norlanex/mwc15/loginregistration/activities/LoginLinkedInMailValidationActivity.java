/*
 * Completes a LinkedIn sign-in through a two-step form. The LinkedIn token and id arrive as intent
 * extras and are added to each login request. The first step posts only the email; on any error
 * reply the handler reveals the password field and validate button and hides the first button, so
 * the second step posts email and password together. A success event at either step saves the user
 * data and opens the landing screen, and the mailValidation field tells the error handler which
 * step the reply belongs to.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.landing.activities.LandingActivity;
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

public class LoginLinkedInMailValidationActivity extends BusActivity implements View.OnClickListener {

  private EditText mUsername;
  private EditText mPassword;

  private FrameLayout mValidateButton;
  private FrameLayout mLoginButton;

  private String tokenLinkedIn;
  private String idLinkedIn;


  private LinearLayout loginLayout;
  private LinearLayout validationLayout;
  private ProgressBar loginProgress;
  private ProgressBar validationProgress;
  private ImageView back;
  private AlertDialog dialog;
  /**
   * True after the email-only request is sent, false after the password request is sent; only the
   * error handler reads it.
   */
  private boolean mailValidation = false;

  private Dialog progressFragment;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_linked_in_mail_validation);
    TextView title = (TextView) findViewById(R.id.login_header_title_txt_view);
    title.setText(getString(R.string.login_linked_in_mail_validation_title));
    mUsername = (EditText) findViewById(R.id.login_linkedin_username_validation);
    mPassword = (EditText) findViewById(R.id.login_linkedin_password_validation);
    loginProgress = (ProgressBar) findViewById(R.id.login_progress);
    validationProgress = (ProgressBar) findViewById(R.id.validation_progress);
    loginLayout = (LinearLayout) findViewById(R.id.login_button_linkedin_login);
    validationLayout = (LinearLayout) findViewById(R.id.login_button_linkedin_mail_validation);
    mLoginButton = (FrameLayout) findViewById(R.id.login_button_container);
    mValidateButton = (FrameLayout) findViewById(R.id.validation_button_container);
    mLoginButton.setOnClickListener(this);
    mValidateButton.setOnClickListener(this);
    back = (ImageView) findViewById(R.id.back_header_webview);
    back.setOnClickListener(this);
    // getStringExtra returns null when an extra is absent, and putOpt then leaves that key out of
    // the request body.
    tokenLinkedIn = getIntent().getStringExtra("linkedInAuthToken");
    idLinkedIn = getIntent().getStringExtra("linkedInId");
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // A new progress dialog is built on every click, including the back arrow, but is shown only
    // for the two request buttons.
    ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(this);
    progressFragment = progressDialogFragment.progressDialog();
    if (id == R.id.login_button_container) {
      // The login button starts the email-only step; the boolean passed to startLoginRestService
      // also makes createLoginObject skip the password.
      mailValidation = true;
      progressFragment.show();
      startLoginRestService(true);
    } else if (id == R.id.validation_button_container) {
      mailValidation = false;
      progressFragment.show();
      String passwordValue = mPassword.getText().toString();
      // The length check only shows a toast; the request below is sent whatever the length.
      if(passwordValue.length()<4 || passwordValue.length()>20)
        Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();

      startLoginRestService(false);

    } else if (id == R.id.back_header_webview) {
      finish();
    }
  }

  private void startLoginRestService(boolean mailValidation) {
    LoginRestService restService = new LoginRestService(this);
    restService.postUserLogin(createLoginObject(mailValidation));
  }

  /**
   * With mailValidation true the body holds device metadata, login, token and id; with false it
   * also includes the password. A JSONException is printed and the partial object is returned.
   */
  private JSONObject createLoginObject(boolean mailValidation) {
    String emailValue = mUsername.getText().toString();
    String passwordValue = mPassword.getText().toString();
    JSONObject loginObject = new JSONObject();
    try {
      loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
      loginObject.putOpt("login", emailValue);
      if(!mailValidation) loginObject.putOpt("password", passwordValue);
      loginObject.putOpt("tokenLinkedIn", tokenLinkedIn);
      loginObject.putOpt("idLinkedIn", idLinkedIn);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return loginObject;
  }

  /**
   * Saves the shared user data from the response and UUID header, stores the current password
   * field text and moves to the landing screen; this activity does not call finish.
   */
  public void onEventMainThread(UIThreadLoginResponseEvent uiThreadLoginResponseEvent) {
    LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
    String uuidHeader = uiThreadLoginResponseEvent.getUuidHeader();
    SaveUserInfo saveUserInfo = new SaveUserInfo();
    saveUserInfo.fillUserInfo(loginResponse, uuidHeader, this);
    UserInfo.getInstance().setPassword(mPassword.getText().toString());
    if (progressFragment != null) progressFragment.dismiss();
    goLanding();
  }
  private void goLanding() {
    Intent intent = new Intent(this, LandingActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }
  public void onEventMainThread(UIThreadLoginErrorEvent uiThreadLoginErrorEvent) {
    boolean hasResponseData = uiThreadLoginErrorEvent.getResponse() != null
        && uiThreadLoginErrorEvent.getResponse().getResponseData() != null;
    // Code 5 and code 12 open the pending-payment dialog; every other case falls through to a
    // toast built from BonaErrors or the generic text.
    if (hasResponseData && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 5) {
      pendingPaymentDialog(getString(R.string.pending_payment_message));
    } else if (hasResponseData && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 12) {
      pendingPaymentDialog(getString(R.string.last_year_user_error_msg));
    } else {
      String errorMessage = getString(R.string.undefined_error);
      if (hasResponseData) {
        errorMessage = BonaErrors.getErrorMessage(uiThreadLoginErrorEvent.getResponse().getResponseData()
            .getCode(), this);
      }
      // Error 118 is expected during the mail-only validation step
      if (hasResponseData && uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 118 && mailValidation) {
      } else {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
    if (progressFragment != null) progressFragment.dismiss();
    // Runs after every error, the pending-payment codes included, so any failed request leaves the
    // form in its password step with the first button hidden.
    mPassword.setVisibility(View.VISIBLE);
    mValidateButton.setVisibility(View.VISIBLE);
    mLoginButton.setVisibility(View.GONE);
  }

  /**
   * Same non-cancellable dialog as the email login; OK opens NotPaidMyRegWebView with the typed
   * username and password as extras.
   */
  public void pendingPaymentDialog(final String message) {
    dialog = null;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.pending_reg_title))
        .setCancelable(false)
        .setMessage(message)
        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, final int which) {
            Intent intent = new Intent(getBaseContext(), NotPaidMyRegWebView.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("login", mUsername.getText().toString());
            intent.putExtra("password", mPassword.getText().toString());
            startActivity(intent);
          }
        }).create();
    dialog = builder.create();
    dialog.show();
  }

  /**
   * Supplies BusActivity with the screen action name; the label override returns an empty string.
   */
  @Override
  protected String getKPIScreenAction() {
    return getString(R.string.sig_validate);
  }

  @Override
  protected String getKPIScreenLabel() {
    return "";
  }
}
