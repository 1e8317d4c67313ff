package com.telmeno.naomicroservice.controllers;

import android.content.Context;

import com.telmeno.naomicroservice.models.BleSensor;

/**
 * Runs the micro service's sensor: gives the BLE sensor its context and keeps it scanning until
 * exit.
 */
public class SensorsScheduler {
	private static final SensorsScheduler instance = new SensorsScheduler();

	public static SensorsScheduler instance() {
		return instance;
	}

	public void setContext(Context context) {
		BleSensor.getInstance().setContext(context);
		BleSensor.getInstance().startScanning();
	}

	public void exit() {
		BleSensor.getInstance().exit();
	}
}
