package com.telmeno.naomicroservice.naosync;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A job with the cloud: sync() runs off the main thread, then the listener (if any) hears on the
 * main thread whether didSuccess accepts the result. enableAutoSync repeats it every given
 * number of seconds.
 */
public abstract class Synchronizable {
	private ISynchronizableListener listener;
	private Timer autoSync;

	public abstract String sync();

	public abstract boolean needToSynchronize();

	public abstract boolean didSuccess(String result);

	public void setListener(ISynchronizableListener listener) {
		this.listener = listener;
	}

	public void synchronizeInBackground() {
		if (!needToSynchronize()) {
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				if (listener != null) {
					listener.onSynchronizationStarted();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return sync();
			}

			@Override
			protected void onPostExecute(String result) {
				if (listener == null) {
					return;
				}
				if (didSuccess(result)) {
					listener.onSynchronizationSuccess(result);
				} else {
					listener.onSynchronizationFailure(result);
				}
			}
		}.execute();
	}

	public void enableAutoSync(int seconds) {
		if (autoSync != null) {
			autoSync.cancel();
		}
		if (seconds > 0) {
			autoSync = new Timer("NaoAutoSync", true);
			autoSync.schedule(new TimerTask() {
				@Override
				public void run() {
					// the task starts on the main thread, where the listener hears that it started
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							synchronizeInBackground();
						}
					});
				}
			}, seconds * 1000L, seconds * 1000L);
		}
	}
}
