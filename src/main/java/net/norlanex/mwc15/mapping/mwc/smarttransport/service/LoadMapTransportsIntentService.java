/*
 * Background service that loads every TRANSPORT point of interest and caches the icons of each
 * one, its category and its type. The icons go under a path built from the external cache
 * directory. It then reports the outcome through a local broadcast. onStartCommand uses the
 * isRunning flag to allow only one pass at a time, and onHandleIntent clears that flag before each
 * broadcast. The broadcast carries RESULT_OK with the list, or RESULT_ERROR and no list when the
 * lookup returns null or anything throws.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;

public class LoadMapTransportsIntentService extends IntentService {

	public static final String TASK_LOAD_TRANSPORTS_FINISHED = "es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.TASK_LOAD_TRANSPORTS_FINISHED";
	public static final String PARAM_RESULT = "es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.PARAM_RESULT";
	public static final String PARAM_TRANSPORTS = "es.gardevan.mwc.smarttransport.service.LoadMapTransportsIntentService.PARAM_TRANSPORTS";

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;

	private boolean isRunning = false;

	public LoadMapTransportsIntentService() {
		super("LoadMapTransportsIntentService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int sticky = START_NOT_STICKY;
		// isRunning is set here and cleared only by onHandleIntent, so a start that arrives during
		// a pass is dropped instead of being queued with its intent.
		if (!this.isRunning) {
			this.isRunning = true;
			sticky = super.onStartCommand(intent, flags, startId);
		} else {
			Log.d("LoadMapTransportsIntentService", "Not starting task, another one is still in progress.");
			// Only the start id is queued, so the running pass's stopSelf is not the last one.
			super.onStartCommand(null, flags, startId);
			// A dropped start asks the system not to recreate the service for it.
			sticky = START_NOT_STICKY;
		}
		return sticky;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Returns without touching isRunning, which still belongs to the pass already running.
		if (intent == null) {
			return;
		}
		try {
			List<Poi> lPoi = FrontController.getInstance().getWaitingTimesBO().getPoisByType(this, "TRANSPORT");
			if (lPoi != null) {
				// The directory must exist before FileOutputStream can create icon files in it.
				File fileDownload = new File(getExternalCacheDir() + "icons/");
				fileDownload.mkdirs();
				// Each Poi triggers three downloads, and an icon that several points share is
				// fetched only once because downloadIcon skips existing files.
				for (Poi p : lPoi) {
					downloadIcon(p.getPointOfInterest().getIcon());
					downloadIcon(p.getPointOfInterest().getCategory().getIcon());
					downloadIcon(p.getPointOfInterest().getType().getIcon());
				}
				// The flag is cleared before broadcasting, so a receiver that restarts the service
				// at once is accepted.
				this.isRunning = false;
				notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_OK, lPoi);
			} else {
				this.isRunning = false;
				notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_ERROR, null);
			}
		} catch (Exception e) {
			this.isRunning = false;
			notifyTaskEnded(TASK_LOAD_TRANSPORTS_FINISHED, RESULT_ERROR, null);
		}
	}

	/**
	 * Notifies via local broadcast that the task has finished.
	 * @param result
	 */
	private void notifyTaskEnded(final String taskId, final int result, final List<Poi> transports) {
		Intent intent = new Intent(taskId);
		intent.putExtra(PARAM_RESULT, result);
		// The cast requires the list to be Serializable at runtime; on error the extra is null.
		intent.putExtra(PARAM_TRANSPORTS, (Serializable)transports);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	private void downloadIcon(String name) {
		File f = new File(getExternalCacheDir() + "icons/" + name);
		String filename = f.getName();
		File icon = new File(getExternalCacheDir() + "icons/" + filename);
		if (!icon.exists()) {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = (InputStream) new URL(name).getContent();
				os = new FileOutputStream(icon);
				byte[] b = new byte[1024];
				int lenght;

				while ((lenght = is.read(b)) != -1) {
					os.write(b, 0, lenght);
				}
				// Closing inside the try lets an error raised on close delete the incomplete file;
				// the second close in finally is then harmless.
				os.close();
				is.close();
			}
			catch (Exception ex) {
				Log.w("LoadMapTransportsIntentService", "Icon download failed: " + name, ex);
				closeQuietly(os);
				icon.delete();
			}
			finally {
				closeQuietly(os);
				closeQuietly(is);
			}
		}
	}

	/**
	 * Accepts null and ignores close errors, so cleanup never masks the original outcome.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
