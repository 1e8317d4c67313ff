/*
 * Lets a user request a password reset by email. A send click validates the typed address, posts
 * device metadata and the login to LoginRestService, and shows a progress dialog. The outcome
 * arrives later as one of two main-thread events: success toasts and closes the screen, while an
 * error maps the server code to a message and leaves the screen open for another try.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.ProgressDialogFragment;
import net.norlanex.mwc15.fragmentdialogutils.WrongEmailDialog;
import net.norlanex.mwc15.loginregistration.events.UIThreadForgotPassErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadForgotPassResponseEvent;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.bonaerrors.BonaErrors;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.commonutils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends BusActivity implements View.OnClickListener {

	private EditText email;
	private Button sendBtn;
	private ProgressBar progress;
	private Dialog progressFragment;
	private ImageView back;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);
		utils = new Utils(this);
		TextView title = (TextView) findViewById(R.id.login_header_title_txt_view);
		title.setText(R.string.forgoten_pass);

		sendBtn = (Button) findViewById(R.id.send_email_forgotten_pass_button);
		email = (EditText) findViewById(R.id.forgot_pass_user_edit);
		progress = (ProgressBar) findViewById(R.id.forgot_progress);
		sendBtn.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back_header_webview);
		back.setOnClickListener(this);
	}

	/**
	 * Only the send button and the back arrow register this listener, so any id other than the
	 * back arrow is treated as a send request.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_header_webview) {
			finish();
		} else {
			final String emailValue = email.getText().toString();
			if (utils.isMailValid(emailValue)) {
				LoginRestService restService = new LoginRestService(this);
				// The request goes out before the progress dialog is shown; the reply is delivered
				// through the event handlers below, not as a return value.
				restService.postUserForgotPass(createForgotPassObject(emailValue));
				ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(this);
				// progressFragment is assigned only on this path. Both event handlers dismiss it
				// when it has been set here.
				progressFragment = progressDialogFragment.progressDialog();
				if (!progressFragment.isShowing()) {
					progressFragment.show();
				}
			} else {
				// An address rejected by isMailValid sends nothing and shows a dialog through the
				// framework fragment manager instead.
				WrongEmailDialog dFragment = new WrongEmailDialog();
				dFragment.setContext(this);
				dFragment.show(getFragmentManager(), "Dialog Fragment");
			}
		}

	}

	/**
	 * Builds the request body; a JSONException is only printed and the object is returned with
	 * whatever keys were set before it.
	 */
	private JSONObject createForgotPassObject(String emailValue) {
		JSONObject forgotPassObject = new JSONObject();
		try {
			forgotPassObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(this));
			forgotPassObject.putOpt("login", emailValue);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forgotPassObject;
	}

	/**
	 * Any success reply leads to the same toast; finish runs before the dismiss, so the dialog is
	 * still closed on the way out.
	 */
	public void onEventMainThread(UIThreadForgotPassResponseEvent uiThreadForgotPassResponseEvent) {
		uiThreadForgotPassResponseEvent.getResponseDAO();
		Toast.makeText(this, getString(R.string.forgot_password_success_email), Toast.LENGTH_LONG).show();
		finish();
		if (progressFragment != null) {
			progressFragment.dismiss();
		}
	}

	/**
	 * Falls back to the generic undefined_error text when the event carries no response; otherwise
	 * the response code chooses the message via BonaErrors.
	 */
	public void onEventMainThread(UIThreadForgotPassErrorEvent uiThreadForgotPassErrorEvent) {
		String errorMessage = getString(R.string.undefined_error);
		if (uiThreadForgotPassErrorEvent.getResponse() != null) {
			errorMessage = BonaErrors.getErrorMessage(uiThreadForgotPassErrorEvent.getResponse().getResponseData().getCode(), this);
		}
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		if (progressFragment != null) {
			progressFragment.dismiss();
		}
	}

	/**
	 * Supplies the screen action name that BusActivity asks for; the label override returns an
	 * empty string.
	 */
	@Override
	protected String getKPIScreenAction() {
		return getString(R.string.sig_forgotten);
	}

	@Override
	protected String getKPIScreenLabel() {
		return "";
	}

}
