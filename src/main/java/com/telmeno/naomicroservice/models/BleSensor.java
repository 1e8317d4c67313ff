/*
 * Singleton that drives Bluetooth LE scanning and passes measurements to a listener in batches.
 * setContext must come first to obtain the adapter. startScanning then uses the legacy
 * LeScanCallback below Lollipop, or the ScanCallback API from Lollipop on, and starts the scan
 * with retries. Each scan result is posted to the main thread and offered to every scan processor;
 * measurements from the processors that accept it are collected and handed to the listener about
 * once per collecting period. on and off switch the adapter and busy-wait until its state changes.
 */
package com.telmeno.naomicroservice.models;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.telmeno.naomicroservice.helpers.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleSensor extends Thread {

	/**
	 * Milliseconds of measurements gathered before one batch goes to the listener.
	 */
	private final static long BLE_VECTOR_COLLECTING_PERIOD = 1000;
	private static BleSensor INSTANCE = null;
	private Context context = null;
	private Boolean isScanning = false;
	private BluetoothAdapter mBluetoothAdapter;
	private BleSensorListener bleSensorListener;
	/**
	 * Start of the current batch window; 0 until the first handled scan result.
	 */
	private long lastMeasurementPushedTimestamp = 0;
	/**
	 * The same list is passed to the listener and then cleared, so a listener that keeps the
	 * reference sees it emptied.
	 */
	private ArrayList<BleMeasurement> bleMeasurementList = new ArrayList<BleMeasurement>();
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	/**
	 * Processors are tried in order, and a record accepted by more than one adds a measurement
	 * from each.
	 */
	private ArrayList<LeScanProcessor> scanProcessorList = null;
	private ScanCallback myScanCallback; // LOLLIPOP specific

	public enum NBWPairingStatus {
		NBWPairingSuccess,
		NBWPairingWarnFarProximity,
		NBWPairingErrorFarProximity,
		NBWPairingErrorNotEnoughSignificantSamples,
		NBWPairingErrorNotEnoughSamples,
		NBWPairingErrorNoBeacon,
		NBWPairingImmediateErrorCountOut;
	};
	
	/**
	 * Private, so getInstance is the only way to build one; the v2 processor is registered before
	 * the iBeacon one.
	 */
	private BleSensor() {
		
		scanProcessorList = new ArrayList<LeScanProcessor>();
		LeV2ScanProcessor v2processor = new LeV2ScanProcessor();
		LeiBeaconScanProcessor iBeaconScanProcessor = new LeiBeaconScanProcessor();
		scanProcessorList.add(v2processor);
		scanProcessorList.add(iBeaconScanProcessor);
		
		start();
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized BleSensor getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new BleSensor();
		}

		return INSTANCE;
	}


	/**
	 * Does nothing until setContext has supplied a context; each callback is created once and
	 * reused on later starts.
	 */
	public void startScanning() {
		
		if (context != null){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				initLeScanCallback();
			}else{
				initScanCallback();
			}
			scanLeDevice(true);
		}
	}
	
	private void initLeScanCallback(){
		if (mLeScanCallback == null)
		{
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
					 
					final BluetoothDevice capturedDevice = device;
					final int capturedRssi = rssi;
					final byte[] capturedRecord = scanRecord;
					
					// Posting to the main looper runs processScanRecord, and so every change to
					// the batch buffer and timestamp, on the main thread.
					Handler mainHandler = new Handler(context.getMainLooper());
					 
					// process the scan on the main thread
					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							processScanRecord(capturedDevice, capturedRssi, capturedRecord);
						}
					};
					mainHandler.post(myRunnable);	
				}
	
					
			};
		}
	}
	
	public void stopScanning() {
        scanLeDevice(false);
	}

	/**
	 * Results are dropped while no listener is set. A batch is delivered only when a measurement
	 * arrives after the period has passed: with the window started at 0 ms, a measurement at 1200
	 * ms flushes all items including itself and restarts the window at 1200 ms. A quiet batch is
	 * never flushed on its own.
	 */
	private void processScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord){
		if (bleSensorListener != null)
		{
			Iterator<LeScanProcessor> processorIt = scanProcessorList.iterator();
			 while(processorIt.hasNext()){
				 LeScanProcessor processor = processorIt.next();
				 if(processor.handles(device, rssi, scanRecord)){
					 if (lastMeasurementPushedTimestamp == 0){
						 lastMeasurementPushedTimestamp = System.currentTimeMillis();
					 }
					 // Create beaconobject: get Babid or create custom in case of iBeacon
					 BleMeasurement meas = processor.processBeaconScan(device, rssi, scanRecord);
					 
					 // processBeaconScan may return null, in which case nothing is added.
					 if (meas != null){
						 bleMeasurementList.add(meas);
						 if (System.currentTimeMillis() - lastMeasurementPushedTimestamp >= BLE_VECTOR_COLLECTING_PERIOD) {
							 bleSensorListener.onNewMeasurement(bleMeasurementList);
							 lastMeasurementPushedTimestamp = System.currentTimeMillis();
							 bleMeasurementList.clear();
						 }
					 }
				}
			}
		}
	}
	
	// LOLLIPOP specific calls
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initScanCallback(){
		if (myScanCallback == null) {
			myScanCallback = new ScanCallback() {
			    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
			    public void onScanResult(int callbackType, final ScanResult result) {
			        
		   	    	Handler mainHandler = new Handler(context.getMainLooper());
		   	    	// process the scan on the main thread
		   	    	Runnable myRunnable = new Runnable() {
		   	    		@Override
		   	    		public void run() {
		   		   	    	processScanRecord(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
		   	    		}
		   	    	};
		   	    	mainHandler.post(myRunnable);	
			        	
			    }
	
			    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
			    public void onBatchScanResults(List<ScanResult> results) {
			    }
	
			    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
			    public void onScanFailed(int errorCode) {
			        LogHelper.debug("onScanFailed :"+errorCode);
			        
			        // Only a registration failure triggers a retry: isScanning is reset so that
			        // the start loop in scanLeDevice runs again. Other error codes are only
			        // logged.
			        if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED){
			    		isScanning = false;
			        	scanLeDevice(true);
			        }
			    }
	
			};
		}
	}
	    
	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	    private boolean startBleScan(){
	    	// Low-latency mode with no report delay sends results one by one through onScanResult,
	    	// so onBatchScanResults can stay empty.
	    	ScanSettings scanSettings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
				.setReportDelay(0)
				.build();
		
			// An empty filter list means every advertising device is reported.
			List<ScanFilter> filters = new ArrayList<ScanFilter>();
			boolean res = false;
			// An IllegalArgumentException from startScan is swallowed and reported as false, which
			// the scanLeDevice loop counts as a failed attempt.
			try{
				mBluetoothAdapter.getBluetoothLeScanner().startScan(filters, scanSettings, myScanCallback);
				res = true;
			}catch (IllegalArgumentException ex){
			}
			return res;
	    }

	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	    private void stopBleScan(){
	    	
			if (mBluetoothAdapter != null){
				mBluetoothAdapter.getBluetoothLeScanner().stopScan(myScanCallback);
			}
	    }
		
	    /**
	     * Enabling turns the adapter on if needed, then makes up to three start attempts 500 ms
	     * apart, stopping at the first success; no attempt is made if isScanning is already true.
	     * Disabling stops the scan only when the adapter is enabled, but clears isScanning either
	     * way.
	     */
	    private void scanLeDevice(final boolean enable) {
	    	
			if (enable) {
				if (!isOn()) {
					on();
				}
				
				int nbMaxTries = 3;
				int nbTries = 0;
				while (!isScanning && nbTries < nbMaxTries){
				
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						isScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
					}else{
						isScanning = startBleScan();
					}
					
					if (!isScanning){
						
						LogHelper.debug("scanLeDevice(): didnt suceed in start scan, new try...");
						try {
							Thread.sleep(500);
	
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					nbTries++;
				}
				if (isScanning){
					LogHelper.debug("scanLeDevice(): scan launched !");
				}else{
					LogHelper.debug("scanLeDevice(): failed to launch scan");
				}
			} else {
				if (mBluetoothAdapter.isEnabled()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}else{
						stopBleScan();
					}
				}
				isScanning = false;
			}
			
			LogHelper.debug("ble isScanning "+isScanning);
		}

	public void setBleSensorListener(BleSensorListener listener) {
		bleSensorListener = listener;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The context can be set only once; later calls are logged and ignored.
	 */
	public void setContext(Context pContext) {

		if (context == null) {
			Log.d(BleSensor.this.getClass().getName(),
					"Set the ble sensor context");
			context = pContext;
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		} else {
			Log.d(BleSensor.this.getClass().getName(),
					"The context can't be changed you must reset the bleSensor");
		}
	}


	public Boolean isScanning() {
		return isScanning;
	}

	/**
	 * Only stops the scan; the adapter stays on.
	 */
	public void exit() {

		if (this.isScanning()) {
			this.stopScanning();
		}
	}

	public void stopSensor() {
		exit();
	}
	
	/**
	 * Fetches the adapter if setContext has not, then requests enabling and spins without sleeping
	 * until isEnabled is true, so the caller blocks for the whole switch-on.
	 */
	public void on(){
		
		if(mBluetoothAdapter == null && context != null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		
		if(mBluetoothAdapter != null){
			mBluetoothAdapter.enable();
			// wait until the adapter is enabled
			while (!mBluetoothAdapter.isEnabled()) {
			}
			LogHelper.debug("ble is on");
		}
	}
	
	/**
	 * Stops any running scan before disabling, then spins until the adapter reports it is
	 * disabled; does nothing when there is no adapter or it is already off.
	 */
	public void off(){
		if(mBluetoothAdapter != null && this.isOn()){
        	if (isScanning){
        		scanLeDevice(false);
        	}
        	
        	mBluetoothAdapter.disable();
        	// wait until the adapter is disabled
            while (mBluetoothAdapter.isEnabled()) {
            }
            LogHelper.debug("ble is off");
        }
	}
	
	public boolean isOn(){
		return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()); 
	}
	
}
