/*
 * Holds a success flag together with a DelayDevice value so a receiver gets both in one object;
 * both fields come from the constructor, and the setters can replace either one later.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.DelayDevice;

public class GetDelayDeviceEvent implements Serializable {
	private boolean responseSuccess;
	private DelayDevice delayDevice;

	public GetDelayDeviceEvent(boolean responseSuccess, DelayDevice delayDevice) {
		this.responseSuccess = responseSuccess;
		this.delayDevice = delayDevice;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}

	public DelayDevice getDelayDevice() {
		return delayDevice;
	}

	public void setDelayDevice(DelayDevice delayDevice) {
		this.delayDevice = delayDevice;
	}

}
