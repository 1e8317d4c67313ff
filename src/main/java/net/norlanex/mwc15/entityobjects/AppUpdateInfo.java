package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * The backend's answer to the version check: responseData 1 = optional update, 2 = forced update.
 */
public class AppUpdateInfo extends BonaResponse implements Serializable {

	private static final long serialVersionUID = -3377062406870187710L;

	private Integer responseData;

	public Integer getResponseData() {
		return responseData;
	}

	public void setResponseData(Integer responseData) {
		this.responseData = responseData;
	}
}
