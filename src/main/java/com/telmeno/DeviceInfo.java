/*
 * Lazily builds one shared DeviceInfo from the first context passed in. It reads the telephony
 * device id and the build model, with spaces in the model replaced by hyphens. Later calls return
 * that same instance whatever context they pass.
 */
package com.telmeno;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
	// Attributs
	private String deviceId;
	private String model;
	
	// Variables statiques
	static DeviceInfo instance = null;
	
	// Constructeurs
	private DeviceInfo(Context context) {
		if (context == null) Logger.warn(getClass().getName(), "DeviceInfo : Context null :(");
		else {
			TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = phoneManager.getDeviceId();
			
			// A missing id, or one shorter than four characters, becomes "0000", so taking the
			// last four characters below stays in range.
			if (deviceId == null || deviceId.length() < 4) {
				this.getClass().getName();
				Logger.onError();
				deviceId = "0000";
			}
			
			String deviceId4numbers = deviceId.substring(deviceId.length() - 4, deviceId.length());
			
			if (Build.MODEL.contains(" "))
				model = Build.MODEL.replace(' ', '-');
			else model = Build.MODEL;
			Logger.warn(this.getClass().getName(), "Device model : \"" + model + '\"');
		}
	}
	
	// Methods
	public static DeviceInfo getInstance(Context context) {
		Logger.warn("DeviceInfo", "DeviceInfo : initInstance");
		
		// A null context still creates and caches an instance, whose id and model stay null.
		if (instance == null) instance = new DeviceInfo(context);
		return instance;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
	
	public final String getModel() {
		return model;
	}
}
