/*
 * Singleton that binds to FiraNaoLocationService, registers a binder listener with the remote
 * service once the connection is established, and relays the service's callbacks to a single
 * registered INaoLocationProvider. Callbacks arrive on the binder listener, become Handler
 * messages, and are dispatched in handleMessage, so the listener runs on the handler's thread.
 * connect must come before any version or compatibility query. Until onServiceConnected has run,
 * those queries log an error and return null or false. disconnect unregisters the listener and
 * then unbinds.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.telmeno.INaoLocationListener;
import com.telmeno.INaoLocationService;

public class NaoLocationProvider {

	// Listener to be informed about service and location updates
	private INaoLocationProvider naoServiceListener = null;

	// Constants
	public static final int OUT_OF_SERVICE = 0;

	public static final int TEMPORARILY_UNAVAILABLE = 1;

	public static final int AVAILABLE = 2;

	/**
	 * Message codes for callbackHandler. They share numeric values with the status codes but
	 * travel in msg.what, while the status itself travels in arg1.
	 */
	private static final int NEW_STATUS = 0;

	private static final int NEW_LOCATION = 1;

	private static final int SHOULD_CALIBRATE_HEADING = 2;

	// NAO service key
	public static final String SERVICE_API_KEY = "YOUR_SERVICE_KEY_FROM_NAO_CLOUD";

	// Singleton
	private static NaoLocationProvider instance = new NaoLocationProvider();

	private INaoLocationService naoService = null;

	private Location location = null;

	/**
	 * Returns the eagerly built singleton; nothing creates it lazily, so the result is never null.
	 */
	public static final NaoLocationProvider instance() {
		return instance;
	}

	/**
	 * Only one listener is kept, so a later registration replaces the earlier one. Passing null
	 * silences every callback, because each handler case checks for null.
	 */
	public void registerServiceListener(INaoLocationProvider naoListener) {
		this.naoServiceListener = naoListener;
	}
	
	/**
	 * Creates the Handler to update the state of the service and location
	 *  
	 */
	private Handler callbackHandler = new Handler() {
		// The no-argument Handler constructor binds to the Looper of the thread that first loads
		// this class, because the singleton is built in a static initializer; messages are handled
		// on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOULD_CALIBRATE_HEADING:
				if (naoServiceListener != null) {
					naoServiceListener.onDisplayHeadingCalibration();
				}
				break;
				
			case NEW_STATUS:

				if (naoServiceListener != null) {
					naoServiceListener.onStatusChanged(msg.arg1);
				}
				
				// A status outside 0 to 2 is logged as unexpected; the listener has already
				// received the raw value above.
				switch (msg.arg1) {
				case AVAILABLE:
					break;
				case TEMPORARILY_UNAVAILABLE:
					Log.w(getClass().getName(), "TEMPORARILY_UNAVAILABLE !");
					break;
				case OUT_OF_SERVICE:
					Log.w(getClass().getName(), "OUT_OF_SERVICE !");
					break;
				default:
					Log.w(getClass().getName(), "unexpected Service status!");
					Log.w(getClass().getName(), "OUT_OF_SERVICE !");
					break;
				}
				break;
				
			case NEW_LOCATION:
				if (naoServiceListener != null) {
					naoServiceListener.onLocationChanged((Location) msg.obj);
				}
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Connects to the remote NAO Service
	 * 
	 * @param context
	 */
	public void connect(Context context) {

		// An already running service is only logged, and binding still goes ahead.
		if (isNaoServiceRunning(context)) {
			Log.e(getClass().getName(), "Ouups : Nao Service is Running!");
		}

		// Kick off the server
		Intent startIntent = new Intent(context, FiraNaoLocationService.class);
		// BIND_AUTO_CREATE starts the service if needed. A false return means the bind was
		// refused, and onServiceConnected will then not be called.
		if (!context.bindService(startIntent, svcConn, Context.BIND_AUTO_CREATE)) {
			Log.e(getClass().getName(), "Could not bind to the service!");
		}
	}

	/**
	 * Disconnects from the remote NAO Service
	 *  
	 * @param context
	 */
	public void disconnect(Context context) {
		// Unregistering before unbinding lets the service drop the callback while the binder can
		// still be reached.
		if (svcConn != null) {
			if (naoService != null) {
				try {
					naoService.unregisterClient(binderListener);
				} catch (RemoteException rex) {
					Log.e(getClass().getName(), "Error unregistering from service: " + rex.toString());
				}
			}
			// Clearing naoService makes the query methods report failure at once instead of
			// calling a binder that is going away.
			naoService = null;
			context.unbindService(svcConn);
		}
	}

	public String getDatabaseVersions() {
		String version = null;
		try {
			// A missing service is turned into a RemoteException so that the not-connected case
			// shares the logging path; the method then returns null.
			if (naoService == null) {
				throw new RemoteException();
			}
			version = naoService.getDatabaseVersions();
		} catch (RemoteException err) {
			Log.e(getClass().getName(), "Cannot connect to service while getDatabaseVersions:" + err.toString());
		}
		return version;
	}

	public String getSoftwareVersion() {
		String version = null;
		try {
			if (naoService == null) {
				throw new RemoteException();
			}
			version = naoService.getSoftwareVersion();
		} catch (RemoteException err) {
			Log.e(getClass().getName(), "Cannot connect to service while getSoftwareVersion:" + err.toString());
		}
		return version;
	}

	public boolean isDeviceCompatible() {
		boolean compatible = false;
		try {
			if (naoService == null) {
				throw new RemoteException();
			}
			// Returns false both when there is no connection and when the remote call fails, so
			// false alone does not show that the device is incompatible.
			compatible = naoService.isDeviceCompatible();
		} catch (RemoteException err) {
			Log.e(getClass().getName(), "Cannot connect to service while isDeviceCompatible:" + err.toString());
		}
		return compatible;
	}

	public Location getLocation() {
		return location;
	}

	// --- Listeners
	private ServiceConnection svcConn = new ServiceConnection() {

		/**
		 * Registers the listener once the service is bound.
		 */
		public void onServiceConnected(ComponentName className, IBinder binder) {

			// asInterface returns null for a null binder, and the null check below routes that
			// case into the error log.
			naoService = INaoLocationService.Stub.asInterface(binder);
			try {
				if (naoService == null) {
					throw new RemoteException();
				}

				// register and start
				String key = SERVICE_API_KEY;
				// Registering with the API key starts callbacks to binderListener; without this
				// step no status or location message is ever posted.
				naoService.registerClient(binderListener, key);

			} catch (RemoteException err) {
				Log.e(getClass().getName(), "Error registering to service (or setting it up): " + err.toString());
			}
		}

		// Runs when the connection is lost, typically because the service process died. A
		// RemoteException from unregistering is only logged, and naoService is cleared either way.
		public void onServiceDisconnected(ComponentName className) {
			try {
				if (naoService != null) {
					naoService.unregisterClient(binderListener);
				}
			} catch (RemoteException rex) {
				Log.e(getClass().getName(), "Error disconnecting from service: " + rex.toString());
			}
			naoService = null;
		}
	};

	/**
	 * Remote callbacks arrive on a binder thread. The heading, status and location callbacks are
	 * posted to callbackHandler so the listener runs on the handler's thread, while the GPS-off
	 * and location-OS-off events are only logged.
	 */
	private final INaoLocationListener.Stub binderListener = new INaoLocationListener.Stub() {

		@Override
		public void onDisplayHeadingCalibration() throws RemoteException {
			// arg1 and arg2 carry nothing for this message.
			callbackHandler.sendMessage(Message.obtain(callbackHandler, SHOULD_CALIBRATE_HEADING, 0, 0));
		}

		@Override
		public void onStatusChanged(int status) throws RemoteException {
			callbackHandler.sendMessage(Message.obtain(callbackHandler, NEW_STATUS, status, 0));
		}

		@Override
		public void onLocationChanged(Location location) throws RemoteException {
			callbackHandler.sendMessage(Message.obtain(callbackHandler, NEW_LOCATION, location));
		}

		@Override
		public void onGpsOff() throws RemoteException {
			Log.w(getClass().getName(), "onGpsOff : gps sensor is off !!!");
		}

		@Override
		public void onLocOsOff() throws RemoteException {
			Log.w(getClass().getName(), "onLocOsOff : Loc OS sensor is off !!!");
		}

		// Not needed
		@Override
		public void a() throws RemoteException {}

		@Override
		public void a(int value) throws RemoteException {}

		@Override
		public void a(byte[] data) throws RemoteException {}

		@Override
		public void a(int first, int second, int third, int fourth) throws RemoteException {}

		@Override
		public void b() throws RemoteException {}

		@Override
		public void b(int value) throws RemoteException {}

		@Override
		public void b(byte[] data) throws RemoteException {}
	};

	/**
	 * Scans every running service for this class name; Integer.MAX_VALUE removes the result limit.
	 * On newer Android versions getRunningServices reports only the caller's own services.
	 */
	private boolean isNaoServiceRunning(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (FiraNaoLocationService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
