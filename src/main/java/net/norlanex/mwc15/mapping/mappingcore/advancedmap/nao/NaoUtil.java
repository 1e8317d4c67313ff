/*
 * Drives the NAO connection lifecycle and broadcasts its results. initNao must run first: it
 * prepares local files, builds a NaoHandler wrapped in a NaoLocationListener, and creates the
 * NaoServiceConnection with the stored file name. startNao then binds to FiraNaoLocationService,
 * and stopNao unregisters and unbinds. The static sendLocation and sendStatus helpers, called from
 * NaoHandler, turn updates into package-scoped broadcasts, and showTelmenoDialog shows a dialog
 * whose shown flag is kept in shared preferences.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.util.FileUtil;

public class NaoUtil {

	public static final String NAO_FILE_DIRECTORY = "/.nao/";

	// Config
	public static final String PREF_NAO_PDB_FILENAME = "prefNaoPdbFileName";

	public static final String PREF_NAO_PDB_VERSION = "prefNaoPdbVersion";

	public static final String PREF_NAO_AC_VERSION = "prefNaoAcVersion";

	// Marks the emulator test mode
	public static final String EMULATOR_KEY = "emulator";

	// Production key
	public static final String PRODUCTION_KEY = "YOUR_PRODUCTION_KEY";

	// Test key
	public static final String TEST_KEY = "YOUR_TEST_KEY";

	private NaoLocationListener naoLocationListener = null;
	private NaoServiceConnection serviceConnection = null;
	
	/**
	 * Comparing this with EMULATOR_KEY switches on the test mode, both here and in NaoHandler,
	 * where the accuracy then becomes random.
	 */
	public static final String SERVICE_CONNECTION_KEY = PRODUCTION_KEY;

	public static final String BROADCAST_LOCATION_UPDATED = "naoLocationUpdated";
	public static final String EXTRA_LOCATION = "extraLocation";

	public static final String BROADCAST_STATUS_UPDATED = "updateStatus";
	public static final String EXTRA_STATUS = "extraStatus";

	private static final String PREF_DIALOG_HAS_BEEN_SHOWN = "prefTelmenoHasBeenShown";

	/**
	 * Prepares the local files and creates the location listener and the service connection.
	 */
	public void initNao(Context context, NaoEventListener screen) {

		// The test KML asset is copied into the NAO directory only in emulator mode.
		if (SERVICE_CONNECTION_KEY.equals(EMULATOR_KEY)) {
			NaoUtil.writeTestFile(context);
		}
		NaoUtil.writeLocalPDB(context);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		naoLocationListener = new NaoLocationListener(new NaoHandler(context, screen));
		// The stored PDB file name may be null, which NaoServiceConnection treats as having no
		// local file.
		serviceConnection = new NaoServiceConnection(screen, naoLocationListener, sp.getString(PREF_NAO_PDB_FILENAME, null), context);
	}

	/**
	 * initNao must have run first, because both serviceConnection and naoLocationListener are
	 * dereferenced here.
	 */
	public void startNao(Context context) {
		Intent startIntent = new Intent(context, FiraNaoLocationService.class);
		context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		naoLocationListener.getHandler().setKeepRecordingLocations(true);
	}

	
	/**
	 * Unregisters the listener and unbinds from the service.
	 * 
	 * @param context
	 */
	public void stopNao(Context context) {
		try {
			
			// Unregistering comes before unbinding so the service stops calling the listener. The
			// outer catch also absorbs the IllegalArgumentException that unbindService throws when
			// nothing is bound, as after a second stopNao.
			naoLocationListener.getHandler().setKeepRecordingLocations(false);

			try {
				if (serviceConnection.getNaoService() != null) {
					serviceConnection.getNaoService().unregisterClient(naoLocationListener);
				}
			} catch (RemoteException e) {
				Log.e("ERROR", "disconnecting from service : " + e.toString() + "!");
			}

			context.unbindService(serviceConnection);
			// Clears the static service field shared by every NaoServiceConnection, since
			// unbinding does not trigger onServiceDisconnected.
			serviceConnection.setNaoService(null);
			
		} catch (Exception e){
			Log.e("ERROR", "stopNao()", e);
		}
	}

	// Copies the test KML asset to the NAO directory
	public static void writeTestFile(Context context) {
		// The asset bytes are decoded with the platform default charset and written out as
		// nao.kml.
		String naoTestFileContent = new String(FileUtil.readFromAsset(context, "firatestnao.kml"));
		FileUtil.writeToFile(context, Environment.getExternalStorageDirectory() + NAO_FILE_DIRECTORY,
				"nao.kml", naoTestFileContent);
	}

	public static void writeLocalPDB(Context context) {
	}

	public static void sendLocation(Context context, Location location) {
		Intent intent = new Intent(BROADCAST_LOCATION_UPDATED);
		// Restricting the intent to this package keeps the global broadcast from reaching
		// receivers in other apps.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_LOCATION, location);
		context.sendBroadcast(intent);
	}

	/**
	 * The status is the raw value NaoHandler received in msg.arg1, sent under EXTRA_STATUS.
	 */
	public static void sendStatus(Context context, int status) {
		Intent intent = new Intent(BROADCAST_STATUS_UPDATED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_STATUS, status);
		context.sendBroadcast(intent);
	}

	/**
	 * Caches the preference for the lifetime of the process.
	 */
	private static Boolean hasBeenShown = null;

	public static void showTelmenoDialog(FragmentActivity activity) {
		// The check runs once per process. After the first call, later calls do nothing, even if
		// the dialog was not shown that time.
		if (hasBeenShown == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			hasBeenShown = sp.getBoolean(PREF_DIALOG_HAS_BEEN_SHOWN, false);
			if (!hasBeenShown) {
				DialogFragment newFragment = new TelmenoDialogFragment();
				newFragment.show(activity.getSupportFragmentManager(), "missiles");
				// commit writes synchronously, so the flag is stored before the method returns.
				sp.edit().putBoolean(PREF_DIALOG_HAS_BEEN_SHOWN, true).commit();
			}
		}
	}
}
