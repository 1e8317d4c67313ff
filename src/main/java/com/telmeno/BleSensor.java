package com.telmeno;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base for BLE scanning sensors, driven through its own looper thread. sensorState holds the state:
 * -1 failed, 0 initial or finalized, 1 ready (standby), 2 scanning.
 */
public abstract class BleSensor extends StateThread {
	// Constants
	public static final int MSG_SCAN_FLUSH = 1;
	public static final int MSG_START_SERVICE = 2;
	public static final int MSG_STOP_SERVICE = 3;
	public static final int MSG_RELEASE_SERVICE = 4;
	public static final int MSG_STOP_HARDWARE = 5;
	public static final int MSG_START_HARDWARE = 6;
	
	// Fields
	private boolean bluetoothWasEnabled = false;
	protected ContextWrapper context = null;
	/**
	 * Created by this sensor's run(); until then it is null and cross-thread requests are dropped.
	 */
	protected SensorHandler handler = null;

	protected BluetoothAdapter bluetoothAdapter;
	protected RecordBatch batch;
	protected long lastSampleTime;
	private MessageListener listener;
	
	/**
	 * sensorState stays -1 when the context is null, which makes startSensor() refuse to start
	 * because it requires 1.
	 */
	public BleSensor(ContextWrapper context) {
		sensorState = 0; // Specific case, because we need to reset all data on create
		
		// Check for valid context
		if (context == null) sensorState = -1;
		else {
			this.context = context;
			sensorState = 1;
		}
	}
	
	// Methods
	protected abstract void stopScanning();
	
	@Override
	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Locks the current batch only, as stopSensor() takes the batch lock before the sensor's;
	 * records arriving while not scanning (sensorState other than 2) or after stopScanning() cleared
	 * the batch are dropped.
	 */
	protected final void addRecord(String address, int rssi, long timestamp, byte[] scanBytes) {
		if (batch != null) {
			synchronized (batch) {
				if (sensorState == 2 && batch != null) {
					BleScanData record = new BleScanData();
					ScanRecordParser scanParser = new ScanRecordParser();
					
					record.rssi = rssi;
					record.timestamp = timestamp;
					
					scanParser.parseScanRecord(record, scanBytes);
					batch.addRecord(record);
				}
			}
		}
	}
	
	protected abstract boolean initSensor();
	
	/**
	 * Measured from the last timestamp of the previously flushed batch; with lastSampleTime 5000,
	 * a sample at 6001 is stale and one at 6000 is not.
	 */
	protected final boolean isStale(long timestamp) {
		// Time needs to be in millis; stale after more than one second.
		boolean stale;
		
		stale = (timestamp - lastSampleTime) > 1000.0;
		
		return stale;
	}
	
	/**
	 * The listener receives the batch instance itself, and later records go to a fresh batch.
	 * Without a listener nothing is reset, so the batch keeps growing.
	 */
	protected final void flushBatch() {
		if (batch != null) {
			synchronized (batch) {
				if (sensorState == 2) {
					if (listener != null) {
						listener.onMessage(batch);
						lastSampleTime = batch.getLastTimestamp();
						batch = new RecordBatch(); // Always reset buffer after sending
					} else {
						getClass().getName();
						Logger.onError();
					}
				}
			}
		}
	}
	
	@Override
	public final boolean activate() {
		boolean success;
		
		// Called from another thread: post to the sensor thread's handler
		if (Thread.currentThread() != this)
		{
			if (handler != null) {
				handler.sendEmptyMessage(MSG_START_SERVICE);
				success = true;
			} else success = false;
		} else {
			startSensor(); // synchrone, appelé directement
			success = true;
		}
		
		return success;
	}
	
	@Override
	public final void deactivate() {
		if (Thread.currentThread() != this) {
			if (handler != null)
				handler.sendEmptyMessage(MSG_STOP_SERVICE);
		} else stopSensor(); // synchrone, appelé directement
		
		int counter = 0;
		
		try {
			// Polls at most 10 × 20 ms = 200 ms for sensorState to leave 2, then returns anyway.
			while (counter < 10 && sensorState == 2) { // Waits until the sensor has stopped
				Thread.sleep(20);
				counter++;
			}
		} catch (InterruptedException e) {}
	}
	
	private boolean stopHardware() 	{
		boolean success = false;
		if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
			Logger.warn(getClass().getName(), "bluetooth.disable()");
			bluetoothAdapter.disable();
			
			Logger.warn(getClass().getName(), "Waiting for bluetooth hardware to get stopped...");
			int WAIT_COUNT = 3000;
			
			int loopCount = 0;
			// loopCount counts milliseconds; values 0 to 3000 all pass, so up to 16 sleeps of 200
			// ms, about 3.2 s.
			while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF && loopCount <= WAIT_COUNT) {
				try {
					Thread.sleep(200);
					loopCount += 200;
					Logger.warn(getClass().getName(), "Waiting for bluetooth hardware to get stopped...");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				Logger.warn(getClass().getName(), "Bluetooth hardware stopped !");
				success = true;
			} else Logger.warn(getClass().getName(), "Failed to stop bluetooth hardware !");
		} else {
			Logger.warn(getClass().getName(),  "Bluetooth hardware already stopped !");
			success = true;
		}
		
		return success;
	}
	
	private boolean startHardware() {
		boolean success = false;
		
		if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
			Logger.warn(getClass().getName(), "bluetooth.enable()");
			bluetoothAdapter.enable();
			
			Logger.warn(getClass().getName(), "Waiting for bluetooth hardware to get started...");
			int WAIT_COUNT = 3000;
			
			int loopCount = 0;
			// Same bound as stopHardware(): up to about 3.2 s for STATE_ON.
			while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON && loopCount <= WAIT_COUNT) {
				try {
					Thread.sleep(200);
					loopCount += 200;
					Logger.warn(getClass().getName(), "Waiting for bluetooth hardware to get started...");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				Logger.warn(getClass().getName(), "Bluetooth hardware started !");
				success = true;
			} else Logger.warn(getClass().getName(), "Failed to start bluetooth hardware !");
		} else {
			Logger.warn(getClass().getName(), "Bluetooth hardware already started !");
			success = true;
		}
		
		return success;
	}
	
	public final boolean startSensor() {
		boolean success = false;

		boolean isHardwareStarted = false;
		int tryCount = 0;
		// Up to three attempts, each up to about 3.2 s plus a 100 ms pause after a failure.
		while (!isHardwareStarted && tryCount < 3) {
			isHardwareStarted = startHardware();

			if (isHardwareStarted == false) {
				Logger.warn(getClass().getName(), "startSensor(): didnt suceed in start hardware, new try...");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			tryCount++;
		}

		if (!isHardwareStarted) {
			sensorState = -1;
			getClass().getName();
			Logger.onError();
		} else
		{
			// Starting is allowed only from the ready state (1); a failed hardware start or a
			// failed init leaves -1.
			if (sensorState != 1) {
				getClass().getName();
				new StringBuilder("Cannot start BLE sensor: previous state = ").append(sensorState);
				Logger.onError();
			} else if (initSensor()) {
				sensorState = 2;
				success = true;
			} else {
				sensorState = -1;
				getClass().getName();
				new StringBuilder("Cannot start BLE sensor: not available = ").append(sensorState);
				Logger.onError();
			}
		}
		
		return success;
	}
	
	public final void stopSensor() {
		if (handler != null) {
			// Drops queued flush, release and stop requests so none runs against a sensor being
			// stopped.
			handler.removeMessages(MSG_SCAN_FLUSH);
			handler.removeMessages(MSG_RELEASE_SERVICE);
			handler.removeMessages(MSG_STOP_SERVICE);
		}
		
		if (sensorState != 2) {
			getClass().getName();
			new StringBuilder("Cannot stop BLE sensor: previous state = ").append(sensorState);
			Logger.onError();
			if (lastEvent == 1) {
				stopHardware();
			}
		} else {
			// Taking the batch lock waits for any addRecord() or flushBatch() in progress;
			// stopScanning() then clears the batch so later calls skip it.
			synchronized (batch) { // Wait for batch to exit synchronized block
				stopScanning();
			}
			if (lastEvent == 1) {
				stopHardware();
			}
			sensorState = 1; // Reset state to Ready_standby
		}
	}
	
	@Override
	public final boolean isAvailable() {
		return false;
	}

	@Override
	public final boolean isReady() {
		return sensorState == 2;
	}

	@Override
	public final boolean isActive() {
		return (context.getSystemService(Context.BLUETOOTH_SERVICE)) != null;
	}

	@Override
	public final void release() {
		if (Thread.currentThread() != this) {
			if (handler != null)
				handler.sendEmptyMessage(MSG_RELEASE_SERVICE);
		} else if (sensorState == 2 && pauseState == 0) {
			setState(1, 0);
			setState(0, 0);
		}
	}
	
	@Override
	protected void finalize()
	{
		if (sensorState == 2) {
			// Arret propre en cas de suppression de l'objet
			setState(1, 0);
		}
		
		sensorState = 0; // sensorState = 0, indique que detruit
		context = null;
	}
	
	/**
	 * Holds the sensor weakly, so queued messages do not keep it alive; messages that arrive after
	 * it is collected are ignored.
	 */
	public static final class SensorHandler extends Handler {
		private WeakReference sensorRef;
		
		public SensorHandler(BleSensor sensor) {
			sensorRef = new WeakReference(sensor);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			BleSensor sensor = (BleSensor)sensorRef.get();
			if (msg != null && sensor != null) {
				// Process message
				switch (msg.what) {
					case MSG_SCAN_FLUSH:
						// Prevent flush if doesn't contain any records
						if (sensor.batch != null && sensor.batch.getRecordCount() > 0)
							sensor.flushBatch(); // synchrone, appelé directement

						break;
					case MSG_START_SERVICE:
						sensor.startSensor(); // synchrone, appelé directement
						break;
					case MSG_STOP_SERVICE:
						sensor.stopSensor(); // synchrone, appelé directement
						break;
					case MSG_RELEASE_SERVICE:
						sensor.release(); // synchrone, appelé directement
						break;
					case MSG_STOP_HARDWARE:
						sensor.stopHardware();
						break;
					case MSG_START_HARDWARE:
						sensor.startHardware();
						break;
					default:
						Logger.error(getClass().getName(), "Unexpected message!");
				}
			}
		}
	}
	
	/**
	 * Drives the adapter back toward the on/off state recorded in run(); the change runs on the
	 * sensor thread through the handler.
	 */
	public final boolean restoreHardwareState() {
		if (bluetoothWasEnabled) {
			if (bluetoothAdapter != null && bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
				Logger.warn(getClass().getName(), "Start hardware");
				handler.sendEmptyMessage(BleSensor.MSG_START_HARDWARE);
			}
			else Logger.warn(getClass().getName(), "bluetooth is null");
		} else {
			if (bluetoothAdapter != null && bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
				Logger.warn(getClass().getName(), "Stop hardware");
				handler.sendEmptyMessage(BleSensor.MSG_STOP_HARDWARE);
			}
			else Logger.warn(getClass().getName(), "bluetooth is null");
		}

		return true;
	}

	@Override
	public void run() {
		// Must precede creating SensorHandler, whose no-argument constructor binds to the current
		// thread's looper.
		Looper.prepare();
		this.setName("BL_Thread");
		this.handler = new SensorHandler(this);

		pauseState = -1;
		BluetoothManager bluetoothManager = (BluetoothManager)context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		
		if (bluetoothAdapter != null)
			bluetoothWasEnabled = bluetoothAdapter.isEnabled();

		// Blocks here, processing handler messages for the life of the thread.
		Looper.loop();
	}
}
