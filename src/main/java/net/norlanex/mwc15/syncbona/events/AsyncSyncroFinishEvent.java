/*
 * Wraps one mutable boolean reporting whether synchronization has finished; the setter's parameter
 * is named isSyncroFinish but writes the syncroFinish field.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

public class AsyncSyncroFinishEvent implements Serializable {
	
	private boolean syncroFinish;
	
	public AsyncSyncroFinishEvent(boolean syncroFinish) {
		this.syncroFinish = syncroFinish;
	}

	public boolean isSyncroFinish() {
		return syncroFinish;
	}

	public void setSyncroFinish(boolean isSyncroFinish) {
		this.syncroFinish = isSyncroFinish;
	}

}
