/*
 * Scans for BLE advertisements through a GATT profile proxy and restarts the scan on a timer.
 * initSensor resets the batch and asks the adapter for the GATT proxy, which arrives later. When
 * the proxy connects, it registers a callback with no handlers. A timer task fires every 3000 ms
 * and starts the scan, or stops and restarts it. stopScanning stops the scan, closes the proxy,
 * cancels the timer and drops both callbacks. The timer thread and the sensor share gatt, scanning
 * and scanRestarting, and the timer task reads them under this object's lock.
 */
package com.telmeno;

import android.bluetooth.BluetoothProfile;
import android.content.ContextWrapper;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;

import java.util.Timer;
import java.util.TimerTask;

public final class BleGattSensor extends BleSensor {
	// Fields
	private BluetoothGatt gatt;
	private boolean scanning;
	/**
	 * While a scan is running and this is false, every tick stops and restarts it; while true, a
	 * restart waits until 3000 ms have passed since lastSampleTime.
	 */
	private boolean scanRestarting;
	private Timer scanTimer;
	private TimerTask scanTask;
	private BluetoothGattCallback gattCallback;			// BLE 4.2 Callback
	private BluetoothProfile.ServiceListener profileListener;	// BLE 4.2 Listener
	
	// Methods
	// #constructor
	public BleGattSensor(ContextWrapper context) {
		super(context);
		gatt = null;
		scanning = false;
		scanRestarting = false;
		scanTimer = null;
		scanTask = null;
	}
	
	@Override
	protected final synchronized void stopScanning() {
		// A null batch makes addRecord and flushBatch skip anything that arrives from now on.
		batch = null;
		
		if (gatt != null) {
			if (scanning) {
				Logger.warn(getClass().getName(), "mBluetoothGatt.stopScan()");
				gatt.stopScan();
				scanning = false;
				scanRestarting = false;
			}
		} else
			Logger.warn(getClass().getName(), "onDestroy() mBluetoothGatt is null !!!");

		
		if (gatt != null) {
			Logger.warn(getClass().getName(), "closeProfileProxy()");
			// The proxy is closed even when no scan was running; gatt itself is cleared only by
			// onServiceDisconnected.
			BluetoothGattAdapter.closeProfileProxy(BluetoothGattAdapter.GATT, gatt);
		}

		// Clearing scanTask makes a tick that was already waiting for the lock see scanTask !=
		// this and do nothing.
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
			scanTask = null;
		}

		gattCallback = null;
		profileListener = null;
	}
	
	@Override
	protected final synchronized boolean initSensor() {
		boolean success;
		
		batch = new RecordBatch();
		// Zero means isStale treats the first sample as stale.
		lastSampleTime = 0;

		Logger.warn(getClass().getName(), "BLE 4.2 Samsung: Init Bluetooth");

		if (bluetoothAdapter == null) {
			success = false;
			Logger.warn(getClass().getName(), "BluetoothAdapter.getDefaultAdapter() is null");
		} else {
			gattCallback = new BluetoothGattCallback() {};

			profileListener = new BluetoothProfile.ServiceListener() {
				@Override
				public final void onServiceConnected(int profile, BluetoothProfile proxy) {
					if (profile == BluetoothGattAdapter.GATT) {
						gatt = (BluetoothGatt)proxy;
						gatt.registerApp(gattCallback);
					}
				}

				@Override
				public final void onServiceDisconnected(int profile) {
					if (profile == BluetoothGattAdapter.GATT && gatt != null) {
						Logger.warn(getClass().getName(), " onServiceDisconnected ()");

						gatt.unregisterApp();
						gatt = null;
					}
				}
			};

			// The proxy is delivered asynchronously through profileListener, so until
			// onServiceConnected runs, gatt is null and the timer ticks do nothing.
			BluetoothGattAdapter.getProfileProxy(context, profileListener, BluetoothGattAdapter.GATT);

			scanTimer = new Timer("BLE Samsung 4.2 Timer");
			scanTask = new TimerTask() {
				@Override
				public final void run() {
					synchronized (BleGattSensor.this) {
					if (scanTask == this && gatt != null) {
						if (scanning) {
							if (!scanRestarting) {
								gatt.stopScan();
								scanning = false;
								gatt.startScan();
								scanning = true;
							} else if (System.currentTimeMillis() - lastSampleTime >= 3000) {
								gatt.stopScan();
								scanning = false;
								gatt.startScan();
								scanning = true;
							}
						} else {
							gatt.startScan();
							scanning = true;
							scanRestarting = false;
						}
					}
					}
				}
			};

			// The first tick runs at once (delay 0) and then every 3000 ms, so if the proxy has
			// not connected by t=0, the scan starts at the 3000 ms tick at the earliest.
			scanTimer.schedule(scanTask, 0, 3000);

			success = true;
		}
		
		return success;
	}
	
	@Override
	protected final void finalize()
	{
		// BleSensor.finalize moves a scanning sensor to state 1, then sets the state to 0 and
		// clears the context.
		Logger.error(getClass().getName(), "finalize: regist.....kkkkkkk");
		
		super.finalize();
	}
}
