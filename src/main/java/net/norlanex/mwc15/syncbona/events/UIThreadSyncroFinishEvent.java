/*
 * Same shape as AsyncSyncroFinishEvent, one mutable boolean saying whether synchronization
 * finished, but a separate type, so code can tell the two apart by class.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

public class UIThreadSyncroFinishEvent implements Serializable {
	
	private boolean syncroFinish;
	
	public UIThreadSyncroFinishEvent(boolean syncroFinish) {
		this.syncroFinish = syncroFinish;
	}

	public boolean isSyncroFinish() {
		return syncroFinish;
	}

	public void setSyncroFinish(boolean isSyncroFinish) {
		this.syncroFinish = isSyncroFinish;
	}

}
