/*
 * ServiceConnection used by NaoUtil. Once bound, it registers a NaoLocationListener with the
 * remote NAO service under the production key and then replays the last foreground or background
 * command. The service interface lives in a static field shared by all instances, so a disconnect
 * or a setNaoService call on one instance clears it for every other. On disconnection it clears
 * that field and sends a local broadcast so that other components can react.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telmeno.INaoLocationService;

public class NaoServiceConnection implements ServiceConnection {

	static INaoLocationService naoService = null;

	public static final String BROADCAST_NAO_SERVICE_DISCONNECTED = "broadcastNaoServiceDisconnected";

	//Are we on foreground?
	private static final boolean COMMAND_FOREGROUND = true;

	private static final boolean COMMAND_BACKGROUND = false;

	/**
	 * repeatLastCommand does nothing while this is null.
	 */
	private static Boolean lastCommand = null;

	NaoEventListener screen = null;

	NaoLocationListener naoLocationListener = null;

	String fileName = null;
	
	Context context = null;
	
	public NaoServiceConnection(NaoEventListener screen, NaoLocationListener naoLocationListener, String fileName, Context context) {
		super();
		this.screen = screen;
		this.naoLocationListener = naoLocationListener;
		this.fileName = fileName;
		this.context = context;
	}

	public INaoLocationService getNaoService() {
		return naoService;
	}

	public void setNaoService(INaoLocationService naoService) {
		NaoServiceConnection.naoService = naoService;
	}

	/**
	 * Invoked when the service has been bound; registers the location listener.
	 */
	public void onServiceConnected(ComponentName className, IBinder binder) {

		doRegistration(binder);
	}

	private void doRegistration(IBinder binder) {

		// Assigning the static field here replaces any service interface that an earlier
		// connection stored.
		naoService = INaoLocationService.Stub.asInterface(binder);
		
		try {
			
			if (naoService != null) {

				String pdbLocalFilePath = null;
				String serviceKey = NaoUtil.PRODUCTION_KEY;

				//Register and start
				if (fileName == null) {
					// Both branches register with the same listener and key. The file name only
					// changes the path written to the log, which stays null when no file name was
					// stored.
					naoService.registerClient(naoLocationListener, serviceKey);
				} else {
					try {
						pdbLocalFilePath = Environment.getExternalStorageDirectory().getPath() + NaoUtil.NAO_FILE_DIRECTORY + fileName;
						naoService.registerClient(naoLocationListener, serviceKey);
					} catch (Exception e) {
						// Register anyway if building the path fails
						naoService.registerClient(naoLocationListener, serviceKey);
					}
				}
				Log.i("NAO", "NaoLocationService has been successfully connected.\nPath= " + pdbLocalFilePath + "\n");
				// getSoftwareVersion is also a remote call, so a RemoteException here lands in the
				// catch below.
				Log.i("NAO", "NAO Version " + naoService.getSoftwareVersion() + "\n");
			} else {
				Log.i("NAO", "NAO ERROR setting up the service!" +"\n");
			}
		} catch (RemoteException err) {
			Log.i("NAO", "NAO ERROR registering to service : " + err.toString() + "!" +"\n");
		}

		// Runs even when registration failed. Any exception from the replay is only logged, so it
		// cannot escape onServiceConnected.
		try {
			repeatLastCommand();
		} catch (Exception e){
			Log.e("ERROR", "NaoServiceConnection.repeatLastCommand()", e);
		}
	}

	public void onServiceDisconnected(ComponentName className) {
		
		Log.i("NAO", "onServiceDisconnected\n");
		
		setNaoService(null);

		// A local broadcast reaches only receivers in this process that registered with
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NaoServiceConnection.BROADCAST_NAO_SERVICE_DISCONNECTED));
	}
	
	// Hooks for foreground/background changes; currently empty
	public static void enteringForeground(){
		
	}

	public static void enteringBackground(){

	}

	public static void repeatLastCommand(){
		if(lastCommand != null){
			// Boolean.equals compares values, so the boxed constants match whichever Boolean
			// instance was stored.
			if(lastCommand.equals(COMMAND_FOREGROUND)){
				NaoServiceConnection.enteringForeground();
			} else if(lastCommand.equals(COMMAND_BACKGROUND)){
				NaoServiceConnection.enteringBackground();
			}
		}
	}
}
