/*
 * Runs Wi-Fi scanning on its own looper thread and hands each batch of results, gathered in a
 * WifiScanRecord, to a MessageListener. run() creates the ScanHandler and turns Wi-Fi on; activate
 * and deactivate post MSG_START and MSG_STOP to that thread, where startScanning takes locks,
 * registers broadcast receivers and starts a scan. Each scan posts MSG_REQUEST_SCAN one second
 * later, and processScan delivers the results once that timer has fired and results have arrived,
 * then starts the next scan. sensorState goes from 0 (created) to 1 (Wi-Fi on) to 2 (scanning), or
 * to -1 on failure; disconnects and stalls queue MSG_RESET through release().
 */
package com.telmeno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WifiSensor extends StateThread {

	/** true => prevents the receiver to be registered again */
	private static boolean scanResultsReceiverRegistered = false;
	/** true => prevents the receiver to be registered again */
	private static boolean supplicantReceiverRegistered = false;
	/** true => prevents the receiver to be registered again */
	private static boolean networkReceiverRegistered = false;

	private ContextWrapper context = null;
	private IntentFilter scanResultsFilter = null;
	private IntentFilter supplicantStateFilter = null;
	private IntentFilter wifiStateFilter = null;
	private WifiManager wifiManager = null;
	/**
	 * Wi-Fi state captured before the first turnWifiOn; restoreWifiState and finalize turn Wi-Fi
	 * off again only when this is false.
	 */
	private boolean wifiWasEnabled = false;
	/** Last reset time */
	private long lastResetTime = 0; 
	/** Max time allowed between find : 6s */
	private final static long DELTA_T = 6000L;
	/**
	 * Created in startScanning and dropped in stopScanning; cleared before each scan and after
	 * each delivery, so it holds the results received since the current scan started.
	 */
	private WifiScanRecord scanCollector = null;
	private WifiManager.WifiLock wifiLock = null;
	private ScanResultsReceiver scanResultsReceiver = null;
	private SupplicantStateReceiver supplicantStateReceiver = null;
	private NetworkStateReceiver networkStateReceiver = null;
	/**
	 * Set by MSG_REQUEST_SCAN one second after a scan starts; processScan delivers only while it
	 * is true, so each delivery waits for both the timer and results.
	 */
	private boolean scanRequested = false;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * True from release() until the reset runs or a non-empty scan arrives; while set, release()
	 * queues no further MSG_RESET.
	 */
	private boolean resetScheduled = false;
	/**
	 * Set by requestScan; release() delays a reset until 5 s after this time.
	 */
	private long lastScanStartTime;
	private long lastScanResultTime;
	/**
	 *  true => the WiFI state has been saved at least once
	 *  and will automatically be restored when done 
	 */
	private boolean wifiStateSaved = false;

	/** The message listener */
	private MessageListener listener = null;
	/** Networks temporarily disabled while scanning **/
	private ArrayList disabledNetworks = null;

	/** true => configured networks are disabled while scanning */
	private boolean optimizationEnabled = false;
	/** true => configured networks are currently disabled */
	private boolean networksDisabled = false;

	/** The handler */
	private ScanHandler handler = null;

	private String lastBssid = null;

	/**
     * Constructor
      */
	public WifiSensor(ContextWrapper context,boolean isAutopause) {
		super();

		// 0 means created but Wi-Fi not yet initialized; a missing context marks the sensor as
		// failed (-1).
		sensorState = 0;
		if(context == null) {
			sensorState = -1;
		}
		this.context = context;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.optimizationEnabled = isAutopause;
		
		// Baseline for connectDelay, which processScan uses to space out reconnects.
		startTime=System.currentTimeMillis();
	}

	/**
	 * Called once from run() on the sensor thread; it acts only in state 0 and leaves state 1 when
	 * Wi-Fi comes on, or -1 otherwise.
	 */
	private synchronized void initialize() {
		if(sensorState == 0) {
			if(optimizationEnabled) {
				final ContextWrapper context = this.context;
				final WifiSensor sensor = this;

				PhoneStateListener phoneListener = new PhoneStateListener() {
					private boolean resetPending = false;
					private long disconnectedSince = 0;
					private int lastDataState = TelephonyManager.DATA_DISCONNECTED;

					@Override
					public final void onDataConnectionStateChanged(int state) {
						String logstate = null;	
						switch (state) {
						case TelephonyManager.DATA_CONNECTING:
							logstate = "DATA_CONNECTING";
							break;
						case TelephonyManager.DATA_CONNECTED:
							logstate = "DATA_CONNECTED";
							break;
						case TelephonyManager.DATA_DISCONNECTED:
							logstate = "DATA_DISCONNECTED";
							break;
						case TelephonyManager.DATA_SUSPENDED:
							logstate = "DATA_SUSPENDED";
							break;
						default:
							logstate = "UNKNOWN";
						}
						getClass().getName();
						new StringBuilder("Telephony Data state --> ").append(logstate);
						Logger.init();

						// Mobile data must first connect (setting resetPending) and then stay
						// disconnected for more than DELTA_T: a disconnect at t=0 records
						// disconnectedSince, and a later DISCONNECTED callback after t=6000 ms
						// calls resetWifi once.
						if (state==TelephonyManager.DATA_DISCONNECTED){
							if (lastDataState!=TelephonyManager.DATA_DISCONNECTED)
								// Data just disconnected 
								disconnectedSince=System.currentTimeMillis();
							else {
								if((System.currentTimeMillis() - disconnectedSince)>DELTA_T){
									//Data disconnected since some time
									if(resetPending){
										sensor.resetWifi();
										resetPending=false;
									}
								}
							}
						}
						else
							//Data just connected
							if (lastDataState==TelephonyManager.DATA_DISCONNECTED)
								resetPending=true;

						lastDataState=state;
					}
				};
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);				
			}

			// Turn Wi-Fi on
			if(turnWifiOn())
				sensorState = 1;
			else {
				sensorState = -1;
				Logger.error(getClass().getName(),"Error : Cannot initialize WiFi Sensor");
			}
		}
	}

	private boolean turnWifiOn() {
		boolean finished = false;

		if (context!=null) {
			synchronized(wifiManager) {
				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if(wifiManager != null) {
					finished = true;
					try {
						// Saved only once, so later calls made after this sensor itself enabled
						// Wi-Fi don't overwrite the original state.
						if(!wifiStateSaved) {
							wifiWasEnabled = wifiManager.isWifiEnabled();
							wifiStateSaved = true;
						}
						wifiManager.setWifiEnabled(true);
						// Polls up to 40 times 250 ms (10 s) for Wi-Fi to report enabled.
						int counter = 0;
						while(finished && (counter < 40) && !wifiManager.isWifiEnabled()) {
							Thread.sleep(250);
							counter++;
						}
					} catch (Exception e) {
						Logger.error(getClass().getName(),"Exception: "+e.toString());
					}
					// An exception while waiting doesn't decide the result alone; true is returned
					// only when Wi-Fi reports enabled afterwards.
					if(finished == false || !wifiManager.isWifiEnabled()) {
						finished = false;
						Logger.error(getClass().getName(),"Error : cannot enable Wifi!");
					}
					else {
						getClass().getName();
						Logger.init();
					}
				}
			}
		} else {
			Logger.error(getClass().getName(),"Error turnWifiOn : ContextWrapper is null!");
		}

		return finished;
	}

	/** Start the Wi-Fi scanner */ 
	private void startScanning() {
		// Try to turn on Wi-Fi if not already ready...
		if(wifiManager!=null && !wifiManager.isWifiEnabled()) {
			// Wi-Fi may have been switched off since initialize, for example by a reset, so it is
			// turned on again and the state recomputed before the check below.
			if(turnWifiOn())
				sensorState = 1;
			else
				sensorState = -1;
		}
		// Only state 1 starts scanning; state 2 just drops queued MSG_START messages, and 0 or -1
		// only logs a warning.
		if(sensorState == 1) {
			// Acquire a wake lock to ensure reception
			powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running so scan broadcasts are still processed
			// while the device sleeps.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
			if (wakeLock != null) {
				// Prevents subsystem from powering down
				if (!wakeLock.isHeld()){
					wakeLock.acquire();
					// Ensure lock is held
					if(!wakeLock.isHeld())
						Logger.warn(getClass().getName(), "Unable to hold wakeLock.");
				}
			}
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,"com.telmeno.Nao");
			// Not reference counted, so the single release in stopScanning frees it no matter how
			// often acquire ran.
			wifiLock.setReferenceCounted(false);
			scanCollector = new WifiScanRecord();

			// Applied here while sensorState is still 1, so setOptimization acts on it and
			// networks are disabled before the first scan.
			setOptimization(optimizationEnabled);

			if(wifiLock != null && !wifiLock.isHeld())
				wifiLock.acquire();

			// Configure intents
			scanResultsFilter = new IntentFilter();
			scanResultsFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			supplicantStateFilter = new IntentFilter();
			supplicantStateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);			
			wifiStateFilter = new IntentFilter();
			wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			scanResultsReceiver = new ScanResultsReceiver();		
			supplicantStateReceiver = new SupplicantStateReceiver();
			networkStateReceiver = new NetworkStateReceiver();
			// Wifi scan starts now...
			registerScanResultsReceiver(this.scanResultsReceiver);
			registerSupplicantStateReceiver(this.supplicantStateReceiver);
			registerNetworkStateReceiver(this.networkStateReceiver);

			// One attempt plus up to nine retries one second apart; the state still becomes 2 if
			// all ten fail.
			boolean success = requestScan();
			// 10 tries at most => until it works
			for(int i=0; !success && (i<9); i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				success = requestScan();
			}
			// Set to the "started" state
			sensorState = 2;
		} else if(sensorState == 2) {
			// already started => do nothing
			handler.removeMessages(MSG_START);
		} else {
			// not ready => do nothing
			Logger.warn(getClass().getName(), "cannot start Wifi scanner (not ready)");
		}
	}

	/** Stop the Wi-Fi scanner */ 
	private void stopScanning() {
		// clear previously received messages
		if(handler != null) {
			// Dropping queued scan, reset, stop and start messages keeps any of them from running
			// after the stop.
			handler.removeMessages(MSG_REQUEST_SCAN);
			handler.removeMessages(MSG_RESET);
			handler.removeMessages(MSG_STOP);
			handler.removeMessages(MSG_START);
			scanRequested = false;
		}
		// Only a running scanner (state 2) is torn down; it goes back to state 1 with Wi-Fi left
		// on.
		if(sensorState == 2) {
			if(scanResultsReceiver != null) {
				unregisterScanResultsReceiver(this.scanResultsReceiver);
			}
			if(supplicantStateReceiver != null) {
				unregisterSupplicantStateReceiver(this.supplicantStateReceiver);
			}
			if(networkStateReceiver != null) {
				unregisterNetworkStateReceiver(this.networkStateReceiver);
			}
			// Release the wifi locks
			if(wifiLock != null && wifiLock.isHeld())
				wifiLock.release();
			if(wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
			// Re-enables the networks disabled for scanning and sets optimizationEnabled to false,
			// so a later start disables none unless setOptimization(true) is called again.
			setOptimization(false);

			scanCollector = null;
			scanResultsReceiver = null;
			supplicantStateReceiver = null;
			networkStateReceiver = null;
			scanResultsFilter = null;
			supplicantStateFilter = null;
			wifiStateFilter = null;
			wifiLock = null;
			wakeLock = null;
			sensorState = 1;
		} else{
			// not started => do nothing
			Logger.warn(getClass().getName(), "cannot stop Wifi scanner (not running)");
		}
	}

	/** Enables back the disabled networks */
	private void restoreNetworks() { 
		// Acts only after setOptimization disabled networks; enableNetwork with false re-enables
		// each one without disabling the others, skipping negative ids, then the configuration is
		// saved and Wi-Fi reassociates.
		if(wifiManager != null && networksDisabled ) {
			if(disabledNetworks != null) {
				Iterator it = disabledNetworks.iterator();
				while(it.hasNext()) {
					WifiConfiguration disabledNetwork = (WifiConfiguration)it.next();
					// the configured network is enabled back
					int id = disabledNetwork.networkId;
					Logger.warn(getClass().getName(),"DBG: enable network :"+disabledNetwork.SSID+"  id:"+id);
					if(id >= 0)	
						wifiManager.enableNetwork(id, false);
				}
			}
			wifiManager.saveConfiguration();
			disabledNetworks = null;
			networksDisabled = false;
			wifiManager.reassociate();
		}
	}

	/** Turn off the Wi-Fi interface and wait for a sufficient delay */
	private boolean turnWifiOff() {
		boolean changed = false;
		// Polls up to 20 times 500 ms (10 s); the final check catches Wi-Fi going off during the
		// last sleep.
		synchronized(wifiManager) {
			if (wifiManager != null){

				wifiManager.setWifiEnabled(false);
				// test wifi state 20 times at most...
				int i = 0;
				while(i < 20) {
					i++;
					if(wifiManager.isWifiEnabled()){
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					} else {
						// wifi is turned off
						changed = true;
						break;
					}
				}
				if(!wifiManager.isWifiEnabled())
					changed = true;
			}
		}
		return changed;
	}

	/** Actively starts a Wi-Fi scan, if possible */
	private synchronized boolean  requestScan() {
		// Clearing first keeps earlier results out of this scan's delivery; the start time is
		// stamped for release().
		boolean scanStarted = false;
		if(scanCollector != null)
			scanCollector.clear();

		lastScanStartTime = System.currentTimeMillis();
		if(wifiManager != null) {
			scanStarted = wifiManager.startScan();
			if(!scanStarted) {
				this.getClass().getName();
				Logger.init();
			}
		}
		if(handler == null) {
			this.getClass().getName();
			Logger.init();
			scanStarted = false;
		}
		// On success MSG_REQUEST_SCAN is posted one second later; the method returns true only if
		// both startScan and the post succeed, and always false while the handler doesn't exist.
		if(scanStarted) {
			boolean sent = false;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			Message msg = Message.obtain(handler, MSG_REQUEST_SCAN);
			if(msg != null) 
				sent = handler.sendMessageDelayed(msg, 1000);
			scanStarted = sent;
		}
		if(!scanStarted) {
			Logger.error(getClass().getName(), "Error: cannot start a new wifi scan!");
		}
		return scanStarted;
	}

	/** Reset the Wi-Fi interface in case of errors */
	protected final void resetWifi() {
		// Run if this has not been previously done for a delta time 
		if((System.currentTimeMillis() - lastResetTime) > DELTA_T) {
			try {

				if(wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					Thread.sleep(500);
				}
			} catch(SecurityException se) {
				Logger.error(getClass().getName(), "SecurityException : "+ se.toString());
			} catch (InterruptedException e) {
			} catch (Exception e) {
				Logger.error(getClass().getName(), "Exception : "+ e.toString());
			}
			// schedule a reset of the scanner
			getClass().getName();
			Logger.init();
			release();
		}
	}

	@Override
	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the sensor thread, with true from the scan-results receiver and with false from
	 * MSG_REQUEST_SCAN; outside state 2 it does nothing.
	 */
	public final synchronized void processScan(boolean resultsAvailable) {
		if(this.sensorState == 2) {
			if(resultsAvailable) {
				lastScanResultTime = System.currentTimeMillis();
				if(scanCollector != null){
					scanCollector.addScanResults(wifiManager.getScanResults(), lastScanStartTime, lastScanResultTime);
				}

				// Reset wifi if necessary
				if(resetScheduled && scanCollector!=null && scanCollector.getCount()>0) {
					if (handler!=null)
						handler.removeMessages(MSG_RESET);
					resetScheduled = false;
					getClass().getName();
					Logger.init();
				}
			}
			// Results that arrive before the timer only accumulate; if the timer fires first with
			// nothing collected, the next results broadcast does the delivery.
			if(scanRequested) {
				connectDelay = System.currentTimeMillis() - startTime;
				if(listener != null){
					// The listener receives the collector object itself, and that same object is
					// cleared right after onMessage returns.
					listener.onMessage(this.scanCollector);
				}
				// Update reset time to avoid sending another Wi-Fi reset
				lastResetTime = System.currentTimeMillis();
				scanRequested = false;
				scanCollector.clear();

				// check whether a stronger access point of the same network is visible -> reconnect
				try{
					boolean needReconnect;
					if(wifiManager==null){
						needReconnect=false;
					}
					else{
						if(wifiManager.getConnectionInfo()==null)
							needReconnect=false;
						else{
							
							// When the link RSSI is -70 dBm or weaker, any visible access point
							// with the same SSID, a different BSSID and a stronger level sets
							// needReconnect; e.g. a link at -78 with a same-SSID AP seen at -60
							// gives true.
							SupplicantState wifistatut=wifiManager.getConnectionInfo().getSupplicantState();
							if (wifistatut==null)
								needReconnect=false;
							else if (wifistatut.equals(SupplicantState.ASSOCIATED)&&wifistatut.equals(SupplicantState.COMPLETED))
								needReconnect=false;
							else if (wifiManager.getConnectionInfo().getRssi()>-70)
								needReconnect=false;
							else{
								needReconnect=false;
								List<ScanResult> scanResults=wifiManager.getScanResults();
								if (scanResults!=null){
									for (int ii=0; ii<scanResults.size(); ii++){
										if (scanResults.get(ii).SSID.equals(wifiManager.getConnectionInfo().getSSID())){
											if (!scanResults.get(ii).BSSID.equals(wifiManager.getConnectionInfo().getBSSID())){
												if (scanResults.get(ii).level>wifiManager.getConnectionInfo().getRssi()){
													needReconnect=true;
													break;
												}
											}
										}
									}
								}
								// No reconnect within 10 s of startTime, and startTime is reset
								// after each reconnect, so reconnects are at least 10 s apart.
								if (connectDelay!=-1&&connectDelay<10000){
									needReconnect=false;
								}

							}
						}
					}
					// Calls setState(1, 0), pauses this thread 2.5 s and calls setState(0, 0);
					// reconnecting then skips the requestScan at the end of this call.
					if (needReconnect){
						try {
							reconnecting=true;
							setState(1, 0);
							Thread.sleep(2500);
							setState(0, 0);
							startTime=System.currentTimeMillis();
						} catch (InterruptedException e) {
							Logger.error(getClass().getName(), e.toString());
						}
					}
					// Starting empty means the first associated BSSID counts as a change and is
					// logged.
					if (lastBssid==null){
						lastBssid=new String();
					}
					if (lastBssid!=null&&wifiManager!=null){
						if (wifiManager.getConnectionInfo()!=null){
							if (wifiManager.getConnectionInfo().getSupplicantState()!=null){
								if (wifiManager.getConnectionInfo().getSupplicantState().equals(SupplicantState.ASSOCIATED)||wifiManager.getConnectionInfo().getSupplicantState().equals(SupplicantState.COMPLETED)){
									if (wifiManager.getConnectionInfo().getBSSID()!=null){
										if(lastBssid.equalsIgnoreCase(wifiManager.getConnectionInfo().getBSSID())!=true){
											Logger.warn(getClass().getName(), 
													lastBssid+
													" - [ "+wifiManager.getConnectionInfo().getBSSID()+" ]");

											lastBssid=wifiManager.getConnectionInfo().getBSSID();
												
										}
									}
								}

							}
						}
					}
				}
				catch(java.lang.NullPointerException ee){
					// A null from the connection-info calls stops these checks but not the next
					// scan request below.
					Logger.error(getClass().getName(), ee.toString());
				}
				if (!reconnecting){
					requestScan();
				}
				reconnecting=false;
			}
		}
	}

	public final boolean restoreWifiState() {
		// Turns Wi-Fi off only if it was off before this sensor enabled it; a failed switch is
		// only logged, and the method always returns true.
		boolean stopped = true;

		if(!wifiWasEnabled && wifiManager != null )
			stopped = wifiManager.setWifiEnabled(false);
		if(!stopped)
			Logger.warn(getClass().getName(), "Could not turn Wi-Fi back off");
		return true;
	}


	/**
	 * Enables/disables the Wi-Fi optimization (on/off switch)
	 */
	public final synchronized void setOptimization(boolean on){
		// The flag is stored even in states 0 and -1, where nothing else happens; startScanning
		// applies it later.
		this.optimizationEnabled = on;

		// Start or stop optimization switch...
		if(sensorState == 1 || sensorState == 2) {
			if(optimizationEnabled) {
				// Disconnects an established or in-progress association, then disables every
				// configured network not already DISABLED and remembers it in disabledNetworks, so
				// restoreNetworks re-enables only those; networksDisabled keeps a second call from
				// replacing that list.
				if(wifiManager != null && !networksDisabled) {	
					// Checking current association state
					if (	
							(wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED)||
							(wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.ASSOCIATING) ||
							(wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.FOUR_WAY_HANDSHAKE) ||
							(wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.GROUP_HANDSHAKE)
							){
						// try to disassociate current association
						wifiManager.disconnect();
					}
					// disable every configured network that is not already disabled
					disabledNetworks=new ArrayList();
					List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
					Iterator it = configuredNetworks.iterator();
					while(it.hasNext()) {
						WifiConfiguration configuredNetwork = (WifiConfiguration)it.next();
						if(configuredNetwork.status != WifiConfiguration.Status.DISABLED){
							disabledNetworks.add(configuredNetwork);
							Logger.warn(getClass().getName(),"DBG: disable network :"+configuredNetwork.SSID+"  id:"+configuredNetwork.networkId);
							wifiManager.disableNetwork(configuredNetwork.networkId);
						}
					}
					wifiManager.saveConfiguration();
					networksDisabled = true;	
				}
			} else {
				// Turning optimization off re-enables the remembered networks.
				restoreNetworks();
			}
		}

		this.getClass().getName();
		new StringBuilder("ws_optim=").append(optimizationEnabled).append(" disabled=").append(networksDisabled);
		Logger.init();
	}

	@Override
	public final boolean activate() {
		boolean done = true;

		// From another thread it only posts MSG_START, returning false if run() hasn't created the
		// handler yet; on the sensor thread it starts directly.
		if(Thread.currentThread() != this) {
			if(handler != null)
				handler.sendEmptyMessage(MSG_START);
			else
				done = false;
		} else
			// start the Wi-Fi scanner
			startScanning();
		return done;
	}

	@Override
	public final void deactivate() {
		if(Thread.currentThread() != this) {
			if(handler != null)
				handler.sendEmptyMessage(MSG_STOP);
		} else
			// stop the Wi-Fi scanner
			stopScanning();
		// simply wait until the scanner is stopped
		try {
			// Waits at most 10 times 20 ms (200 ms) for the sensor thread to leave state 2, so it
			// may return while scanning continues.
			int k = 0;
			while((k < 10) && (sensorState == 2)) {
				Thread.sleep(20);
				k++;
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public final boolean isReady() {
		return sensorState == 2;
	}

	@Override
	public final void release() {
		// if running and not already scheduled => schedule a reset
		if( (pauseState == 0) && !resetScheduled) {
			resetScheduled = true;
			long waitTime = (System.currentTimeMillis() - lastScanStartTime);
			// 5 sec max allowed
			if( waitTime >= 5000L) {
				this.getClass().getName();
				Logger.init();
				handler.sendEmptyMessage(MSG_RESET);
			} else {
				waitTime = 5000L - waitTime;
				this.getClass().getName();
				new StringBuilder("MSG_RESET message posted with a ").append(waitTime).append("ms delay");
				Logger.init();
				handler.sendEmptyMessageDelayed(MSG_RESET, waitTime);
			}
		}
	}

	@Override
	public final boolean isAvailable() {
		return false;
	}

	@Override
	public final boolean isActive() {
		return (context.getSystemService(Context.WIFI_SERVICE) != null);
	}

	@Override
	public final void run() {
		// Looper.prepare must come before creating ScanHandler, which binds to this thread's
		// looper; Looper.loop then blocks and processes messages.
		Looper.prepare();
		this.setName("WS_Thread");
		handler = new ScanHandler(this);
		// pauseState starts at 1, so release() queues no reset until it becomes 0.
		pauseState = 1;
		initialize();
		Looper.loop();
	}

	@Override
	protected final void finalize() {
		// Calls setState(1, 0) if still scanning, and turns Wi-Fi off again if it was off before
		// the sensor started.
		if(sensorState == 2)
			setState(1, 0);
		sensorState = 0;
		if(!wifiWasEnabled && !wifiManager.setWifiEnabled(false))
			Logger.warn(getClass().getName(), "Could not turn Wi-Fi back off");
		listener = null;
		context = null;
		wifiManager = null;
	}

	final class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Reads the network info only to build log text; no sensor state changes.
			NetworkInfo networkInfo = (NetworkInfo)(intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
			getClass().getName();
			new StringBuilder("Net state --> ").append(networkInfo.getState().name());
			Logger.init();
		}
	}

	final class ScanResultsReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			processScan(true);
		}
	}

	final class SupplicantStateReceiver extends BroadcastReceiver {
		private SupplicantState lastState = null;

		@Override
		public final void onReceive(Context context, Intent intent) {
			SupplicantState newState = (SupplicantState)(intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));	 		

			// Only a COMPLETED to DISCONNECTED transition, the loss of an established association,
			// queues a reset; the first broadcast just records the state.
			if(lastState != null && lastState == SupplicantState.COMPLETED && newState == SupplicantState.DISCONNECTED){
				// Schedule a reset when disconnected
				release();	
			}
			lastState = newState;
		}
	}

	void registerSupplicantStateReceiver(BroadcastReceiver receiver) {
		if(context != null && supplicantStateFilter != null) {
			// The static flag is shared by all instances, so only one receiver of this kind is
			// registered per process until it is unregistered; nothing happens before
			// startScanning builds the filter.
			if(!supplicantReceiverRegistered) {
				context.registerReceiver(receiver, supplicantStateFilter);
				supplicantReceiverRegistered = true;
			}
		}
	}

	void registerScanResultsReceiver(BroadcastReceiver receiver) {
		if(context != null && scanResultsFilter != null) {
			if(!scanResultsReceiverRegistered) {
				// on the sensor's thread: processScan may wait there for a reconnect
				context.registerReceiver(receiver, scanResultsFilter, null, handler);
				scanResultsReceiverRegistered = true;
			}
		}
	}

	void registerNetworkStateReceiver(BroadcastReceiver receiver) {
		if(context != null && wifiStateFilter != null) {
			if(!networkReceiverRegistered) {
				context.registerReceiver(receiver, wifiStateFilter);
				networkReceiverRegistered = true;
			}
		}
	}

	void unregisterScanResultsReceiver(BroadcastReceiver receiver) {
		// The flag is cleared only when unregistering succeeds; an IllegalArgumentException is
		// logged and leaves it set.
		if(receiver != null && scanResultsReceiverRegistered && context != null) {
			try { 
				context.unregisterReceiver(receiver); 
				scanResultsReceiverRegistered = false;
			} catch(IllegalArgumentException e) {	
				Logger.error(receiver.getClass().getName(), e.toString());
			}
		}
	}

	void unregisterSupplicantStateReceiver(BroadcastReceiver receiver) {
		if(receiver != null && supplicantReceiverRegistered && context != null) {
			try { 
				context.unregisterReceiver(receiver); 
				supplicantReceiverRegistered = false;
			} catch(IllegalArgumentException e) {	
				Logger.error(receiver.getClass().getName(), e.toString());
			}
		}
	}

	void unregisterNetworkStateReceiver(BroadcastReceiver receiver) {
		if(receiver != null && networkReceiverRegistered) {
			try { 
				context.unregisterReceiver(receiver); 
				networkReceiverRegistered = false;
			} catch(IllegalArgumentException e) {	
				Logger.error(receiver.getClass().getName(), e.toString());
			}
		}
	}

	private static final int MSG_START = 2;
	private static final int MSG_STOP = 3;
	private static final int MSG_RESET = 4;
	/** Internal Message to start a new scan */
	private static final int MSG_REQUEST_SCAN = 1;

	/** 
	 * Handler for the messages of the sensor thread
	 */
	static final class ScanHandler extends Handler {
		/**
		 * A weak reference lets the sensor be garbage-collected while messages are still queued;
		 * messages handled after that are dropped.
		 */
		private WeakReference owner;
		public ScanHandler(WifiSensor geo) {
			owner = new WeakReference(geo);
		}

		@Override
		public final void handleMessage(Message msg) {
			WifiSensor geo = (WifiSensor)owner.get();
			if(msg == null || geo == null) 
				return;
			switch(msg.what) {
			case MSG_REQUEST_SCAN:
				// Marks the one-second timer as elapsed and delivers at once if results are
				// already collected.
				geo.scanRequested = true;
				if(geo.scanCollector != null && geo.scanCollector.getCount()>0)
					geo.processScan(false);
				break;
			case MSG_START:
				geo.startScanning();
				break;
			case MSG_STOP:
				geo.stopScanning();
				break;
			case MSG_RESET:
				geo.getClass().getName();
				Logger.init();
				// The reset acts only in state 2: setState(1, 0), a Wi-Fi off/on cycle unless the
				// supplicant already reports COMPLETED, then setState(0, 0); in other states
				// resetScheduled stays as it is.
				int oldState = geo.sensorState;
				if(oldState == 2) {
					geo.setState(1, 0);
					if(geo.wifiManager.getConnectionInfo()!=null){
						if(geo.wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
							geo.getClass().getName();
							Logger.init();
							geo.turnWifiOff();
							geo.turnWifiOn();
						}
					}
					if(oldState == 2)
						geo.setState(0, 0);
					geo.resetScheduled = false;
				}
				break;
			default:
				Logger.error(getClass().getName(), "Unexpected message!");
			}
		}
	}
	/**
	 * Set in the constructor and again after each reconnect.
	 */
	private long startTime = 0;
	/**
	 * Stays -1 until the first delivery; after that it is the time from startTime to the latest
	 * delivery.
	 */
	private long connectDelay = -1;
	/**
	 * True only during a processScan call that reconnected, so that call doesn't request another
	 * scan.
	 */
	private boolean reconnecting=false;
}
