/*
 * Builds file paths under the external storage root inside the hidden ".nao" folder.
 * applicationDir uses the first seven characters of the key, so "abcdefghij" gives
 * ".../.nao/abcdefg/". A key shorter than seven characters throws StringIndexOutOfBoundsException.
 */
package com.telmeno.naomicroservice.helpers;

import android.os.Environment;

public class LocalPathHelper {

	public static String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public static String NAOMICRO_ROOT_DIR = "/.nao/";

	public static String ALERTS_JSON_FILENAME = "alerts.json";

	
	public static String logFilePath() {
		return LocalPathHelper.SDCARD_PATH + LocalPathHelper.NAOMICRO_ROOT_DIR
				+ "log.txt";
	}

	public static String applicationDir(String key) {
		return LocalPathHelper.SDCARD_PATH + LocalPathHelper.NAOMICRO_ROOT_DIR
				+ key.substring(0, 7) + "/";
	}

	public static String alertsJsonPath(String serviceKey) {
		return LocalPathHelper.applicationDir(serviceKey)
				+ LocalPathHelper.ALERTS_JSON_FILENAME;
	}

}
