/*
 * Pairs a success flag with a Timestamp value so one object reports both the outcome of a request
 * and its value; the constructor stores both as given, with no null check, so a failed response
 * may carry a null timestamp.
 */
package net.norlanex.mwc15.syncbona.events;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.Timestamp;

public class CurrentTimestampEvent implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -2602225887175820301L;
	
	private boolean responseSuccess;
	
    private Timestamp timestamp;
	
	public CurrentTimestampEvent(boolean responseSuccess, Timestamp timestamp) {
		this.responseSuccess = responseSuccess;
		this.timestamp = timestamp;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		this.responseSuccess = responseSuccess;
	}
	
	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

}
