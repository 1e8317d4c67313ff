/*
 * Acts on an app-version result passed in an intent extra, without running the check itself.
 * onCreate reads the integer under PARM_RESULT and acts on it at once. A value of 2 opens a
 * non-optional update dialog, 1 opens an optional one, and any other value runs the database setup
 * and opens LandingActivity. A negative-button event from the dialog finishes this activity.
 */
package net.norlanex.mwc15.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.app.application.InitialSetUp;
import net.norlanex.mwc15.fragmentdialogutils.CheckVersionDialog;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadCheckAppVersionDialogNegativeButtonEvent;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.utils.activities.BusActivity;

public class NotificationVersionActivity extends BusActivity {

	public static final String PARM_RESULT = "com.norlanex.result";
	private InitialSetUp application;
	private int result = 0;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SPLASH", "On Create NotificationActivity");
		application = (InitialSetUp) getApplication();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, so extras without this entry also
			// lead straight to the landing screen.
			result = extras.getInt(PARM_RESULT);
		} else {
			result = 0;
		}
		proceedAccordingToResult();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("SPLASH", "OnDestroy NotificationActivity");
	}

	private void proceedAccordingToResult() {
		if (result == 2)
			showDialog(getString(R.string.splash_version_must_be_updated),false);
		else if (result == 1)
			showDialog(getString(R.string.splash_version_should_be_updated),true);
		else if (result==0)
			startApplication();
		else
			startApplication();
	}
	
	private void startApplication() {
		// Database setup runs before the landing screen is launched, the same order SplashActivity
		// uses.
		application.dbWorks();
		Intent intent = new Intent(this, LandingActivity.class);
		startActivity(intent);
	}

	
	
	
	public void onEventMainThread(UIThreadCheckAppVersionDialogNegativeButtonEvent uiThreadCheckAppVersionDialogNegativeButtonEvent){
		// Unlike the splash screen, a negative answer here closes the activity rather than
		// continuing into the app.
		finish();
	}
	
	private void showDialog(String message, boolean optional) {
		CheckVersionDialog dialog = new CheckVersionDialog();
		dialog.setContext(this);
		dialog.setMessage(message);
		dialog.setOptional(optional);
		// Not cancelable, so the back key or a tap outside the dialog does not dismiss it.
		dialog.setCancelable(false);
		dialog.show(getFragmentManager(), "Dialog Fragment");
	}

	@Override
	protected String getKPIScreenAction() {
		return null;
	}

	@Override
	protected String getKPIScreenLabel() {
		return null;
	}

}
