package net.norlanex.mwc15.syncbona.events;

import android.content.Context;

/**
 * Posted by SyncCore when a sync run ends in an error.
 */
public class UIThreadSyncroErrorEvent {

	private boolean syncroError;
	private Context context;

	public UIThreadSyncroErrorEvent(boolean syncroError, Context context) {
		this.syncroError = syncroError;
		this.context = context;
	}
}
