/*
 * Carries one boolean flag saying whether the normal sync pass has finished; the holder is
 * mutable, so the flag can be changed after construction.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

public class AsyncNormalFinishedEvent implements Serializable {
	
	private boolean syncNormalFinished;
	
	public AsyncNormalFinishedEvent(boolean syncNormalFinished) {
		this.syncNormalFinished = syncNormalFinished;
	}

	public boolean isSyncNormalFinished() {
		return syncNormalFinished;
	}

	public void setSyncNormalFinished(boolean syncNormalFinished) {
		this.syncNormalFinished = syncNormalFinished;
	}

}
