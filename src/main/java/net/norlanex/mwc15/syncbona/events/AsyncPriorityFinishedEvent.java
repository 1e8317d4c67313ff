/*
 * Carries one boolean flag saying whether the priority sync pass has finished; the setter lets the
 * same instance be reused with a new value.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

public class AsyncPriorityFinishedEvent implements Serializable {
	
	private boolean syncPriorityFinished;
	
	public AsyncPriorityFinishedEvent(boolean syncPriorityFinished) {
		this.syncPriorityFinished = syncPriorityFinished;
	}

	public boolean isSyncPriorityFinished() {
		return syncPriorityFinished;
	}

	public void setSyncPriorityFinished(boolean syncPriorityFinished) {
		this.syncPriorityFinished = syncPriorityFinished;
	}

}
