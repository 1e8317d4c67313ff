package com.telmeno;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public class NaoNativeBridge extends Thread implements MessageListener
{
	
	/**
	 * The static notify methods post to this handler, and it is only created inside run(). They
	 * must not be called before the thread has started, or after the constructor has set it back
	 * to null.
	 */
	public static Handler handler;//handler on the thread

	private StateThread wifiSensor = null;
	private StateThread osLocationSensor = null;
	private StateThread memsSensor = null;
	private StateThread bleSensor = null;
	
	/**
	 * These statuses are static, so they are shared by every bridge instance and survive a new
	 * bridge being built.
	 */
	private static int wifiStatus = 0;
	private static int gpsStatus = 0;
	private static int logStatus = 0;
	private static int ambientStatus = 0;
	
	/* Number of bridge instances built and not yet finalized; they all share one engine. */
	private static final AtomicInteger liveBridges = new AtomicInteger(0);
	
	
	private NativeBridgeListener observer = null;//listener to report when location data is available
	
	
	private Object measurementLock = new Object();
	
	/* Set when a heading calibration prompt is due.
	 * It is cleared once the observer has been notified.
	 */
	private boolean calibrationPending = false;
	
	/* If timestamp is 30 seconds more than the previous one,
	 * trigger heading calibration
	 */
	private static long lastCalibrationTime = 0;
	
	
	

	/**
	 * Load the native library and keep the observer
	 */
	public NaoNativeBridge(NativeBridgeListener o)
	{
		handler = null;
		liveBridges.incrementAndGet();
		this.observer = o;//reference for listening
		
		try
		{
			System.loadLibrary("naojni");
		}
		catch(UnsatisfiedLinkError e)
		{
			// The load failure is logged, not thrown. The engine calls below go to the NaoEngine
			// stand-in, which needs no native library.
			Logger.error(getClass().getName(), "library not found! -- "+e.toString());
			if(observer == null)Logger.error(getClass().getName(), "and cannot recover.");
		}
	}
	

	
	/**
	 * Set Sensor Parameter For Nao Engine. The engine calls are answered by the NaoEngine stand-in
	 * (stubs/java) in place of the absent native library.
	 */
	public  void nativeSetSensorsCapabilities(int capabilities) { NaoEngine.nativeSetSensorsCapabilities(capabilities); }
	private boolean nativeGetBackgroundStatus() { return NaoEngine.nativeGetBackgroundStatus(); }
	private double nativeGetLogRefreshRate() { return NaoEngine.nativeGetLogRefreshRate(); }
	public  int nativeIsDeviceCompatible() { return NaoEngine.nativeIsDeviceCompatible(); }
	private void nativeLogMarker(long time, double latitude, double longitude, double altitude, int markerType) { NaoEngine.nativeLogMarker(time, latitude, longitude, altitude, markerType); }
	private void nativeInit() { NaoEngine.nativeInit(); }
	private void nativeReset() { NaoEngine.nativeReset(); }
	private String nativeGetPDBString() { return NaoEngine.nativeGetPDBString(); }
	private void nativePreload() { NaoEngine.nativePreload(); }
	private void nativeDestroy() { NaoEngine.nativeDestroy(); }
	private void nativeStop() { NaoEngine.nativeStop(); }
	private void nativeStartEngine() { NaoEngine.nativeStartEngine(); }
	private void nativeStartLogging(String file_path, String version) { NaoEngine.nativeStartLogging(file_path, version); }
	private void nativeStopLogging() { NaoEngine.nativeStopLogging(); }
	public  void nativeWriteLocationFile(String filePath) { NaoEngine.nativeWriteLocationFile(filePath); }
	private void nativeSetBackgroundStatus(boolean status) { NaoEngine.nativeSetBackgroundStatus(status); }
	private void nativeSetMemsRecordingFlag(boolean flag) { NaoEngine.nativeSetMemsRecordingFlag(flag); }
	private void nativeSetDeviceInfo(String mac, String modelName) { NaoEngine.nativeSetDeviceInfo(mac, modelName); }
	private void nativeNotifyOfNewWifiCellIdData(byte[] message) { NaoEngine.nativeNotifyOfNewWifiCellIdData(message); }
	private void nativeNotifyOfNewOSLocationData(byte[] message) { NaoEngine.nativeNotifyOfNewOSLocationData(message); }
	private void nativeNotifyOfNewWifiData(byte[] message) { NaoEngine.nativeNotifyOfNewWifiData(message); }
	private void nativeNotifyOfNewGpsData(byte[] message) { NaoEngine.nativeNotifyOfNewGpsData(message); }
	private void nativeNotifyOfNewMemsData(byte[] message) { NaoEngine.nativeNotifyOfNewMemsData(message); }
	private void nativeNotifyOfNewBleData(byte[] message) { NaoEngine.nativeNotifyOfNewBleData(message); }
	private void nativeSetNaoOptions(boolean enabled, String start_location, String start_heading,String opensky, String password) { NaoEngine.nativeSetNaoOptions(enabled, start_location, start_heading, opensky, password); }
	/**
	 * release the sensors, stop and destroy the native engine
	 */
	public final void reset()
	{
		// The sensors are dropped before the engine stops, so later handler messages find null
		// sensors and skip them.
		wifiSensor = null;
		osLocationSensor = null;
		memsSensor = null;
		bleSensor = null;
		
		this.nativeStop();
		this.nativeDestroy();
	}

	/**
	 * best effort to destroy the native engine
	 */
	@Override
	public void finalize()
	{
		// This can run after reset() has already destroyed the engine, so nativeDestroy may be
		// called a second time. It is only called when no other bridge instance remains.
		if(liveBridges.decrementAndGet() <= 0)
		{
			this.nativeDestroy();
		}
	}
	
	/**
	 * start the native engine
	 */
	public final void startEngine()
	{
		this.nativeStartEngine();
	}

	/**
	 * start writing the native log to the given file
	 * @param filePath
	 */
	final public void startLogging(String filePath)
	{
		this.nativeStartLogging(filePath, getVersion());
	}

	/**
	 * stop writing the native log
	 */
	public final void stopLogging()
	{
		this.nativeStopLogging();
	}

	/**
	 * sets up the mobile device information, in upper case
	 * @param uuid
	 * @param model
	 */
	final public void setDeviceInfo(String uuid, String model)
	{
		// Nothing is sent unless both values are non-null.
		if(uuid != null && model != null)
		{
			this.nativeSetDeviceInfo(uuid.toUpperCase(), model.toUpperCase());

		}
	}

	/**
	 * set mems verbose recording
	 * @param flag
	 */
	public final void setMemsRecording(boolean flag)
	{
		this.nativeSetMemsRecordingFlag(flag);
	}
	
	/**
	 * set the background/foreground state of nao engine
	 * @param activated tells if nao is used in background state or not
	 */
	final public void setBackgroundStatus(boolean activated)
	{
		this.nativeSetBackgroundStatus(activated);
	}
	


	
	/**
	 * this is where the handler is setup and the 
	 * looper started to handle the received message
	 */
	@Override
	public void run()
	{
		//create the work environment
		Looper.prepare();
		final NaoNativeBridge bridge = this;

		//create the only handler for the whole SDK
		/*
		 * key to message What
		 * 1 : wifi reset, releases the wifi sensor
		 * 3 : error status from native
		 * 4 : on location changed
		 * 5 : on sensor activate/deactivate
		 * 7 : on reset nao
		 * 9 : ble reset, releases the ble sensor
		 * 10 : ble list from native
		 */
		handler = new Handler()		
		{			
			private boolean wifiBusy = false;
			private boolean bleBusy = false;
			
			//handle message;
			@Override
			public final void handleMessage(Message msg)
			{				
				switch(msg.what)
				{
				case 1:			
					// wifiBusy is true only while release() runs, and a reset met during that time
					// is dropped.
					if(!wifiBusy && bridge != null && bridge.wifiSensor != null)
					{
						wifiBusy = true;
						bridge.wifiSensor.release();	
						wifiBusy = false;
					}		
					break;
					
				case 4:
					Bundle bundle = msg.getData();
					Location l = new Location("NAO Campus");					
					l.setTime(bundle.getLong("k1"));
					
					double[] pos = bundle.getDoubleArray("k2");
					// Without a position array, latitude and longitude stay at the 0 defaults of
					// Location.
					if(pos != null)
					{
						l.setLatitude(pos[0]);
						l.setLongitude(pos[1]);
						l.setAltitude(pos[2]);
					}else{
						Logger.error(getClass().getName(), "could not read location info!");
					}
					
					// Altitude set from the array is removed again when native flags it as
					// missing.
					if(!bundle.getBoolean("k3"))l.removeAltitude();
							
					float horz_accuracy = bundle.getFloat("k4");
					// An accuracy of zero or less leaves the fix without an accuracy.
					if(horz_accuracy > 0)
					{
						// A fix whose accuracy was adjusted arrives with 1000 added, so 1012.5 is
						// reported as 12.5 and counted in adjustedFixCount.
						if(horz_accuracy > 1000)
						{
							horz_accuracy -= 1000;
							bridge.adjustedFixCount++;
						}
						l.setAccuracy(horz_accuracy);
					}

					
					//collect the heading float information
					float heading_accuracy = bundle.getFloat("k5");
					//<!> Heading recommendation handling

					if (heading_accuracy>=0 && heading_accuracy<360){
						//normal heading, no change
						l.setBearing(heading_accuracy);
					}else if (heading_accuracy<0 && heading_accuracy >=-360){
						//map to heading 0 to 360 degrees
						l.setBearing(heading_accuracy+360);		
						// Only a heading in [-360, 0) asks for calibration. For example -90
						// becomes a bearing of 270.
						bridge.checkHeadingCalibration();
					}
					else if (heading_accuracy<-360 && heading_accuracy >=-720){
						//map to heading 0 to 360 degrees
						l.setBearing(heading_accuracy+720);
					}
					else if (heading_accuracy<720 && heading_accuracy >=360){
						//map to heading 0 to 360 degrees
						l.setBearing(heading_accuracy-360);
					}
					// The extras keep the raw heading code as native sent it, before mapping, so
					// callers can still tell which range it came from.
					Bundle heading_extra = new Bundle();
					heading_extra.putFloat("heading_accuracy", heading_accuracy);
					l.setExtras(heading_extra);
					
					if(bridge.observer != null)
					{
						//notify subscribers
						bridge.observer.onNewNativeBridgePosition(l);
					}else
					{
						Logger.warn(getClass().getName(), "could not get service observer!");
					}
					break;
					
				case 3: // error status reported by native
					bridge.handleNativeError(msg.arg1);
					break;
					
				case 5:
					//sensor state change when true
					int sensorState = msg.arg1;

					
					/*  Sensor bits ->
					 * bit 0 = Wifi
					 * bit 1 = OS location
					 * bit 3 = Mems
					 * bit 4 = Ble
					 * setState(0, 0) starts and setState(1, 0) stops a sensor on native request
					 */
					
					boolean requested = (sensorState & 0x01) != 0;
					//activate wifi sensors
					if(requested && bridge.wifiSensor != null && !bridge.wifiSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Starting wifi sensors from native .....");
						bridge.wifiSensor.setState(0, 0);
						
					}else if(!requested && bridge.wifiSensor != null && bridge.wifiSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Stoping wifi sensors from native .....");
						bridge.wifiSensor.setState(1, 0);
					}
					
					//activate position sensors
					requested = (sensorState & 0x02) != 0;
							
					if(requested && bridge.osLocationSensor != null && !bridge.osLocationSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Starting osloc sensors from native .....");
						bridge.osLocationSensor.setState(0, 0);								
						
					}else if(!requested && bridge.osLocationSensor != null && bridge.osLocationSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Stoping osloc sensors from native .....");
						bridge.osLocationSensor.setState(1, 0);
					}
							
					//activate mems sensors
					requested = (sensorState & 0x08) != 0;
							
					if(requested && bridge.memsSensor != null && !bridge.memsSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Starting mems sensors from native .....");
						bridge.memsSensor.setState(0, 0);
							
					}else if(!requested && bridge.memsSensor != null && bridge.memsSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Stoping mems sensors from native .....");
						bridge.memsSensor.setState(1, 0);
					}
					
					//activate ble sensors
					requested = (sensorState & 0x10) != 0;
							
					if(requested && bridge.bleSensor != null && !bridge.bleSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Starting ble sensors from native .....");
						bridge.bleSensor.setState(0, 0);
							
					}else if(!requested && bridge.bleSensor != null && bridge.bleSensor.isReady())
					{
						Logger.warn(bridge.getClass().getName(), "Stoping ble sensors from native .....");
						bridge.bleSensor.setState(1, 0);
					}
					
					
					break;
					
				case 6:
					break;
					
				case 7: //Reset Instruction
					// reset() runs on this looper thread. After quit, any message still queued or
					// posted later is not handled.
					bridge.reset();
					//quit the Looper
					Looper.myLooper().quit();
					break;
					
				case 8:
					break;
					
				case 9: //ble part
					if(!bleBusy && bridge != null && bridge.bleSensor != null)
					{
						bleBusy = true;
						bridge.bleSensor.release();	
						bleBusy = false;
					}	
					break;
					
				case 10:
					Bundle b = msg.getData();
					byte[] ba = b.getByteArray("k7");
					if(observer != null){}
					break;
					
				default:
					super.handleMessage(msg);
				}
			}
		};//create the handler
		
		//start the looper								
		Looper.loop();
	}
	
	
	/**
	 * get the plain text version of the SDK
	 * @return
	 */
	public final static String getVersion()
	{
		// The result is "V03.06.01", a tab, then "R.8747".
		return 	"V03.06.01"+
				"\tR."+"8747"+""; 
	}

	@Override
	public String toString()
	{
		return "NaoNativeBridge [handler=" + handler + "]";
	}
	
	/**
	 * <!> Message from native : posts a gps reset to the handler
	 */
	public static void resetGps()
	{
		handler.sendMessage(Message.obtain(handler, 2, Integer.valueOf(0)));//trigger GPS reset
	}
	
	/**
	 * <!> Message from native : drop previous wifi data by releasing the wifi sensor
	 */
	public static void resetWifi()
	{
		handler.sendMessage(Message.obtain(handler, 1, Integer.valueOf(0))); //trigger Wifi reset
	}
	
	/**
	 * <!> Message from native : drop previous ble data by releasing the ble sensor
	 */
	public static void resetBle()
	{
		handler.sendMessage(Message.obtain(handler, 9, Integer.valueOf(0))); //trigger Ble reset
	}
	
	/**
	 * posts the reset instruction, which stops the engine and quits the looper
	 */
	public static void sendReset()
	{
		handler.sendMessage(Message.obtain(handler, 7, Integer.valueOf(0)));
	}
	
	
	/**
	 * <!> Message from native : sensors to activate or deactivate
	 * @param sensorsState bit field of the sensors to activate
	 */
	public static void updateSensorsActivation(int sensorsState)
	{		
		handler.sendMessage(Message.obtain(handler, 5, sensorsState, 0));		
	}	

	public final double getLogRefreshRate()
	{
		return this.nativeGetLogRefreshRate();
	}

	/**
	 * get and set native dependencies from configuration files
	 */
	public final void initNative()
	{
		this.nativeInit();
	}
	
	/**
	 * coordinate to insert to the log
	 * @param time
	 * @param lat
	 * @param lon
	 * @param alt
	 * @param markerType
	 */
	public final void logMarker(long time, double lat, double lon, double alt, int markerType)
	{
		this.nativeLogMarker(time, lat, lon, alt, markerType);
	}
	
	/**
	 * set the sensors and register this bridge as their listener, then preload the engine
	 * @param wifi
	 * @param gps
	 * @param motion
	 * @param ble
	 */
	public final void setSensors(StateThread wifi, StateThread gps, StateThread motion, StateThread ble)
	{
		
		//do it only if not null
		if(ble != null)
		{
			this.bleSensor = ble;
			this.bleSensor.setListener(this);
		}
		
		if(motion != null)
		{
			this.memsSensor = motion;
			this.memsSensor.setListener(this);
		}		

		if(wifi != null)
		{
			this.wifiSensor = wifi;	
			this.wifiSensor.setListener(this);
		}
		
		// wifi or mems sensor is required
		if(this.wifiSensor == null && this.memsSensor == null){
			Logger.error(getClass().getName(), "Wifi sensor is null!");
		}
		else { 
			// gps may not be required
			if(gps != null)
			{
				this.osLocationSensor = gps;
				this.osLocationSensor.setListener(this);
			}

			// The engine is stopped before preload. The OS location sensor is only taken on when a
			// wifi or mems sensor exists, while ble and mems are kept even when that check fails.
			nativeStop();
			this.nativePreload();
		}
	}
	
	/**
	 * collect new wifi data for instance
	 * @param message
	 */
	@Override
	public final void onMessage(BinaryMessage message)
	{
		byte[] ba = message.toBytes();
		if(ba == null)
		{
			Logger.error(getClass().getName(), "Error : measurement data could not been serialized!");
		}else
		{
			// Native notify calls come from the sensors' own threads and are serialized here. A
			// type is matched by its exact class, so a subclass of these message types is not
			// forwarded.
			synchronized (measurementLock)
			{				
				if(message.getClass() == WifiScanRecord.class)
				{
					this.nativeNotifyOfNewWifiData(ba);
					((WifiScanRecord)message).getCount();
				}
				else if(message.getClass() == GpsFixMessage.class)
				{
					this.nativeNotifyOfNewGpsData(ba);
				}else if(message.getClass() == LocationSnapshot.class)
				{
					this.nativeNotifyOfNewOSLocationData(ba);
				}else if(message.getClass() == SensorMessage.class)
				{
					this.nativeNotifyOfNewMemsData(ba);
				}else if(message.getClass() == RecordBatch.class)
				{
					//ble record will be sent here
					this.nativeNotifyOfNewBleData(ba);
					((RecordBatch)message).getRecordCount();
				}	
			}
		}
	}
	
	/**
	 * <!> Message from native : Obtaining list of ble available
	 * @param bleListArray
	 */
	public static void NotifyBleListArray(byte[] bleListArray){
		Bundle b = new Bundle();
	  	b.putByteArray("k7",bleListArray);
	  	Message m = Message.obtain(handler, 10);
		m.setData(b);
		m.sendToTarget();
	}
	
	
	/**
	 * <!> Message from native : Obtaining coordinate
	 * the heading is mapped to 0 - 360 degrees by the handler
	 */
	public static void NotifyLocationUpdate(long ts, double lat, double lon, double alt, boolean has_altitude, float horz_accuracy, float heading)
	{
		double[] posVec = new double[3];
		posVec[0] = lat;
		posVec[1] = lon;
		posVec[2] = alt;
		
		Bundle bundle = new Bundle();
		// Keys k1 to k5 and their types must match what case 4 of the handler reads.
		bundle.putLong("k1", ts);
		bundle.putDoubleArray("k2", posVec);
		bundle.putBoolean("k3", has_altitude);		
		bundle.putFloat("k4", horz_accuracy);		
		bundle.putFloat("k5", heading);		
		
		Message m = Message.obtain(handler, 4);
		m.setData(bundle);		
		m.sendToTarget();
	}
	
	/**
	 * <!> Message from native : Error handling
	 * @param errorId
	 */
	public static void NotifyError(int errorId)
	{
		handler.sendMessage(Message.obtain(handler, 3, errorId, 0));
	}
	
	/**
	 * turn the native error bits into sensor statuses and notify the observer on change
	 * @param errorId
	 */
	private void handleNativeError(int errorId)
	{
		// Thresholds are tested from the top down. Above 0x0FFFFFFF is fatal, and above 0x000FFFFF
		// resets the engine. Only smaller values, including negative ones, are read as the bit
		// fields below. Both high branches always notify the observer, while the bit-field branch
		// notifies only on a change.
		if(errorId > 0x0FFFFFFF)
		{
			Logger.error(getClass().getName(), "Fatal error reported from native library!");
			wifiStatus = -2;
			gpsStatus = -2;
			logStatus = -2;
			ambientStatus = -2;
			if(observer != null)observer.onNewNativeBridgeStatus(wifiStatus, gpsStatus, ambientStatus, logStatus);
		}
		else if(errorId > 0x000FFFFF)
		{
			Logger.error(getClass().getName(), "Very bad native failure reported!");
			nativeReset();
			wifiStatus = -2;
			gpsStatus = -2;
			logStatus = -2;
			ambientStatus = -1;
			if(observer != null)observer.onNewNativeBridgeStatus(wifiStatus, gpsStatus, ambientStatus, logStatus);
		}
		else
		{
			int newGpsStatus;
			// The gps status is -2 whenever bit 0x1 is set or the sensor is missing or not ready.
			// Otherwise it is 0 if the sensor reports itself available, else -1.
			if((errorId & 0x1) == 0 && osLocationSensor != null && osLocationSensor.isReady())
			{
				newGpsStatus = osLocationSensor.isAvailable() ? 0 : -1;
			}else
			{
				newGpsStatus = -2;
			}
			
			int newWifiStatus;
			if((errorId & 0x100) == 0 && wifiSensor != null && wifiSensor.isReady())
			{
				newWifiStatus = 0;
			}else
			{
				newWifiStatus = -2;
			}
			
			int newAmbientStatus;
			if((errorId & 0x800) != 0)
			{
				newAmbientStatus = 1;
			}else if((errorId & 0x10000000) != 0)
			{
				newAmbientStatus = -2;
			}else if((errorId & 0x2000) != 0)
			{
				newAmbientStatus = -1;
			}else
			{
				newAmbientStatus = -1;
			}
			
			int newLogStatus = -1;
			// Bits 0x200 or 0x400 mean log -2. A wifi gap (0x1000) leaves -1, a ble gap (0x4000)
			// gives -4, and no gap gives 0. The wifi gap is checked first.
			if((errorId & 0x200) == 0 && (errorId & 0x400) == 0)
			{
				if((errorId & 0x1000) != 0)
				{
					if(observer != null){}
					Logger.warn(getClass().getName(), "Log Gap wifi");
				}else if((errorId & 0x4000) != 0)
				{
					Logger.warn(getClass().getName(), "Log Gap ble");
					newLogStatus = -4;
				}else
				{
					newLogStatus = 0;
				}
			}else
			{
				newLogStatus = -2;
			}
			
			boolean changed = false;
			if(newGpsStatus != gpsStatus)
			{
				Logger.warn(getClass().getName(), "status changed (g) from " + gpsStatus + " to " + newGpsStatus);
				changed = true;
			}
			if(newWifiStatus != wifiStatus)
			{
				Logger.warn(getClass().getName(), "status changed (w) from " + wifiStatus + " to " + newWifiStatus);
				changed = true;
			}
			if(newAmbientStatus != ambientStatus)
			{
				Logger.warn(getClass().getName(), "status changed (a) from " + ambientStatus + " to " + newAmbientStatus);
				changed = true;
			}
			if(newLogStatus != logStatus)
			{
				Logger.warn(getClass().getName(), "status changed (l) from " + logStatus + " to " + newLogStatus);
				changed = true;
			}
			
			// The new values are stored even without a change, so the next call compares against
			// them.
			wifiStatus = newWifiStatus;
			gpsStatus = newGpsStatus;
			logStatus = newLogStatus;
			ambientStatus = newAmbientStatus;
			if(observer != null && changed)observer.onNewNativeBridgeStatus(wifiStatus, gpsStatus, ambientStatus, logStatus);
		}
	}
	
	private int adjustedFixCount = 0;
	
	/**
	 * report the gps status change to the observer
	 */
	@Override
	public final void onActiveChanged(boolean active)
	{

		// gpsStatus is only updated when an observer is set.
		if(this.observer != null)
		{
				if(active)
				{
					this.gpsStatus = 0;
				}else
				{
					this.gpsStatus = -1;
				}
			//and update
			this.observer.onNewNativeBridgeStatus(wifiStatus, gpsStatus, ambientStatus, logStatus);
		}
	}
	
	/**
	 * transfer the most important options to the nao engine
	 * @param enableBg 
	 * @param location
	 * @param heading
	 * @param gtc
	 * @param password
	 */
	final public void setNaoOptions(boolean enableBg, String location, String heading, String gtc, String password)
	{
		// Null options are sent to native as empty strings, except the password, which is passed
		// as given.
		this.nativeSetNaoOptions(enableBg, (location != null ? location : ""), (heading != null ? heading : ""), (gtc != null ? gtc : ""), password);
	}	
	
	/**
	 * receiving sensor status change by message
	 * setState(0, 1) starts and setState(1, 1) stops a sensor on logger request
	 * @param wifi
	 * @param ble
	 * @param mems
	 * @param gps
	 */
	final public void setSensorsEnabled(boolean wifi, boolean ble, boolean mems, boolean gps)
	{
		if(wifiSensor != null && wifi)
		{
			wifiSensor.setState(0, 1);
			Logger.warn(getClass().getName(), "Starting wifi sensors from logger .....");
		}else if(wifiSensor != null && !wifi)
		{			
			wifiSensor.setState(1, 1);	
			Logger.warn(getClass().getName(), "Stoping wifi sensors from logger .....");
		}
		
		
		if(bleSensor != null && ble)
		{
			bleSensor.setState(0, 1);
			Logger.warn(getClass().getName(), "Starting ble sensors from logger .....");
		}else if(bleSensor != null && !ble)
		{			
			bleSensor.setState(1, 1);	
			Logger.warn(getClass().getName(), "Stoping ble sensors from logger .....");
		}
		
		
		if(osLocationSensor != null && gps)
		{
			osLocationSensor.setState(0, 1);
			Logger.warn(getClass().getName(), "Starting locos sensors from logger .....");
		}else if(osLocationSensor != null && !gps)
		{			
			osLocationSensor.setState(1, 1);
			Logger.warn(getClass().getName(), "Stoping locos sensors from logger .....");
		}
		
		// post the right combinaison to the native code
		int sensors = 0;
		// A sensor is reported to native only when it was both asked for and is active after the
		// state change above. Mems is reported but never started or stopped here.
		if(wifi && (wifiSensor != null && wifiSensor.isActive()))sensors |= 1;
		if(gps && (osLocationSensor != null && osLocationSensor.isActive()))sensors |= 2;
		if(mems && (memsSensor != null && memsSensor.isActive()))sensors |= 8;
		if(ble && (bleSensor != null && bleSensor.isActive()))sensors |= 16;
		
		this.nativeSetSensorsCapabilities(sensors);
	}	

	final public String getPdbString()
	{
		String s = this.nativeGetPDBString();
		// Callers never get null. A null from native becomes an empty string.
		return (s != null ? s : "");
	}
	
	//ask for heading calibration at most once every 30 seconds
	final void checkHeadingCalibration()
	{
		//flash only once per timeStamp to avoid to spam the UI if events are too close
		if (!calibrationPending && (System.currentTimeMillis() - NaoNativeBridge.lastCalibrationTime) > 30000)
		{
			calibrationPending = true;		
		}		
		// With no observer the prompt stays pending and lastCalibrationTime is not touched, so the
		// first call that has an observer prompts at once. With an observer, the last prompt at 0
		// s means a call at 20 s does nothing and a call at 31 s prompts.
		if (observer != null && calibrationPending)
		{
			lastCalibrationTime = System.currentTimeMillis();
			observer.onDisplayHeadingCalibration();			
			calibrationPending = false;
		}					
	}

	
	public final void updateSensorsCapabilities()
	{
		int sensors = 0;
		// Unlike setSensorsEnabled, this reports every active sensor, whatever was requested.
		if(wifiSensor != null && wifiSensor.isActive())sensors |= 1;
		if(osLocationSensor != null && osLocationSensor.isActive())sensors |= 2;
		if(memsSensor != null && memsSensor.isActive())sensors |= 8;
		if(bleSensor != null && bleSensor.isActive())sensors |= 16;
		
		this.nativeSetSensorsCapabilities(sensors);
	}
	
}
