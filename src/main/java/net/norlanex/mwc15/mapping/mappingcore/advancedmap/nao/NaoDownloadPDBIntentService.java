/*
 * Background intent service that, for each intent it receives, announces a start through a local
 * broadcast, creates the NAO directory on external storage, and then announces the end. Any
 * exception in those steps sends the error broadcast instead of the end one. Receivers registered
 * with LocalBroadcastManager for the four action strings below can follow this progress.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

public class NaoDownloadPDBIntentService extends IntentService {

	public static final String BROADCAST_DOWNLOAD_PDB_START = "downloadPDBStart";

	public static final String BROADCAST_DOWNLOAD_PDB_UPDATED = "downloadPDBUpdated";

	public static final String BROADCAST_DOWNLOAD_PDB_END = "downloadPDBEnd";

	public static final String BROADCAST_DOWNLOAD_PDB_ERROR = "downloadPDBError";
	
	public NaoDownloadPDBIntentService() {
		super("NaoDownloadPDBIntentService");
	}

	// Ensures the NAO directory exists and broadcasts the progress
	@Override
	protected void onHandleIntent(Intent intent) {
		boolean acupdated = false;
		boolean pdbupdated = false;

		try {
			Log.i("NAO update", "handling the Intent");
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NaoDownloadPDBIntentService.BROADCAST_DOWNLOAD_PDB_START));

			PreferenceManager.getDefaultSharedPreferences(this);
	
			// Create the NAO directory on external storage
			File dir = new File(Environment.getExternalStorageDirectory() + NaoUtil.NAO_FILE_DIRECTORY);
			// mkdirs returns false when the directory already exists, and the result is not
			// checked, so repeated runs still reach the end broadcast.
			dir.mkdirs();

			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NaoDownloadPDBIntentService.BROADCAST_DOWNLOAD_PDB_END));

		} catch(Exception e){
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NaoDownloadPDBIntentService.BROADCAST_DOWNLOAD_PDB_ERROR));
		}
		if (acupdated || pdbupdated) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NaoDownloadPDBIntentService.BROADCAST_DOWNLOAD_PDB_UPDATED));
		}
	}
}
