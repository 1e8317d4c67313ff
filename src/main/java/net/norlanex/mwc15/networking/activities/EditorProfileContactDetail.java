/*
 * Edits the six contact fields of the shared UserInfo singleton in a form. onCreate reports the
 * screen to analytics, then binds the views and fills them from the singleton. Done saves only
 * when address and city are non-empty: it writes all six fields, persists them, shows a toast and
 * finishes. Back finishes without saving. The edit screen picks up the saved values through the
 * singleton when it resumes.
 */
package net.norlanex.mwc15.networking.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class EditorProfileContactDetail extends Activity implements View.OnClickListener {

	private static final String TAG = "EditorProfileContactDetail";
	private UserInfo userInfo;
	private EditText mAddressET;
	private EditText mCityET;
	private EditText mCountyET;
	private EditText mPostCodeET;
	private EditText mWebSiteET;
	private EditText mTwitterET;
	private FrameLayout mBackBtn;
	private ImageButton mDoneBtn;

	/**
	 * The screen is tracked before the layout is set. setData needs both userInfo and the bound
	 * views, so it must run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendTrackerScreen();
		setContentView(R.layout.activity_new_meeting);
		userInfo = UserInfo.getInstance();
		findViewsById();
		setData();
	}

	private void setData() {
		mAddressET.setText(userInfo.getAddress());
		mCityET.setText(userInfo.getTown());
		mCountyET.setText(userInfo.getCounty());
		mPostCodeET.setText(userInfo.getPostcode());
		mWebSiteET.setText(userInfo.getWebsite());
		mTwitterET.setText(userInfo.getTwitter());
	}

	private void findViewsById() {
		mAddressET = (EditText) findViewById(R.id.meeting_contact_address_et);
		mCityET = (EditText) findViewById(R.id.meeting_contact_city_et);
		mCountyET = (EditText) findViewById(R.id.meeting_contact_county_et);
		mPostCodeET = (EditText) findViewById(R.id.meeting_contact_postcode_et);
		mWebSiteET = (EditText) findViewById(R.id.meeting_contact_website_et);
		mTwitterET = (EditText) findViewById(R.id.meeting_contact_twitter_et);
		mBackBtn = (FrameLayout) findViewById(R.id.back_container);
		mBackBtn.setOnClickListener(this);
		mDoneBtn = (ImageButton) findViewById(R.id.imageButton);
		mDoneBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Back discards any typed changes, because nothing is written to UserInfo until Done
		// passes the check.
		if (v.getId() == R.id.back_container) {
			finish();
		} else if (v.getId() == R.id.imageButton) {
			if (checkDataFromEdits()) {
				saveDataFromEdits();
				finish();
			}
		}
	}

	/**
	 * Only address and city are required, and they are checked in that order, so a single toast
	 * names the first missing one. Whitespace-only text counts as filled.
	 */
	private boolean checkDataFromEdits() {
		boolean checked = false;
		if (mAddressET.getText().toString().isEmpty()) {
			showToast(getString(R.string.meeting_new_address).concat(" ").concat(getString(R.string.required_field)));
		} else if (mCityET.getText().toString().isEmpty()) {
			showToast(getString(R.string.meeting_new_city).concat(" ").concat(getString(R.string.required_field)));
		} else {
			checked = true;
		}
		return checked;
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Blank optional fields are stored as empty strings rather than null, so the edit screen's
	 * stringify still adds a "," for each of them.
	 */
	private void saveDataFromEdits() {
		userInfo.setAddress(mAddressET.getText().toString());
		userInfo.setTown(mCityET.getText().toString());
		userInfo.setCounty(mCountyET.getText().toString());
		userInfo.setPostcode(mPostCodeET.getText().toString());
		userInfo.setWebsite(mWebSiteET.getText().toString());
		userInfo.setTwitter(mTwitterET.getText().toString());
		UserInfo.getInstance().persistInPreferencesJson(this);
		showToast(getString(R.string.profile_edited));
	}

	/**
	 * Sends the screen view from this activity's own action and label, since this class extends
	 * Activity directly.
	 */
	private void sendTrackerScreen() {
		String action = getKPIScreenAction();
		String label = getKPIScreenLabel();
		GoogleAnalitycsHelper.sendScreen(this, action, label, this.getClass());
	}

	private String getKPIScreenAction() {
		return getString(R.string.nwk_profile_contactdetails);
	}

	private String getKPIScreenLabel() {
		return "";
	}
}
