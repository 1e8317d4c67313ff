/*
 * Runs the setup flow. authenticate downloads regions for an email and password; startAssociating
 * polls until a steady closest beacon is found; synchronize posts BeaconRegion.list back to the
 * server. The email is kept in PrefHelper under a logger key, but the password lives only in the
 * userPassword field. So synchronize needs authenticate to have run earlier on this instance.
 * Results go to the single NaoMicroSetupListener set through setListener.
 */
package com.telmeno.naomicroservice.controllers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.telmeno.naomicroservice.NaoMicroSetupListener;
import com.telmeno.naomicroservice.helpers.CloudUrlHelper;
import com.telmeno.naomicroservice.helpers.HTTPHelper;
import com.telmeno.naomicroservice.helpers.JsonHelper;
import com.telmeno.naomicroservice.helpers.LogHelper;
import com.telmeno.naomicroservice.helpers.PrefHelper;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.BeaconRegion;
import com.telmeno.naomicroservice.models.BleMeasurement;
import com.telmeno.naomicroservice.naosync.ISynchronizableListener;
import com.telmeno.naomicroservice.naosync.Synchronizable;

public class NaoSetupManager {

	private static final NaoSetupManager instance = new NaoSetupManager();
	private NaoMicroSetupListener setupListener;
	/**
	 * Static flag that keeps the closest-beacon polling loop going; didFindClosestBeacon clears
	 * it.
	 */
	private static boolean isSearchingForClosestBeacon = false;
	private String userPassword;

	public static final NaoSetupManager instance() {
		return instance;
	}

	public NaoSetupManager() {
		super();
		// Calling this only forces the BeaconWatcher singleton to be created.
		BeaconWatcher.instance();
	}

	public void setListener(NaoMicroSetupListener listener, Activity activity) {
		setupListener = listener;
	}

	/**
	 * The email is written to preferences before the background sync and read back inside sync().
	 * A later authenticate that runs before sync executes changes the email that gets sent.
	 */
	public void authenticate(final String email, final String password) {
		String key_log = "[logger]user_login";

		PrefHelper.instance().put(key_log, email);
		userPassword = password;

		Synchronizable synchronizable = new Synchronizable() {

			@Override
			public String sync() {
				String email = PrefHelper.instance().getString(
						"[logger]user_login");
				String password = userPassword;

				LogHelper.i(this.getClass().getName(),
						"NaoMicroService: setup login with user " + email);
				String url = CloudUrlHelper.regionsUrl(email, password);
				return HTTPHelper.getText(url);
			}

			@Override
			public boolean needToSynchronize() {
				return true;
			}

			@Override
			public boolean didSuccess(String results) {
				// The reply is accepted only when non-null and when it contains neither "error"
				// nor "<html"; both checks are case-sensitive.
				return (results != null && !results.contains("error") && !results
						.contains("<html"));
			}
		};

		ISynchronizableListener listener = new ISynchronizableListener() {

			@Override
			public void onSynchronizationSuccess(String message) {
				// Regions are built before the listener is told. setupListener is called without a
				// null check, so setListener must come first.
				JsonHelper.buildDataFromRegionsJson(message);
				setupListener.onSetupAuthenticationComplete(message);
			}

			@Override
			public void onSynchronizationStarted() {
			}

			@Override
			public void onSynchronizationFailure(String message) {
				setupListener.onSetupAuthenticationError(message);
			}
		};

		synchronizable.setListener(listener);
		synchronizable.synchronizeInBackground();

	}

	/**
	 * Resets the closest-babid state and raises the flag before the first poll, so no earlier
	 * search result is reused.
	 */
	public void startAssociating() {

		isSearchingForClosestBeacon = true;
		BleMeasurement.resetClosestBabid();
		this.findClosestBeacon();
	}

	/**
	 * Each round runs getSteadyClosestBeacon off the main thread. A null result retries after 500
	 * ms on the main looper for as long as the flag stays set. If the flag is cleared during a
	 * round, that round's result is dropped and the loop ends.
	 */
	private void findClosestBeacon() {
		new AsyncTask<String, String, Beacon>() {

            @Override
            protected Beacon doInBackground(String... params) {
                return BleMeasurement.getSteadyClosestBeacon();
            }

            @Override
            protected void onPostExecute(Beacon beacon) {
                if(beacon!=null && NaoSetupManager.isSearchingForClosestBeacon){
                    NaoSetupManager.this.didFindClosestBeacon(beacon);
                } else if(beacon==null && NaoSetupManager.isSearchingForClosestBeacon){
                    Runnable runable = new Runnable(){
                        @Override
                        public void run() {
                            NaoSetupManager.this.findClosestBeacon();
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(runable, 500);
                }
            }
        }.execute();
	}

	/**
	 * Any caller of this public method also stops the search. The listener is null-checked here,
	 * unlike the sync callbacks.
	 */
	public void didFindClosestBeacon(Beacon beacon) {
		isSearchingForClosestBeacon = false;
		if (setupListener != null)
			setupListener.didFindClosestNaoBeacon(beacon);
	}

	/**
	 * Posts the stored email, the in-memory password and BeaconRegion.list serialized as JSON.
	 */
	public void synchronize() {

		Synchronizable syncrhonizable = new Synchronizable() {

			@Override
			public String sync() {

				String email = PrefHelper.instance().getString(
						"[logger]user_login");
				String password = userPassword;
				String regionsInJsonStr = JsonHelper
						.regionsToJsonString(BeaconRegion.list);
				return HTTPHelper.postText("https://www.service.example/regions/setup","email",
						email,"password",password,"regions",regionsInJsonStr);
			}

			@Override
			public boolean needToSynchronize() {

				return true;
			}

			@Override
			public boolean didSuccess(String results) {

				// Success only requires that the reply contains "success"; nothing else is
				// checked.
				return (results != null && results.contains("success"));
			}
		};

		ISynchronizableListener listener = new ISynchronizableListener() {

			@Override
			public void onSynchronizationSuccess(String message) {

				// Like the authenticate callbacks, this assumes setupListener is already set.
				setupListener.onSetupSyncComplete(message);

			}

			@Override
			public void onSynchronizationStarted() {

			}

			@Override
			public void onSynchronizationFailure(String message) {

				setupListener.onSetupSyncError(message);
			}
		};
		syncrhonizable.setListener(listener);
		syncrhonizable.synchronizeInBackground();

	}

}
