/*
 * Runs the launch screen. It asks the backend for the app-version status in the background and, in
 * parallel, polls on the main thread until that answer arrives or the tries run out. The event
 * handlers fill result and set clearToGo. The poll reads clearToGo and then either acts on result
 * or counts down numberOfTries. Acting means a version dialog for results 1 and 2; otherwise it
 * starts the app, which enables or disables the connectivity receiver according to wasOnline
 * before opening LandingActivity.
 */
package net.norlanex.mwc15.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.app.application.InitialSetUp;
import net.norlanex.mwc15.app.application.receivers.ConnectivityChangeReceiver;
import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionErrorEvent;
import net.norlanex.mwc15.connectionutils.events.AsyncCheckAppVersionEvent;
import net.norlanex.mwc15.entityobjects.AppUpdateInfo;
import net.norlanex.mwc15.fragmentdialogutils.CheckVersionDialog;
import net.norlanex.mwc15.fragmentdialogutils.events.UIThreadCheckAppVersionDialogNegativeButtonEvent;
import net.norlanex.mwc15.landing.activities.LandingActivity;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class SplashActivity extends Activity {

	private static boolean start = true;
	private InitialSetUp application;
	private final int MIN_TIME = 1000;
	private int numberOfTries = 3;
	private boolean stopTimer = false;
	/**
	 * Volatile because the background-thread event handlers write it and the poll on the main
	 * thread reads it.
	 */
	private volatile boolean clearToGo = false;
	/**
	 * 2 gives a non-optional dialog, 1 an optional one, and any other value starts the app.
	 */
	private int result = 0;
	private CheckVersionDialog dialog;
	private boolean wasOnline = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SPLASH", "On Create");
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		application = (InitialSetUp) getApplication();
		application.unregisterEvents();
		setContentView(R.layout.activity_splash);
		// Start Check version and wait for callback
		if (start)
			checkAppVersion();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Start polling for the version check result after the minimum
		// splash time.
		delayedPoll(MIN_TIME);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(getIntent()!=null){
			getIntent().getBooleanExtra("notification", false);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("SPLASH", "On Destroy");
		// Drops a pending poll so it cannot start LandingActivity after this activity is
		// destroyed.
		mPollHandler.removeCallbacks(mPollRunnable);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d("SPLASH", "On Resume");
		super.onResume();
		// Version events are received only between onResume and onPause. If no answer is received,
		// clearToGo stays false and the poll's countdown ends up starting the app anyway.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and the poll runs there.
	 */
	Handler mPollHandler = new Handler();
	Runnable mPollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!stopTimer) {
				Log.v("SPLASH", "ClearToGo:"+clearToGo);
				if (clearToGo)
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							proceedAccordingToResult();
						}

					});
				else {
					// With three tries, polls run about 1 s, 3 s, 5 s and 7 s after creation. The
					// 7 s poll finds numberOfTries at 0 and starts the app without a version
					// answer.
					if (numberOfTries > 0) {
						numberOfTries--;
						Log.e("CHECKVERSION", "not ready Number of tries:"
								+ numberOfTries);
						delayedPoll(2000);
					} else {
						startApplication();
						Log.e("CHECKVERSION", "Number of tries reached !!");
					}
				}
			}
		}
	};

	private void proceedAccordingToResult() {
		// Setting stopTimer and removing pending callbacks keeps a later poll from acting a second
		// time.
		stopTimer=true;
		mPollHandler.removeCallbacks(mPollRunnable);
		if (result == 2)
			showError(getString(R.string.splash_version_must_be_updated),false);
		else if (result == 1)
			showError(getString(R.string.splash_version_should_be_updated),true);
		else if(result==0)
			startApplication();
		else
			startApplication();
	}

	/**
	 * Schedules the version check poll in [delay] milliseconds, canceling any
	 * previously scheduled one.
	 */
	private void delayedPoll(int delayMillis) {
		mPollHandler.removeCallbacks(mPollRunnable);
		mPollHandler.postDelayed(mPollRunnable, delayMillis);
	}

	private void startApplication() {
		Log.v("CHECKVERSION", "starting application status wasonline:"+wasOnline);
		// wasOnline is true only after a version answer has arrived; both an offline start and a
		// request error leave it false.
		if (!wasOnline) {			
			application.registerEvents();
			ConnectivityChangeReceiver.enableReceiver(this);
		}
		else{
			application.unregisterEvents();
			ConnectivityChangeReceiver.disableReceiver(this);
		}
		application.dbWorks();
		Intent intent = new Intent(this, LandingActivity.class);
		startActivity(intent);
	}

	/**
	 * Check version with backend in background
	 */
	private void checkAppVersion() {
		if (!ConnectionUtils.isOnline(this)) {
			UserInfo.getInstance().setConnected(false);
			// Offline there is nothing to wait for, so the first poll goes ahead with result still
			// 0.
			clearToGo = true;
			wasOnline = false;
			Log.e("CHECKVERSION", " not online, clear to go");
		} else {
			UserInfo.getInstance().setConnected(true);
			// The answer comes back as one of the two background-thread events handled below.
			ConnectionUtils.checkAppVersion(this);
		}
	}
	
	public void onEventBackgroundThread(AsyncCheckAppVersionEvent asyncCheckAppVersionEvent){
		wasOnline = true;
		Log.d("CHECKVERSION", "Splash "+asyncCheckAppVersionEvent.getAppUpdateInfo());
		// A reply without success counts as result 0, and the app starts normally.
		if(asyncCheckAppVersionEvent.getAppUpdateInfo().getSuccess()){
			checkMinVersion(asyncCheckAppVersionEvent.getAppUpdateInfo());
		}else{
			result = 0;
			clearToGo = true;
		}
	}
	
	public void onEventBackgroundThread(AsyncCheckAppVersionErrorEvent asyncCheckAppVersionErrorEvent) {
		wasOnline = false;
		Log.d("CHECKVERSION", "Splash Conection error:"+asyncCheckAppVersionErrorEvent.getStatus());
		result = 0;
		clearToGo = true;
	}
	

	
	public void onEventMainThread(UIThreadCheckAppVersionDialogNegativeButtonEvent uiThreadCheckAppVersionDialogNegativeButtonEvent){
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		// Declining the optional dialog continues into the app.
		startApplication();
	}
	
	
	/**
	 * Check on the return of async task result
	 * 
	 * @param info
	 */
	private void checkMinVersion(AppUpdateInfo info) {	
		// A null info still sets clearToGo, so the poll goes ahead with result unchanged.
		if (info == null) {
			Log.e("CHECKVERSION", "splash no info from server !!!!");
			clearToGo = true;
		}
		else{
			result = info.getResponseData(); 
			clearToGo = true;
		}
	}

	/**
	 * Show error dialog on the main thread
	 * 
	 * @param message
	 * @param optional
	 */
	private void showErrorInMainThread(final String message, final boolean optional) {
		Handler mainHandler = new Handler(getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				showError(message, optional);
			}
		};
		mainHandler.post(myRunnable);
	}

	private void showError(String message, boolean optional) {
		Log.v("SPLASH", "ShowError");
		dialog = new CheckVersionDialog();
		dialog.setCancelable(false);
		dialog.setContext(this);
		dialog.setMessage(message);
		dialog.setOptional(optional);
		// The dialog is kept in a field so the negative-button handler can dismiss it before
		// starting the app.
		dialog.show(getFragmentManager(), "Dialog Fragment");
	}

}
