/*
 * Scans for BLE advertisements with the platform scanner. Below Lollipop it uses the legacy
 * startLeScan callback; on Lollipop and later it uses a ScanResultCallback. initSensor resets the
 * batch, creates that callback once and calls launchScan, which makes up to three attempts 500 ms
 * apart. Both paths pass each advertisement to addRecord and post MSG_SCAN_FLUSH to the sensor
 * handler once a sample is more than one second after lastSampleTime. stopScanning stops the kind
 * of scan that was started and then clears the batch.
 */
package com.telmeno;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ContextWrapper;
import android.os.Build;

import java.util.ArrayList;

public final class BleScanSensor extends BleSensor implements BluetoothAdapter.LeScanCallback {
	// Fields
	private ScanCallback scanCallback;
	
	// Constructors
	public BleScanSensor(ContextWrapper context) {
		super(context);
		scanCallback = null;
	}

	
	// Methods
	final boolean launchScan() {
		// Blocks the calling thread; if all three attempts fail, that means three tries and three
		// 500 ms sleeps, about 1.5 s.
		boolean success;
		
		if (bluetoothAdapter != null) {
			boolean isScanLaunched = false;
			
			int tryCount = 0;
			while (isScanLaunched == false && tryCount < 3) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					isScanLaunched = bluetoothAdapter.startLeScan(this);
				} else {
					// On Lollipop and later, the started scan reports to scanCallback rather than
					// to this object's onLeScan.
					isScanLaunched = startScan();
				}
				
				if (isScanLaunched == false) {
					Logger.warn(getClass().getName(), "launchScan(): didnt suceed in start scan, new try...");
					try {
						// An interrupt is only printed, and the retry loop keeps going.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				tryCount++;
			}
			
			if (isScanLaunched) {
				Logger.warn(getClass().getName(), "launchScan(): scan launched !");
				success = true;
			} else {
				Logger.warn(getClass().getName(), "launchScan(): failed to launch scan");
				success = false;
			}
		} else {
			Logger.warn(getClass().getName(), "launchScan(): bluetooth is null !!");
			success = false;
		}
		
		return success;
	}

	private boolean startScan() {
		// Returns false when startScan throws IllegalArgumentException or when the scanner is
		// null.
		boolean res = true;

		// Low latency with a report delay of 0 delivers each result to onScanResult right away
		// instead of batching them.
		ScanSettings settings = new ScanSettings.Builder()
				.setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
				.setReportDelay(0L)
				.build();

		// An empty filter list means advertisements from every device are reported.
		ArrayList<ScanFilter> scanFilters = new ArrayList<>();

		try {
			// Demarre le scan
			if (bluetoothAdapter.getBluetoothLeScanner() != null){
				bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters,
						settings,
						scanCallback);
			} else {
				res = false;
			}
		} catch (IllegalArgumentException e) {
			res = false;
		}

		return res;
	}

	@Override
	protected final synchronized void stopScanning() {
		if (bluetoothAdapter != null) {
			// Picks the stop call that matches the start call launchScan used for this SDK level.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				bluetoothAdapter.stopLeScan(this);
			else if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
				try {
					bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
				} catch (IllegalArgumentException e) {
					Logger.warn(getClass().getName(), " can't stop scan ble (bluetooth.getBluetoothLeScanner().stopScan)");
				}
			}
		}
		
		// The batch is cleared only after the scan has stopped, so late callbacks are dropped in
		// addRecord.
		batch = null;
	}
	
	@Override
	protected final boolean initSensor() {
		boolean success = false;

		batch = new RecordBatch();
		// Starting from now, the first flush is requested only for a sample more than 1000 ms
		// after launch; for example, a launch at t and a sample at t+1001.
		lastSampleTime = System.currentTimeMillis();

		if (bluetoothAdapter == null) {
			Logger.warn(getClass().getName(), "BluetoothAdapter.getDefaultAdapter() is null");
		} else {
			// Creating the callback once means stopScan receives the same object that startScan
			// registered, even across restarts.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanCallback == null) {
				scanCallback = new ScanResultCallback(this);
			}

			if (launchScan()) {
				Logger.warn(getClass().getName(), "BLE >= 4.3 : initBleSensors : launch scan success !");
				success = true;
			} else
				Logger.warn(getClass().getName(), "BLE >= 4.3 : initBleSensors : launch scan failure !");
		}

		return success;
	}
	
	// LeScanCallback
	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanBytes) {
		String address = device.getAddress();
		// Adds the advertisement to the batch; the handler flushes it once it is stale
		long sampleTime = System.currentTimeMillis();
		addRecord(address, rssi, sampleTime, scanBytes);

		// The record that triggered the flush is already in the batch, and the flush itself runs
		// on the sensor thread through the handler.
		if (isStale(sampleTime) && handler != null)
			handler.sendEmptyMessage(BleSensor.MSG_SCAN_FLUSH);
	}
}
