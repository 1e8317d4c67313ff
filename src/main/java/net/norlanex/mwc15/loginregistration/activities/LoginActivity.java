/*
 * Drives email and password sign-in and routes to the other account screens. onCreate either jumps
 * straight to LandingActivity when a registration status is already stored, or binds the form. The
 * buttons open forgot-password, LinkedIn login or account creation, or validate the form and post
 * a login request. Results come back as main-thread EventBus events, delivered only between
 * onResume and onPause: success stores the user data, starts a full sync and navigates onward,
 * while errors show a toast or a pending-payment dialog.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.fragmentdialogutils.NotConnectionDialog;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.syncbona.services.SyncCore;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout loginButtonLinkedIn;
	private Button loginButtonCreateAccount;
	private Button loginButton;
	private TextView linkForgotPass;
	private EditText email;
	private EditText password;
	private ProgressBar progress;
	private ImageView backButton;
	/**
	 * Set only when a login request is sent; the event handlers dismiss it if it exists.
	 */
	private Dialog progressFragment;
	private NotConnectionDialog notConnectionDialog;
	private LinearLayout headerInHeaderBar;
	private LinearLayout headerBar;
	private AlertDialog dialog;
	private TextView loginMessage;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means login events arrive only while the
		// screen is in the foreground.
		EventBus.getDefault().register(this);
		// Rebuilt on each resume so onClick has an offline dialog bound to this activity once the
		// screen is visible.
		notConnectionDialog = new NotConnectionDialog(this);
		GoogleAnalitycsHelper.sendScreen(this, getString(R.string.sig_signin), "", getClass());
	}

	private void setActivity() {
		// A non-null registration status means a session already exists, so the login form is not
		// inflated and this activity closes after starting the landing screen.
		if (UserInfo.getInstance().getRegStatus() != null) {
			goLanding();
			finish();
		} else {
			setContentView(R.layout.activity_login);
			loginMessage = (TextView) findViewById(R.id.login_message_to_user);
			// The message text is HTML; LinkMovementMethod makes any links in it clickable.
			loginMessage.setText(Html.fromHtml(getString(R.string.please_login_message)));
			loginMessage.setMovementMethod(LinkMovementMethod.getInstance());
			linkForgotPass = (TextView) findViewById(R.id.login_forgot_pass_link);
			loginButtonLinkedIn = (LinearLayout) findViewById(R.id.login_button_linkedin);
			loginButtonCreateAccount = (Button) findViewById(R.id.login_button_create_account);
			loginButton = (Button) findViewById(R.id.login_button);
			linkForgotPass.setOnClickListener(this);
			loginButtonLinkedIn.setOnClickListener(this);
			loginButtonCreateAccount.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			email = (EditText) findViewById(R.id.login_user_edit);
			password = (EditText) findViewById(R.id.login_user_pass_edit);
			progress = (ProgressBar) findViewById(R.id.login_progress);
			backButton = (ImageView) findViewById(R.id.back_header_webview);
			backButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(final View v) {
		// Each branch except the back arrow checks connectivity first and falls back to the same
		// offline dialog.
		if (v.getId() == R.id.login_forgot_pass_link) {
			if (ConnectionUtils.isOnline(this)) {
				startActivity(new Intent(this, ForgotPassActivity.class));
			} else {
				notConnectionDialog.offlineDialog();
			}
		} else if (v.getId() == R.id.login_button_linkedin) {
			if (ConnectionUtils.isOnline(this)) {
				startActivity(new Intent(this, LoginLinkedInWebViewActivity.class));
			} else {
				notConnectionDialog.offlineDialog();
			}
		} else if (v.getId() == R.id.login_button_create_account) {
			if (ConnectionUtils.isOnline(this)) {
				GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_badge), getString(R.string.action_myreg),
						getString(R.string.label_click), AnalitycsApplication.getInstance(this));
				startActivity(new Intent(this, CreateAccountActivity.class));
			} else {
				notConnectionDialog.offlineDialog();
			}
		} else if (v.getId() == R.id.login_button) {
			if (ConnectionUtils.isOnline(this)) {
				if (checkLoginInformation()) {
					ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(this);
					progressFragment = progressDialogFragment.progressDialog();
					// The progress dialog is shown before the request is posted and stays up until
					// one of the event handlers dismisses it.
					if (!progressFragment.isShowing()) {
						progressFragment.show();
					}
					LoginRestService restService = new LoginRestService(this);
					restService.postUserLogin(createLoginObject());
				}
			} else {
				notConnectionDialog.offlineDialog();
			}
		} else if (v.getId() == R.id.back_header_webview) {
			this.finish();
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted: password length 4 to 20
	 * inclusive, then both fields non-blank after trimming, then the email pattern. For example a
	 * password of four spaces passes the length test, fails the blank test and shows login_error,
	 * while "abc" stops at the length test with password_length.
	 */
	private boolean checkLoginInformation() {
		boolean checked = false;
		final String emailValue = email.getText().toString();
		final String passwordValue = password.getText().toString();
		if (passwordValue.length() >= 4 && passwordValue.length() <= 20) {
			if (!emailValue.trim().isEmpty() && !passwordValue.trim().isEmpty()) {
				if (Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
					checked = true;
				} else {
					Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
		}
		return checked;
	}

	/**
	 * Stores the typed password in the UserInfo singleton as soon as the body is built, before any
	 * reply arrives; a JSONException only prints and the partly filled object is still returned.
	 */
	private JSONObject createLoginObject() {
		String emailValue = email.getText().toString();
		String passwordValue = password.getText().toString();
		UserInfo.getInstance().setPassword(passwordValue);
		JSONObject loginObject = new JSONObject();
		try {
			loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
			loginObject.putOpt("login", emailValue);
			loginObject.putOpt("password", passwordValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loginObject;
	}

	/**
	 * Handles a successful login: SaveUserInfo fills the shared user data from the response and
	 * the UUID header, the password is stored again from the field, and the profile photo URL is
	 * passed to UiUtils.forceCache.
	 */
	public void onEventMainThread(UIThreadLoginResponseEvent uiThreadLoginResponseEvent) {
		LoginDAO loginResponse = uiThreadLoginResponseEvent.getResponse();
		SaveUserInfo saveUserInfo = new SaveUserInfo();
		saveUserInfo.fillUserInfo(loginResponse, uiThreadLoginResponseEvent.getUuidHeader(), this);
		String passwordValue = password.getText().toString();
		UserInfo.getInstance().setPassword(passwordValue);
		UiUtils.forceCache(this, UserInfo.getInstance().getPhotoUrl());

		// The full sync service is started only when online; offline it is just logged and login
		// still completes.
		if (ConnectionUtils.isOnline(this)) {
			Intent serviceIntent = new Intent(this, SyncCore.class);
			serviceIntent.putExtra("syncroType", "full");
			startService(serviceIntent);
		} else {
			Log.d("SyncBona: ", "Not started due No Internet Connection");
		}
		if (progressFragment != null) {
			progressFragment.dismiss();
		}

		GoogleAnalitycsHelper.sendEvent(getString(R.string.category_signin), getString(R.string.action_sig_success), "",
				AnalitycsApplication.getInstance(this));

		// A caller can pass an Intent under the "intent" extra to be started after login in place
		// of the landing screen; this activity does not finish itself on either path.
		if (getIntent().getParcelableExtra("intent") == null) {
			goLanding();
		} else {
			startActivity((Intent) getIntent().getParcelableExtra("intent"));
		}
	}

	private void goLanding() {
		Intent intent = new Intent(this, LandingActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LandingActivity to the front and removes
		// activities above it in the task, rather than adding another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A missing response or response data gives the generic toast. Code 5 and code 12 open the
	 * pending-payment dialog with different messages, and any other code is turned into text by
	 * BonaErrors; the progress dialog is dismissed in every case.
	 */
	public void onEventMainThread(UIThreadLoginErrorEvent uiThreadLoginErrorEvent) {

		String errorMessage = getString(R.string.undefined_error);
		if (uiThreadLoginErrorEvent.getResponse() == null
				|| uiThreadLoginErrorEvent.getResponse().getResponseData() == null) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			if (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 5) {
				pendingPaymentDialog(getString(R.string.pending_payment_message));
			} else if (uiThreadLoginErrorEvent.getResponse().getResponseData().getCode() == 12) {
				pendingPaymentDialog(getString(R.string.last_year_user_error_msg));
			} else {
				if (uiThreadLoginErrorEvent.getResponse() != null) {
					errorMessage = BonaErrors.getErrorMessage(uiThreadLoginErrorEvent.getResponse().getResponseData()
							.getCode(), this);
				}
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
		if (progressFragment != null) {
			progressFragment.dismiss();
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled; its OK button opens NotPaidMyRegWebView with the
	 * login and password currently typed in the form as extras.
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
						intent.putExtra("login", email.getText().toString());
						intent.putExtra("password", password.getText().toString());
						startActivity(intent);
					}
				}).create();
		dialog = builder.create();
		dialog.show();
	}

}
