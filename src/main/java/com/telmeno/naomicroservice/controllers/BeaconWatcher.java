/*
 * Turns batches of BLE measurements into per-beacon range, enter, proximity and exit events for
 * one NaoBeaconWatcherListener. registerToBleSensor attaches this singleton to BleSensor, and
 * unregisterFromBleSensor detaches it. Each batch updates only beacons that belong to active
 * alerts, then schedules a delayed exit check on the main looper. Exits are found only by that
 * delayed check, not from measurements.
 */
package com.telmeno.naomicroservice.controllers;

import android.os.Handler;
import android.os.Looper;

import com.telmeno.naomicroservice.NaoBeaconWatcherListener;
import com.telmeno.naomicroservice.models.Beacon;
import com.telmeno.naomicroservice.models.BleMeasurement;
import com.telmeno.naomicroservice.models.BleSensor;
import com.telmeno.naomicroservice.models.BleSensorListener;
import com.telmeno.naomicroservice.models.GlobalAlgoParams;
import com.telmeno.naomicroservice.models.NaoAlert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeaconWatcher implements BleSensorListener {

	private NaoBeaconWatcherListener listener;
	private static final BeaconWatcher instance = new BeaconWatcher();

	public static BeaconWatcher instance() {
		return instance;
	}

	public void registerToBleSensor() {
		BleSensor.getInstance().setBleSensorListener(this);
	}

	public void unregisterFromBleSensor() {
		BleSensor.getInstance().setBleSensorListener(null);
	}

	public void setBeaconWatcherListener(NaoBeaconWatcherListener listener) {
		this.listener = listener;
	}

	/**
	 * A babid that no active alert knows is ignored. enterIfNecessary is read before range(rssi)
	 * and hasChangedProximity after it. Listeners receive onRangeBeacon first, then
	 * didEnterBeacon, then didProximityChange.
	 */
	private void onNewMeasurement(int babid, int rssi) {
		Beacon beacon = NaoAlert.findBeaconOfActiveAlertsByBabid(babid);
		if (beacon != null) {
			boolean isFirstTimeSeen = beacon.enterIfNecessary();
			beacon.range(rssi);
			if (listener != null) {
				listener.onRangeBeacon(beacon);
			}
			boolean hasChangedProximity = beacon.hasChangedProximity();
			if (listener != null) {
				if (isFirstTimeSeen) {
					listener.didEnterBeacon(beacon);
				}
				if (hasChangedProximity) {
					listener.didProximityChange(beacon.getProximity(), beacon);
				}
			}
		}
	}

	@Override
	public void onNewMeasurement(ArrayList<BleMeasurement> bleMeasurementList) {
		for (BleMeasurement bleMeasurement : bleMeasurementList) {
			this.onNewMeasurement(bleMeasurement.getBabid(),
					bleMeasurement.getRssi());
		}
		// The delay is the configured maximum unseen time plus 5 seconds; for example, 10 gives a
		// check 15 s later. Every batch posts its own check, so checks pile up while measurements
		// keep arriving.
		this.checkExitBeaconsWithDelay(GlobalAlgoParams.instance().getInt(
				"MAX_TIME_NOT_SEEN_BEACON_BEFORE_EXIT_IN_S") + 5);
	}

	/**
	 * exitIfNecessary runs on every beacon in Beacon.list, not only beacons of active alerts, and
	 * it runs even when no listener is set. Exited beacons are collected first and reported after
	 * the scan.
	 */
	private void checkExitBeacons() {
		List<Beacon> exitedBeacons = new ArrayList<>();
		List<Beacon> allBeacons = Beacon.list;
		for (Iterator<Beacon> iterator = allBeacons.iterator(); iterator
				.hasNext();) {
			Beacon b = iterator.next();
			if (b.exitIfNecessary()) {
				exitedBeacons.add(b);
			}
		}
		if (listener != null) {
			for (Iterator<Beacon> iterator2 = exitedBeacons.iterator(); iterator2
					.hasNext();) {
				Beacon exitedBeacon = iterator2.next();
				listener.didExitBeacon(exitedBeacon);
			}
		}
	}

	private void checkExitBeaconsWithDelay(int timeInSeconds){

		final Runnable runable = new Runnable(){

			@Override
			public void run() {
				BeaconWatcher.this.checkExitBeacons();
			}
		};
		// The check runs on the main thread, with the delay converted to milliseconds as an int.
		Handler timerHandler = new Handler(Looper.getMainLooper());
		timerHandler.postDelayed(runable, timeInSeconds*1000); 

	}

}
