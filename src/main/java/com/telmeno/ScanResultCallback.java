/*
 * Receives results from the platform LE scanner for one BleScanSensor. Each result is posted to
 * the main looper, which adds it to the sensor's batch and asks for a flush once a sample is
 * stale. Batch results are only logged, and a registration failure triggers another launchScan.
 */
package com.telmeno;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import java.util.List;

final class ScanResultCallback extends ScanCallback {
	// Fields
	private BleScanSensor sensor;
	
	// Constructors
	ScanResultCallback(BleScanSensor sensor) {
		super();
		this.sensor = sensor;
	}
	
	// Methods
	@Override
	public final void onBatchScanResults(List<ScanResult> results) {
		Logger.warn(getClass().getName(), "BLE Scan : onBatchScanResults ..........................");
	}

	@Override
	public final void onScanFailed(int errorCode) {
		Logger.warn(getClass().getName(), "BLE Scan : onScanFailed : " + errorCode);
		if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
			// launchScan can sleep up to about 1.5 s on this callback's thread while it retries.
			sensor.launchScan();
		}
	}

	@Override
	public final void onScanResult(int callbackType, final ScanResult result) {
		// Posting to the main looper means addRecord runs there, and sampleTime is taken when the
		// runnable runs rather than when the result arrived.
		Handler handler = new Handler(sensor.context.getApplicationContext().getMainLooper());
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Adds the advertisement to the batch; the handler flushes it once it is stale
				String address = result.getDevice().getAddress();
				long sampleTime = System.currentTimeMillis();
				sensor.addRecord(address, result.getRssi(), sampleTime, result.getScanRecord().getBytes());

				if (sensor.isStale(sampleTime) && sensor.handler != null)
					sensor.handler.sendEmptyMessage(BleSensor.MSG_SCAN_FLUSH);
			}
		});
	}

}
