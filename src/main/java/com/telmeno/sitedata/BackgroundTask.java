/*
 * Runs work off the main thread through an AsyncTask: a subclass's doWork produces a string, and
 * checkResult judges it on the main thread to pick the listener's onSuccess or onFailure, after
 * onStart has run before the work.
 */
package com.telmeno.sitedata;

import android.os.AsyncTask;

public abstract class BackgroundTask {
	private TaskListener listener;
	private boolean started = false;
	private int attempts = 0;

	public BackgroundTask() {
	}

	public final void setListener(TaskListener taskListener) {
		listener = taskListener;
	}

	public abstract String doWork();

	public abstract boolean checkResult(String result);

	/**
	 * Each call builds a new AsyncTask, so doWork runs again every time; with no listener set, the
	 * work still runs but no callback fires.
	 */
	public final void execute() {
		final BackgroundTask task = this;
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				return task.doWork();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				String str = (String) result;
				if (task.listener != null)
					if (task.checkResult(str)) {
						task.listener.onSuccess();
					} else {
						task.listener.onFailure();
					}
			}

			@Override
			protected void onPreExecute() {
				if (task.listener != null)
					task.listener.onStart();
			}
		}.execute(new String[0]);
	}
}
