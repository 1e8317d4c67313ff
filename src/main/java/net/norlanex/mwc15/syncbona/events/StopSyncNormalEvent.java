/*
 * Holds one mutable flag, stopSyncro, used to ask that the normal synchronization stop; a fixed
 * serialVersionUID pins its serialized form.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

public class StopSyncNormalEvent implements Serializable {

	private static final long serialVersionUID = -4550952254571215189L;

	private boolean stopSyncro;

	public StopSyncNormalEvent(boolean stopSyncro) {
		this.stopSyncro = stopSyncro;
	}

	public boolean isStopSyncro() {
		return stopSyncro;
	}

	public void setStopSyncro(boolean stopSyncro) {
		this.stopSyncro = stopSyncro;
	}

}
